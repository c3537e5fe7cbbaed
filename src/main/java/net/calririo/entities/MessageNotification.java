/*
 * Represents a parent-message notification, filled either from a list item or from a push payload
 * according to isNotify. Both parsers read a parent id, a name and the message text. They then set
 * message_type by checking the text for keywords in a fixed order, with 3 as the fallback. Neither
 * parser sets count or extraMessage.
 */
package net.calririo.entities;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageNotification implements Serializable {

	public static final int TYPE_APPLIED_SUCCESS = 10;// 审核成功！
	public static final int TYPE_APPLIED_FAIT = 11;// 审核失败！

	public MessageNotification(JSONObject json, boolean isNotify)
			throws Exception {

		if (isNotify) {
			constructNotifiJson(json);
		} else {
			constructJson(json);
		}
	}

	public MessageNotification() {

	}

	/**
	 * 解析 fuid、uname、msgtype 字段，并根据 msgtype 确定留言类型
	 */
	private void constructJson(JSONObject jsonObject) {

		fuid = jsonObject.optString("fuid");
		uname = jsonObject.optString("uname");
		msgtype = jsonObject.optString("msgtype");

		// The first match wins. Text containing both 成长 and 互动 is type 1. The digit checks run
		// last, so "110" matches "10" first and becomes TYPE_APPLIED_SUCCESS with msgtype
		// rewritten to 审核. A missing key gives "" from optString, which falls through to type 3.
		if (msgtype.contains("成长")) {
			message_type = 1;
		} else if (msgtype.contains("互动")) {
			message_type = 2;
		}else if(msgtype.contains("通知")){
			message_type = 4;
		}else if(msgtype.contains("菜谱")){
			message_type = 5;
		}else if(msgtype.contains("接送")){
			message_type = 6;
		} else if (msgtype.contains("10")) {
			message_type = TYPE_APPLIED_SUCCESS;
			msgtype = "审核";
		} else if (msgtype.contains("11")) {
			message_type = TYPE_APPLIED_FAIT;
			msgtype = "审核";
		} else {
			message_type = 3;
		}
	}

	/**
	 * 解析推送数据：p1 为家长 id，p2 为留言信息，p3 为家长名
	 *
	 * @param jsonObject
	 */
	private void constructNotifiJson(JSONObject jsonObject) {
		// Push keys map as p1 to fuid, p3 to uname and p2 to msgtype. The classification below
		// repeats constructJson, so a change to the keyword table has to be made in both methods.
		fuid = jsonObject.optString("p1");
		uname = jsonObject.optString("p3");
		msgtype = jsonObject.optString("p2");

		if (msgtype.contains("成长")) {
			message_type = 1;
		} else if (msgtype.contains("互动")) {
			message_type = 2;
		}else if(msgtype.contains("通知")){
			message_type = 4;
		}else if(msgtype.contains("菜谱")){
			message_type = 5;
		}else if(msgtype.contains("接送")){
			message_type = 6;
		} else if (msgtype.contains("10")) {
			message_type = TYPE_APPLIED_SUCCESS;
			msgtype = "审核";
		} else if (msgtype.contains("11")) {
			message_type = TYPE_APPLIED_FAIT;
			msgtype = "审核";
		} else {
			message_type = 3;
		}


	}

	public String fuid; // 家长的id
	public int message_type; // 留言类型
	public String uname;// 家长名
	public String msgtype;// 留言信息
	public int count; // 留言信息数目

	public String extraMessage; // 留言信息

	public static final String NAME = "MessageNotification";
	private static final long serialVersionUID = 1L;
}
