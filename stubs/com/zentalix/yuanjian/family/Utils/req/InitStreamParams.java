// Stand-in for the camera SDK demo's stream parameters (not served): what a video screen gives PlayVideoUtil.init (screen, surface, play type, camera and time or file).
package com.zentalix.yuanjian.family.Utils.req;

import android.app.Activity;
import android.view.View;

import com.zentalix.yuanjian.family.Utils.Constants;

public class InitStreamParams {
	private Activity activity;
	private View surface;
	private Constants.PlayType streamType;
	private int loginHandle;
	private String ipcId;
	private int cid;
	private int recordType;
	private String startTime;
	private String endTime;
	private int fileId;

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public View getSurface() {
		return surface;
	}

	public void setSurface(View surface) {
		this.surface = surface;
	}

	public Constants.PlayType getStreamType() {
		return streamType;
	}

	public void setStreamType(Constants.PlayType streamType) {
		this.streamType = streamType;
	}

	public int getLoginHandle() {
		return loginHandle;
	}

	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}

	public String getIpcId() {
		return ipcId;
	}

	public void setIpcId(String ipcId) {
		this.ipcId = ipcId;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}
}
