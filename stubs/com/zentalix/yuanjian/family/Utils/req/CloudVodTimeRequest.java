// Stand-in for the camera SDK's request bean for playing cloud-stored recordings by time (not served): carries what the caller sets to TGClientSDK.
package com.zentalix.yuanjian.family.Utils.req;

import com.zentalix.yuanjian.family.Utils.TGClientSDK;

public class CloudVodTimeRequest extends BaseRequest {
	private long ipcId;
	private String startTime;
	private String endTime;
	private int hwnd;
	private TGClientSDK.DecCallBack decCB;
	private TGClientSDK.YuvCallBack yuvCB;
	private TGClientSDK.TGNotify nofityCB;
	private int context;

	public long getIpcId() {
		return ipcId;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getHwnd() {
		return hwnd;
	}

	public TGClientSDK.DecCallBack getDecCB() {
		return decCB;
	}

	public TGClientSDK.YuvCallBack getYuvCB() {
		return yuvCB;
	}

	public TGClientSDK.TGNotify getNofityCB() {
		return nofityCB;
	}

	public int getContext() {
		return context;
	}
}
