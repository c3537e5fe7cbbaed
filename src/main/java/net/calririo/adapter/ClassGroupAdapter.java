/*
 * Shows one class name per row for choosing an album's class; the same adapter can take a new list
 * later through setDataSet.
 */
package net.calririo.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import net.calririo.R;
import net.calririo.entities.ClassAlbumEntity;

/**
 * 相册选择班级列表：每行一个班级名
 */
public class ClassGroupAdapter extends AbsViewHolderAdapter<ClassAlbumEntity> {

	public ClassGroupAdapter(Context context, List<ClassAlbumEntity> classList) {
		super(context, R.layout.item_choose_text);
		update(classList);
	}

	/**
	 * Goes through the base adapter's update, the same path the constructor uses.
	 */
	public void setDataSet(List<ClassAlbumEntity> classList) {
		update(classList);
	}

	@Override
	protected void bindData(int pos, ClassAlbumEntity itemData) {
		((TextView) getViewFromHolder(R.id.addressname)).setText(itemData.cname);
	}
}
