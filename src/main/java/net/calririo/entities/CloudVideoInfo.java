/*
 * Plain record for one cloud recording segment. Start and end times stay strings exactly as set,
 * with no parsing and no ordering check between them. size and type are only set, and they show up
 * through toString.
 */
package net.calririo.entities;

import java.io.Serializable;

/** 摄像头云存储中的一段录像：fileid、filesize、recordtype、starttime、endtime */
public class CloudVideoInfo implements Serializable {

	private int id;
	private int size;
	private int type;
	private String startTime;
	private String endTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setType(int type) {
		this.type = type;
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

	@Override
	public String toString() {
		// Lists all five fields, which makes it useful for logging a segment.
		return "CloudVideoInfo{id=" + id + ", size=" + size + ", type=" + type + ", startTime=" + startTime
				+ ", endTime=" + endTime + "}";
	}
}
