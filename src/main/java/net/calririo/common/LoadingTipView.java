/*
 * Keeps one progress dialog for the whole app, tied to the context that showed it.
 */
package net.calririo.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 页面级的加载提示：每次只显示一个，由显示它的页面关闭
 */
public class LoadingTipView {
	private static ProgressDialog sDialog;
	private static Context sOwner;

	public static void showProgressDialog(Context context, String msg) {
		if (sDialog != null && sDialog.isShowing()) {
			// A repeat call from the same context only changes the message; a call from another
			// context closes the old dialog first.
			if (sOwner == context) {
				sDialog.setMessage(msg);
				return;
			}
			sDialog.dismiss();
		}
		sOwner = context;
		sDialog = new ProgressDialog(context);
		sDialog.setMessage(msg);
		sDialog.setCanceledOnTouchOutside(false);
		sDialog.show();
	}

	/** 关闭context显示的加载提示 */
	public static void dismiss(Context context) {
		// Calls from any other context do nothing, so one page cannot close another's dialog.
		if (sOwner == context) {
			if (sDialog.isShowing()) {
				sDialog.dismiss();
			}
			sDialog = null;
			sOwner = null;
		}
	}
}
