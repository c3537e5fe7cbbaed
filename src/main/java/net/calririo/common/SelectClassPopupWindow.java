/*
 * Dropdown that lists class names and hands the chosen ClassAlbumEntity to the listener. The names
 * list is built in classList order, so a tapped row's position indexes straight back into
 * classList.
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
import net.calririo.entities.ClassAlbumEntity;
import net.calririo.interfaces.CustomClickEvent;

/**
 * 相册标题下拉的班级列表，选中后回调actionItemClick(班级)
 */
public class SelectClassPopupWindow extends PopupWindow {

	public SelectClassPopupWindow(Context context, final List<ClassAlbumEntity> classList,
			final CustomClickEvent.ItemClickListener listener) {
		super(LayoutInflater.from(context).inflate(R.layout.popup_list, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background (color 0) with outside touch enabled lets a tap outside the
		// focusable window dismiss it.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		List<String> names = new ArrayList<String>();
		for (ClassAlbumEntity entity : classList) {
			names.add(entity.cname);
		}
		ListView listView = (ListView) getContentView().findViewById(R.id.popup_list);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.popup_list_item, R.id.popup_list_text, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismisses first, then reports the class. The listener receives the same object
				// held in classList.
				dismiss();
				listener.actionItemClick(classList.get(position));
			}
		});
	}
}
