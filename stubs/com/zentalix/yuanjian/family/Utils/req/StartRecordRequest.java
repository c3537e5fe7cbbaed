// Stand-in for the camera SDK's request bean for recording the playing stream to a file (not served): carries what the caller sets to TGClientSDK.
package com.zentalix.yuanjian.family.Utils.req;

public class StartRecordRequest extends BaseRequest {
	private String fullFileName;
	private int playType;

	public String getFullFileName() {
		return fullFileName;
	}

	public int getPlayType() {
		return playType;
	}
}
