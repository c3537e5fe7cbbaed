/*
 * Builds a bottom share sheet from a list of share targets plus delete and cancel buttons,
 * reporting taps through two listeners. The grid's adapter reads shareList directly, so the
 * caller's list decides both what is drawn and what a tapped position maps to. No tap closes the
 * sheet here; the caller must call dismiss, and showAtLocation, isShowing and dismiss simply
 * forward to the wrapped PopupWindow.
 */
package net.calririo.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.calririo.R;
import net.calririo.entities.ShareEntity;
import net.calririo.interfaces.CustomClickEvent;

/**
 * 底部弹出的分享面板：点分享目标回调actionItemClick(ShareEntity)，点“删除”回调actionClick(3)，点“取消”回调actionClick(0)。
 * 包着一个PopupWindow而不继承它，调用方传findViewById(...)给showAtLocation时不会有重载歧义
 */
public class GrowupOperatePopupWindow {
	private final PopupWindow mPopup;

	public GrowupOperatePopupWindow(final Context context, final List<ShareEntity> shareList,
			final CustomClickEvent.ClickListener clickListener,
			final CustomClickEvent.ItemClickListener itemClickListener) {
		View content = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
		// Focusable, full width and as tall as its content; the transparent background set next
		// lets it close on outside touches and back.
		mPopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopup.setBackgroundDrawable(new ColorDrawable(0));
		mPopup.setOutsideTouchable(true);
		GridView grid = (GridView) content.findViewById(R.id.share_grid);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return shareList.size();
			}

			@Override
			public Object getItem(int position) {
				return shareList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are inflated only when no recycled view is passed in, and each bind looks
				// up its icon and name views again.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.share_grid_item, parent, false);
				}
				ShareEntity entity = shareList.get(position);
				((ImageView) convertView.findViewById(R.id.share_item_icon)).setImageDrawable(entity.ico);
				((TextView) convertView.findViewById(R.id.share_item_name)).setText(entity.name);
				return convertView;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The entity at the tapped position goes to the listener; the sheet stays open.
				itemClickListener.actionItemClick(shareList.get(position));
			}
		});
		content.findViewById(R.id.share_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete reports code 3 and cancel reports 0 through the same click listener, so
				// the caller tells them apart by the code.
				clickListener.actionClick(3);
			}
		});
		content.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.actionClick(0);
			}
		});
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopup.showAtLocation(parent, gravity, x, y);
	}

	public boolean isShowing() {
		return mPopup.isShowing();
	}

	public void dismiss() {
		mPopup.dismiss();
	}
}
