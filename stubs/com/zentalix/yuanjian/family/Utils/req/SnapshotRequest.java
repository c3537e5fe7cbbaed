// Stand-in for the camera SDK's request bean for taking a snapshot of the playing stream (not served): carries what the caller sets to TGClientSDK.
package com.zentalix.yuanjian.family.Utils.req;

public class SnapshotRequest extends BaseRequest {
	private String fullFileName;
	private int playType;

	public String getFullFileName() {
		return fullFileName;
	}

	public int getPlayType() {
		return playType;
	}
}
