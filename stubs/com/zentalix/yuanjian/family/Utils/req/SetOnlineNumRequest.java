// Stand-in for the camera SDK's request bean for setting the online count (not served): carries what the caller sets to TGClientSDK.
package com.zentalix.yuanjian.family.Utils.req;

public class SetOnlineNumRequest extends BaseRequest {
	private int onlineNum;

	public int getOnlineNum() {
		return onlineNum;
	}
}
