/*
 * Holds a user profile read from one JSON object: the text fields uid, sname, desc and hurl, plus
 * the counts fans, follows and feeds and the ptype code. The JSON and String constructors share
 * constructJson; the empty constructor leaves everything unset for the setters.
 */
package net.calririo.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEntity implements Serializable {

	/**
	 * 用户uid,sname 姓名或园所名,desc 个人简述,hurl 个人肖像,fans 粉丝人数,follows 关注人数,feeds
	 * 分享数,ptype 身份
	 */
	private String uid;
	private String sname;
	private String desc;
	private String hurl;
	private int fans;
	private int follows;
	private int feeds;
	private int ptype;

	public UserEntity() {

	}

	public UserEntity(JSONObject json) throws Exception {
		constructJson(json);
	}

	/**
	 * Text that is not a JSON object throws here, before any field is set.
	 */
	public UserEntity(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		constructJson(jsonObject);
	}

	/**
	 * Each key is read only when present and not JSON null, so absent keys leave strings null and
	 * numbers 0.
	 */
	private void constructJson(JSONObject jsonObject) {
		try {
			if (!jsonObject.isNull("uid")) {
				uid = jsonObject.getString("uid");
			}

			if (!jsonObject.isNull("sname")) {
				sname = jsonObject.getString("sname");
			}

			if (!jsonObject.isNull("desc")) {
				desc = jsonObject.getString("desc");
			}

			if (!jsonObject.isNull("hurl")) {
				hurl = jsonObject.getString("hurl");
			}

			if (!jsonObject.isNull("fans")) {
				// A value getInt cannot read as a number throws, and the empty catch below
				// swallows it, so parsing stops at that key; for example a non-numeric fans leaves
				// fans, follows, feeds and ptype at 0.
				fans = jsonObject.getInt("fans");
			}

			if (!jsonObject.isNull("follows")) {
				follows = jsonObject.getInt("follows");
			}

			if (!jsonObject.isNull("feeds")) {
				feeds = jsonObject.getInt("feeds");
			}

			if (!jsonObject.isNull("ptype")) {
				ptype = jsonObject.getInt("ptype");
			}
		} catch (JSONException e) {

		}
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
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

	public int getFeeds() {
		return feeds;
	}

	public void setFeeds(int feeds) {
		this.feeds = feeds;
	}

	public int getPtype() {
		return ptype;
	}

	public void setPtype(int ptype) {
		this.ptype = ptype;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order.
		return "UserEntity [uid=" + uid + ", sname=" + sname + ", desc=" + desc
				+ ", hurl=" + hurl + ", fans=" + fans + ", follows=" + follows
				+ ", feeds=" + feeds + ", ptype=" + ptype + "]";
	}

}
