// Stand-in for the camera SDK's request bean for querying alarm notices (not served): carries what the caller sets to TGClientSDK.
package com.zentalix.yuanjian.family.Utils.req;

public class AlarmNotifyRequest extends BaseRequest {
	private int startIndex;
	private int limit;
	private String startTime;
	private String endTime;

	public int getStartIndex() {
		return startIndex;
	}

	public int getLimit() {
		return limit;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
