/*
 * One video entry used by both server and local lists. Which fields are set depends on the source,
 * so playurl or path may be null.
 */
package net.calririo.entities;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 宝宝学堂的一个视频：服务器列表（Gson 生成）给 name、playurl；本地已下载的视频给 path 和缩略图 bitmap
 */
public class BabyVideoList implements Serializable {

	private String name;
	private String playurl;
	private String path;
	/**
	 * transient because Bitmap is not Serializable: Java serialization skips it, and a
	 * deserialized entry has a null thumbnail.
	 */
	private transient Bitmap bitmap;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlayurl() {
		return playurl;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public String toString() {
		return "BabyVideoList{name=" + name + ", playurl=" + playurl + ", path=" + path + "}";
	}
}
