// Stand-in for the camera SDK demo's notify callback (not served): hands the stream's progress and errors to PlayVideoUtil's listener.
package com.zentalix.yuanjian.family.Utils;

public class PlayNotifyCallBack implements TGClientSDK.TGNotify {
	private final PlayVideoUtil util;

	public PlayNotifyCallBack(PlayVideoUtil util) {
		this.util = util;
	}

	@Override
	public void onNotify(String nodeId, int type, int value) {
		PlayVideoUtil.CallBackInterface cb = util.callBackListener;
		if (cb == null) {
			return;
		}
		if (type == TGClientSDK.NOTIFY_PROGRESS) {
			cb.callBackProgress(nodeId, value);
		} else {
			cb.callBack(value);
		}
	}
}
