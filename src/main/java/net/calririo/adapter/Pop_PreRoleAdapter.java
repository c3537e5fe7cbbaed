/*
 * Shows role names, one per row, in the join-kindergarten popup, reading each through getRolename
 * and using the shared single-text row layout.
 */
package net.calririo.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;

import net.calririo.R;
import net.calririo.entities.Join_RoleEntity;

/**
 * 加入幼儿园弹窗里的角色列表
 */
public class Pop_PreRoleAdapter extends AbsViewHolderAdapter<Join_RoleEntity> {

	public Pop_PreRoleAdapter(ArrayList<Join_RoleEntity> roleList, Context context) {
		super(context, R.layout.item_choose_text);
		update(roleList);
	}

	@Override
	protected void bindData(int pos, Join_RoleEntity itemData) {
		((TextView) getViewFromHolder(R.id.addressname)).setText(itemData.getRolename());
	}
}
