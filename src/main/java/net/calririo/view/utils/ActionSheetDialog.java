/*
 * Bottom-anchored, full-width menu dialog. builder() must run first: it sets the layout, moves the
 * window to the bottom and finds the container that addSheetItem appends rows to. Each added row
 * closes the dialog and reports its 1-based position; the cancel row only closes.
 */
package net.calririo.view.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calririo.R;

/**
 * 从底部弹出的操作菜单：addSheetItem逐项添加，最下方为“取消”
 */
public class ActionSheetDialog extends Dialog {
	private LinearLayout mItemsLayout;

	public ActionSheetDialog(Context context) {
		super(context);
	}

	public ActionSheetDialog builder() {
		// requestWindowFeature must come before setContentView, otherwise Android throws
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_action_sheet);
		getWindow().setGravity(Gravity.BOTTOM);
		// Full width makes the sheet span the screen instead of using the default dialog width.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mItemsLayout = (LinearLayout) findViewById(R.id.action_sheet_items);
		findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// Position is fixed when the row is added, as the container's current child count plus
		// one, so with an empty container the first row gets 1 and the second gets 2.
		final int which = mItemsLayout.getChildCount() + 1;
		TextView item = new TextView(getContext());
		item.setText(text);
		item.setGravity(Gravity.CENTER);
		item.setTextSize(18);
		// Color comes from the enum's hex string and is parsed each time a row is added.
		item.setTextColor(Color.parseColor(color.getName()));
		// 48 dp converted to pixels; at density 3.0 this is 144 px.
		item.setMinHeight((int) (48 * getContext().getResources().getDisplayMetrics().density));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// listener must be non-null; it is used only when the row is clicked, after the
				// dialog has closed.
				listener.onClick(which);
			}
		});
		mItemsLayout.addView(item, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public interface OnSheetItemClickListener {
		/** @param which 菜单项序号，从1开始 */
		void onClick(int which);
	}

	public enum SheetItemColor {
		Blue("#037BFF");

		private final String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
