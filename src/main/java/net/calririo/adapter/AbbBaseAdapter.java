/*
 * Holds image-loading state for list adapters: the shared ImageLoader instance, and a
 * displayImageOptions field that stays null until a subclass fills it.
 */
package net.calririo.adapter;

import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示网络图片的列表适配器基类：提供共用的图片加载器，子类设置displayImageOptions
 */
public abstract class AbbBaseAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions;
}
