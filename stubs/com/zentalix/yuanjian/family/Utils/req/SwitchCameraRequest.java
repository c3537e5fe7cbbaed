// Stand-in for the camera SDK's request bean for turning a camera on or off (not served): carries what the caller sets to TGClientSDK.
package com.zentalix.yuanjian.family.Utils.req;

public class SwitchCameraRequest extends BaseRequest {
	private long ipcId;
	private int nTurnOff;

	public long getIpcId() {
		return ipcId;
	}

	public void setIpcId(long ipcId) {
		this.ipcId = ipcId;
	}

	public int getnTurnOff() {
		return nTurnOff;
	}

	public void setnTurnOff(int nTurnOff) {
		this.nTurnOff = nTurnOff;
	}
}
