/*
 * Shows kindergarten names, one per row, in the join-kindergarten popup, reading each through
 * getPreSchoolName and using the shared single-text row layout.
 */
package net.calririo.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;

import net.calririo.R;
import net.calririo.entities.Join_PreSchoolEntity;

/**
 * 加入幼儿园弹窗里的幼儿园列表
 */
public class Pop_PreSchoolAdapter extends AbsViewHolderAdapter<Join_PreSchoolEntity> {

	public Pop_PreSchoolAdapter(ArrayList<Join_PreSchoolEntity> schoolList, Context context) {
		super(context, R.layout.item_choose_text);
		update(schoolList);
	}

	@Override
	protected void bindData(int pos, Join_PreSchoolEntity itemData) {
		((TextView) getViewFromHolder(R.id.addressname)).setText(itemData.getPreSchoolName());
	}
}
