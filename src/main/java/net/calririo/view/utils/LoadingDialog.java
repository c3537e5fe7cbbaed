/*
 * Spinner dialog with an optional message; touching outside never closes it, and the back key does
 * so only when it was built cancelable, which the one-argument constructor chooses.
 */
package net.calririo.view.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.calririo.R;

/**
 * 加载中对话框：转圈加提示文字
 */
public class LoadingDialog extends AbsCustomAlertDialog {

	public LoadingDialog(Context context) {
		this(context, true);
	}

	public LoadingDialog(Context context, boolean isCancelable) {
		super(context, isCancelable);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
	}

	public void showDialog(String msg) {
		TextView tvMsg = (TextView) findViewById(R.id.loading_dialog_msg);
		tvMsg.setText(msg);
		// A null or empty message hides the text view, leaving only the spinner.
		tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		show();
	}
}
