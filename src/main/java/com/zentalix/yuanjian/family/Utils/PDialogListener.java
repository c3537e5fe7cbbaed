package com.zentalix.yuanjian.family.Utils;

import android.content.Context;

/**
 * 同观请求结果的监听：PersonManager 在请求结束后以 SDK 的返回值调用 onPostExecute。
 * 给了 Context 时，失败的返回值（负数）会提示对应的错误信息。
 */
public class PDialogListener {
	private Context mContext;

	public PDialogListener() {
	}

	public PDialogListener(Context context) {
		mContext = context;
	}

	/** @param result SDK 的返回值：句柄或 0 表示成功，负数为错误码 */
	public void onPostExecute(int result) {
		dismissPD();
		if (result < 0 && mContext != null) {
			ToolUtils.getErrorInfo(mContext, result);
		}
	}

	/** 请求结束，子类在此关闭自己的进度框 */
	public void dismissPD() {
	}
}
