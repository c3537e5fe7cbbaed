/*
 * Gives one shared entry point for saving and reading per-user message notifications, forwarding
 * each call to the DBAdapter in dbHelper.
 */
package net.calririo.db;

import net.calririo.entities.MessageNotification;

public class MessageNotificationCenter {

	/**
	 * Must be assigned before either method is called, since both use it directly.
	 */
	public static DBAdapter dbHelper;
	static MessageNotificationCenter messageNotificationCenter = null;

	public static MessageNotificationCenter getInstance() {
		if (messageNotificationCenter == null) {
			messageNotificationCenter = new MessageNotificationCenter();
		}
		return messageNotificationCenter;
	}	

	/**
	 * 保存消息通知到数据库
	 * 
	 * @param messageNotification
	 *            消息通知对象
	 * @return 成功：true 失败：false
	 */
	public boolean saveMessageNotification(MessageNotification messageNotification,String _uid) {
		return dbHelper.saveMessage(messageNotification,_uid);
	}

	/**
	 * 获取对应用户的消息通知数据
	 * 
	 * @return
	 */
	public int[] getMessageNotification(String _uid) {
		return dbHelper.getNotificationMessage(_uid);
	}

}
