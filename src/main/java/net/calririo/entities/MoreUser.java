/*
 * Saved-account record whose public fields the setters also write; id can only be reached as a
 * field.
 */
package net.calririo.entities;

/**
 * 在本机登录过的账号（登录页的账号下拉列表），存于本地 sava_user 表
 */
public class MoreUser {

	public String id;
	public String UserName;
	public String PassWord;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPassWord() {
		return PassWord;
	}

	public void setPassWord(String passWord) {
		PassWord = passWord;
	}
}
