/*
 * Cancelable confirm dialog: showDialog sets the message, rewires both buttons and shows it, and
 * each call replaces the earlier listeners, so one instance can be shown again.
 */
package net.calririo.view.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.calririo.R;

/**
 * 确定/取消两个按钮的提示对话框
 */
public class DoubleButtonDialog extends AbsCustomAlertDialog {

	public DoubleButtonDialog(Context context) {
		super(context, true);
		setContentView(R.layout.dialog_double_button);
	}

	/** 显示提示，点“确定”关闭对话框后执行okListener，点“取消”只关闭 */
	public void showDialog(String msg, final View.OnClickListener okListener) {
		((TextView) findViewById(R.id.double_dialog_msg)).setText(msg);
		findViewById(R.id.double_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// okListener must be non-null; it receives the clicked ok view after the dialog
				// has been dismissed.
				okListener.onClick(v);
			}
		});
		findViewById(R.id.double_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		show();
	}
}
