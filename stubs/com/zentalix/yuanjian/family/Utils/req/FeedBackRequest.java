// Stand-in for the camera SDK's request bean for sending feedback (not served): carries what the caller sets to TGClientSDK.
package com.zentalix.yuanjian.family.Utils.req;

public class FeedBackRequest extends BaseRequest {
	private String szTime;
	private String szSoftVersion;
	private String szBackType;
	private String szContent;

	public String getSzTime() {
		return szTime;
	}

	public String getSzSoftVersion() {
		return szSoftVersion;
	}

	public String getSzBackType() {
		return szBackType;
	}

	public String getSzContent() {
		return szContent;
	}
}
