// Stand-in for the camera SDK's request bean for turning a camera's cloud storage on or off (not served): carries what the caller sets to TGClientSDK.
package com.zentalix.yuanjian.family.Utils.req;

import com.zentalix.yuanjian.family.Utils.TGClientSDK;

public class CloudSwitchRequest extends BaseRequest {
	private int chnId;
	private long ipcId;
	private TGClientSDK.CloudSwitcher switcher;

	public void setChnId(int chnId) {
		this.chnId = chnId;
	}

	public long getIpcId() {
		return ipcId;
	}

	public void setIpcId(long ipcId) {
		this.ipcId = ipcId;
	}

	public TGClientSDK.CloudSwitcher getSwitcher() {
		return switcher;
	}

	public void setSwitcher(TGClientSDK.CloudSwitcher switcher) {
		this.switcher = switcher;
	}
}
