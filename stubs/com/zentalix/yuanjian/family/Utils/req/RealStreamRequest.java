// Stand-in for the camera SDK's request bean for starting a camera's live stream (not served): carries what the caller sets to TGClientSDK.
package com.zentalix.yuanjian.family.Utils.req;

import com.zentalix.yuanjian.family.Utils.TGClientSDK;

public class RealStreamRequest extends BaseRequest {
	private int loginHandle;
	private long ipcNid;
	private int chanleId;
	private TGClientSDK.DecCallBack decCallback;
	private TGClientSDK.YuvCallBack yucCallback;
	private TGClientSDK.TGNotify nofityCB;
	private int context;

	public int getLoginHandle() {
		return loginHandle;
	}

	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}

	public long getIpcNid() {
		return ipcNid;
	}

	public void setIpcNid(long ipcNid) {
		this.ipcNid = ipcNid;
	}

	public int getChanleId() {
		return chanleId;
	}

	public void setChanleId(int chanleId) {
		this.chanleId = chanleId;
	}

	public TGClientSDK.DecCallBack getDecCallback() {
		return decCallback;
	}

	public void setDecCallback(TGClientSDK.DecCallBack decCallback) {
		this.decCallback = decCallback;
	}

	public TGClientSDK.YuvCallBack getYucCallback() {
		return yucCallback;
	}

	public void setYucCallback(TGClientSDK.YuvCallBack yucCallback) {
		this.yucCallback = yucCallback;
	}

	public TGClientSDK.TGNotify getNofityCB() {
		return nofityCB;
	}

	public void setNofityCB(TGClientSDK.TGNotify nofityCB) {
		this.nofityCB = nofityCB;
	}

	public int getContext() {
		return context;
	}

	public void setContext(int context) {
		this.context = context;
	}
}
