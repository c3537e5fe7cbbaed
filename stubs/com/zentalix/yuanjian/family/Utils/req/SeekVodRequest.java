// Stand-in for the camera SDK's request bean for seeking in a playback (not served): carries what the caller sets to TGClientSDK.
package com.zentalix.yuanjian.family.Utils.req;

public class SeekVodRequest extends BaseRequest {
	private String seekTime;
	private int filePercent;
	private int filePos;
	private int fileTime;

	public String getSeekTime() {
		return seekTime;
	}

	public int getFilePercent() {
		return filePercent;
	}

	public int getFilePos() {
		return filePos;
	}

	public int getFileTime() {
		return fileTime;
	}
}
