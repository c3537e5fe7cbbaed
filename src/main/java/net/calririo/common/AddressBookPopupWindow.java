/*
 * Drops down a list of address-book group names under the title and reports the chosen group.
 * Names are copied from the group list in order, so a tapped row's position indexes the original
 * list directly; the window closes before the listener runs.
 */
package net.calririo.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.calririo.R;
import net.calririo.entities.AddressBookGroupEntity;
import net.calririo.interfaces.CustomClickEvent;

/**
 * 通讯录标题下拉的班级（组）列表，选中后回调actionItemClick(组, 位置)
 */
public class AddressBookPopupWindow extends PopupWindow {

	public AddressBookPopupWindow(Context context, final List<AddressBookGroupEntity> groupList,
			final CustomClickEvent.ItemClickListener listener) {
		// Focusable, full width and as tall as its content.
		super(LayoutInflater.from(context).inflate(R.layout.popup_list, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Setting a background, here transparent, lets the popup close on outside touches and the
		// back key.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		List<String> names = new ArrayList<String>();
		for (AddressBookGroupEntity group : groupList) {
			names.add(group.getCname());
		}
		ListView listView = (ListView) getContentView().findViewById(R.id.popup_list);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.popup_list_item, R.id.popup_list_text, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				listener.actionItemClick(groupList.get(position), position);
			}
		});
	}
}
