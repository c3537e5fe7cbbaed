// Stand-in for the camera SDK's request bean for querying a camera's cloud-stored recordings (not served): carries what the caller sets to TGClientSDK.
package com.zentalix.yuanjian.family.Utils.req;

public class CloudStorageRequest extends BaseRequest {
	private long ipcId;
	private int cameraId;
	private String beginTime;
	private String endTime;
	private int recordType;
	private int type;

	public long getIpcId() {
		return ipcId;
	}

	public void setIpcId(long ipcId) {
		this.ipcId = ipcId;
	}

	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public void setType(int type) {
		this.type = type;
	}
}
