/*
 * Shows class names in the join-kindergarten popup, giving each row the theme's multi-choice check
 * mark when multi-choice is on; checking rows is left to the page.
 */
package net.calririo.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.CheckedTextView;

import java.util.ArrayList;

import net.calririo.R;
import net.calririo.entities.Join_ClassEntity;

/**
 * 加入幼儿园弹窗里的班级列表；老师可多选，此时每行带勾选框（勾选由页面在点击时切换）
 */
public class Pop_PreClassAdapter extends AbsViewHolderAdapter<Join_ClassEntity> {
	private final int mCheckMarkRes;

	public Pop_PreClassAdapter(ArrayList<Join_ClassEntity> classList, Context context, boolean isMultiChoice) {
		super(context, R.layout.item_choose_text);
		// Reads the current theme's multiple-choice indicator; the TypedArray is recycled once the
		// id is taken.
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.listChoiceIndicatorMultiple });
		mCheckMarkRes = isMultiChoice ? a.getResourceId(0, 0) : 0;
		a.recycle();
		update(classList);
	}

	@Override
	protected void bindData(int pos, Join_ClassEntity itemData) {
		CheckedTextView tv = (CheckedTextView) getViewFromHolder(R.id.addressname);
		// An id of 0 clears the check mark, so single-choice rows show none; setting it on every
		// bind keeps recycled rows consistent.
		tv.setCheckMarkDrawable(mCheckMarkRes);
		tv.setText(itemData.getClsssname());
	}
}
