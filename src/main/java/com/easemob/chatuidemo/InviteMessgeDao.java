/*
 * Opens the app database through DBAdapter, makes sure the notice table exists, and deletes
 * notices by user name.
 */
package com.easemob.chatuidemo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import net.calririo.db.DBAdapter;

/**
 * 群邀请、好友申请等通知消息，存在应用数据库的new_friends_msgs表中
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";

	private SQLiteDatabase db;

	public InviteMessgeDao(Context context) {
		new DBAdapter(context.getApplicationContext()).open();
		// Uses the static DBAdapter.db that open() leaves behind; CREATE TABLE IF NOT EXISTS does
		// nothing when the table is already there, so building this object more than once is fine.
		db = DBAdapter.db;
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, reason TEXT, status INTEGER, time INTEGER)");
	}

	/**
	 * 删除与某个用户（或群）相关的通知消息
	 */
	public void deleteMessage(String from) {
		// Deletes every row whose username equals the argument; the groupid column is not checked,
		// and no matching rows just deletes nothing.
		db.delete(TABLE_NAME, "username = ?", new String[] { from });
	}
}
