/*
 * Serializable camera record built through setters, mixing identity strings with two int status
 * flags that stay 0 until set. Only device_id, device_name, online and devicestatus have getters.
 * camera_id, school_class_id and school_id can be written but cannot be read back through the
 * class.
 */
package net.calririo.entities;

import java.io.Serializable;

/**
 * 幼儿园的一个同观摄像头：camera_id、device_id（IPC 盒子 nid）、device_name、school_class_id、school_id；
 * online（1 在线）和 devicestatus（0 开机）来自同观登录后的状态
 */
public class TGCameras implements Serializable {

	private String camera_id;
	private String device_id;
	private String device_name;
	private String school_class_id;
	private String school_id;
	private int online;
	private int devicestatus;

	public void setCamera_id(String camera_id) {
		this.camera_id = camera_id;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public void setSchool_class_id(String school_class_id) {
		this.school_class_id = school_class_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public int getDevicestatus() {
		return devicestatus;
	}

	public void setDevicestatus(int devicestatus) {
		this.devicestatus = devicestatus;
	}
}
