/*
 * Plain mutable record for one family member, with every value except age held as a string. age
 * and cname have setters but no getters.
 */
package net.calririo.entities;

import java.io.Serializable;

/**
 * 家庭成员（宝宝及其家长），本地缓存在 family_member 表
 */
public class FamilyMemberEntity implements Serializable {

	private String id; // 成员id（宝宝为 pid）
	private String uid; // 所属家长的用户id
	/**
	 * Free string; no set of type values is checked here.
	 */
	private String type; // 成员类型
	private String name;
	/**
	 * Stored as a raw string; its allowed values are not checked.
	 */
	private String sex;
	private String headUrl;
	private String backgroud; // 成长记录封面图
	/**
	 * Kept as text in whatever format the caller supplies.
	 */
	private String birthday;
	private String createdate; // 建档日期
	/**
	 * Set separately from birthday; nothing here derives one from the other or keeps them
	 * consistent.
	 */
	private int age;
	private String cname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getBackgroud() {
		return backgroud;
	}

	public void setBackgroud(String backgroud) {
		this.backgroud = backgroud;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}
}
