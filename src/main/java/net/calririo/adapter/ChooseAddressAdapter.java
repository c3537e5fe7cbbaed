/*
 * Shows one region name per row for province, city or district selection, using the shared
 * single-text row layout.
 */
package net.calririo.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;

import net.calririo.R;
import net.calririo.entities.Join_CAddressEntity;

/**
 * 省/市/区选择列表：每行一个地区名
 */
public class ChooseAddressAdapter extends AbsViewHolderAdapter<Join_CAddressEntity> {

	public ChooseAddressAdapter(ArrayList<Join_CAddressEntity> addressList, Context context) {
		super(context, R.layout.item_choose_text);
		// The list is handed to the base adapter once here; this class offers no way to swap it
		// later.
		update(addressList);
	}

	@Override
	protected void bindData(int pos, Join_CAddressEntity itemData) {
		((TextView) getViewFromHolder(R.id.addressname)).setText(itemData.getName());
	}
}
