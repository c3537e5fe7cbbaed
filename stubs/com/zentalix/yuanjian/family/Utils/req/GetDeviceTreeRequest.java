// Stand-in for the camera SDK's request bean for querying the device tree (not served): carries what the caller sets to TGClientSDK.
package com.zentalix.yuanjian.family.Utils.req;

public class GetDeviceTreeRequest extends BaseRequest {
	private long currNodeid;
	private int startIndex;
	private int limit;

	public long getCurrNodeid() {
		return currNodeid;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getLimit() {
		return limit;
	}
}
