/*
 * Names integer status codes: zero for success, negative values for login, decryption,
 * configuration and device-binding failures, and positive values in the 890s for account and
 * version states.
 */
package com.zentalix.yuanjian.family.Utils;

/**
 * DECIPHERING_FAIL (-2) and DECRYPT_FAIL (-116) carry the same description with different values,
 * so a check against one of them does not match the other.
 */
public class ReturnCode {
	/**成功*/
	public final static int SUCCESS=0;
	/**解密失败*/
	public final static int DECIPHERING_FAIL = -2;
	/**登陆失败*/
	public final static int LOGIN_FAIL =-3;
	/**配置文件加载失败*/
	public final static int TCS_LOAD = -4;
	/** 用户过期*/
	public final static int USER_EXPIRE = -5;
	/**  连接ES失败*/
	public final static int ES_NOT_EXIST = -7;
	/**同一用户名已存在*/
	public final static int SAME_USENAME = -8;
	/**用户名已存在*/
	public final static int EQUALLY_USENAME = -1793;
	/**用户名错误*/
	public final static int USERNAME_ERROR=-513;
	/**超过最大用户数*/
	public final static int LOGIN_USER_NUMBER_LIMIT = -219;
	/**未授权ES*/
	public final static int ES_NOT_AUTHORIZE = -99;
	/**更新版本用*/
	public final static int VERSION_UPDATE = 893;
	/**帐号欠费*/
	public final static int FEE_ACCOUNT = 891;
	/**帐号修改/停用*/
	public final static int ACCOUNT_STOP = 890;

	/**
	 * 接入码已经绑定摄像机
	 */
	public final static int IPC_IDENTIFY_BINDCAM_ALREADY= -305;
	/**
	 * 用户已经存在
	 */
	public final static int IPC_IDENTIFY_USER_EXISTS= -301;
	/**
	 * 接入码非法设备
	 */
	public final static int IPC_IDENTIFY_ILLEGAL_DEV= -302;
	/**
	 * 设备未激活
	 */
	public final static int IPC_IDENTIFY_DEV_NOT_ACTIVATED= -303;
	/**
	 * 绑定摄像机失败
	 */
	public final static int IPC_IDENTIFY_BINDCAM_ERROR= -307;
	/**
	 * 解密失败
	 */
	public final static int DECRYPT_FAIL=-116;
}
