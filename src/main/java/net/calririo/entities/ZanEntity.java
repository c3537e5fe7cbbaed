/*
 * Like record that is either built empty and filled through setters, or read from one JSON object.
 * The JSON constructor leaves recordid at 0, so callers must call setRecordid to tie the like to
 * its record.
 */
package net.calririo.entities;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 成长记录的一个赞：点赞人 uid、sname 姓名、desc 简述、hurl 头像、fans 粉丝数、follows 关注数、ptype 身份；
 * recordid 是被赞的记录（feed 号）
 */
public class ZanEntity implements Serializable {

	private int recordid;
	private long uid;
	private String sname;
	private String desc;
	private String hurl;
	private int fans;
	private int follows;
	private int ptype;

	/**
	 * Leaves every field at its default: 0 for numbers and null for strings.
	 */
	public ZanEntity() {
	}

	public ZanEntity(JSONObject json) {
		// optLong keeps large user ids intact. Missing keys give 0 for numbers and "" for strings.
		uid = json.optLong("uid");
		sname = json.optString("sname");
		desc = json.optString("desc");
		hurl = json.optString("hurl");
		fans = json.optInt("fans");
		follows = json.optInt("follows");
		ptype = json.optInt("ptype");
	}

	public int getRecordid() {
		return recordid;
	}

	public void setRecordid(int recordid) {
		this.recordid = recordid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getHurl() {
		return hurl;
	}

	public void setHurl(String hurl) {
		this.hurl = hurl;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getFollows() {
		return follows;
	}

	public void setFollows(int follows) {
		this.follows = follows;
	}

	public int getPtype() {
		return ptype;
	}

	public void setPtype(int ptype) {
		this.ptype = ptype;
	}
}
