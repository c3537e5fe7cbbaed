/*
 * Base dialog with no title bar and a chosen cancelable flag; the title feature is requested in
 * the constructor, so it always comes before a subclass's setContentView.
 */
package net.calririo.view.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 自定义对话框的基类：无标题，可设置能否取消
 */
public abstract class AbsCustomAlertDialog extends Dialog {

	public AbsCustomAlertDialog(Context context, boolean cancelable) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);
	}

	/** 关闭正在显示的对话框（可为null） */
	public static void dismissDialog(AbsCustomAlertDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
