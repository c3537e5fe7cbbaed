/*
 * Shows one class name per row for the growth-archive class list, reading each name through
 * getCname; setDataSet replaces the list through the base adapter's update, as the constructor
 * does.
 */
package net.calririo.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import net.calririo.R;
import net.calririo.entities.AddressBookGroupEntity;

/**
 * 成长档案的班级列表：每行一个班级名
 */
public class GrowupClassAdapter extends AbsViewHolderAdapter<AddressBookGroupEntity> {

	public GrowupClassAdapter(Context context, List<AddressBookGroupEntity> classList) {
		super(context, R.layout.item_choose_text);
		update(classList);
	}

	public void setDataSet(List<AddressBookGroupEntity> classList) {
		update(classList);
	}

	@Override
	protected void bindData(int pos, AddressBookGroupEntity itemData) {
		((TextView) getViewFromHolder(R.id.addressname)).setText(itemData.getCname());
	}
}
