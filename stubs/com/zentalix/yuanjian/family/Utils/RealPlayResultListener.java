// Stand-in for the camera SDK demo's start-play result listener (not served): tells PlayVideoUtil's listener whether the stream started (a play handle) or the error code.
package com.zentalix.yuanjian.family.Utils;

public class RealPlayResultListener extends PDialogListener {
	private final PlayVideoUtil util;

	public RealPlayResultListener(PlayVideoUtil util) {
		this.util = util;
	}

	@Override
	public void onPostExecute(int result) {
		super.onPostExecute(result);
		if (util.callBackListener != null) {
			util.callBackListener.callBack(result > 0 ? ReturnCode.SUCCESS : result);
		}
	}
}
