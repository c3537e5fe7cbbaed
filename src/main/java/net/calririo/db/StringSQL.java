/*
 * Holds the SQLite schema for the app's local cache. Table names are kept as fields, each paired
 * with a CREATE TABLE statement, and one routine drops tables by name. Every CREATE string uses IF
 * NOT EXISTS. Running it against a database that already has the table does nothing and never
 * alters existing columns, so a schema change needs dbDropAllTable followed by the CREATE
 * statements again. The DAOs in this package pass the name fields to SQLiteDatabase query, insert,
 * update and delete. The column lists here must therefore agree with the column names the builders
 * read and write.
 */
package net.calririo.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * The name fields are not final, but each CREATE constant copies the name it uses once, when the
 * class initializes. dbDropAllTable reads the fields at the moment it runs. A reassigned name
 * would be dropped under its new value but created under its old one.
 */
public class StringSQL {
	// 数据库版本号
	public static int mNewVersion = 0;
	/**
	 * Ends with a space so a table name can be appended directly, e.g. DROP_TABLE_IF_EXISTS +
	 * USER_TABLE_NAME gives "drop table IF EXISTS user". IF EXISTS lets the drop succeed even when
	 * the table was never created.
	 */
	public static final String DROP_TABLE_IF_EXISTS="drop table IF EXISTS ";
	// 表名称
	public static String GROWTH_RECORD_TABLE_NAME = "growth_record";
	/**
	 * The interact table declares no primary key or unique constraint, so SQLite accepts repeated
	 * rows with the same id.
	 */
	public static String INTERACT_TABLE_NAME = "interact";
	/**
	 * The user table has no key either. UserDao keeps one row per id and ptype pair by querying
	 * first and then choosing update or insert. id is TEXT and ptype INTEGER, and UserDao binds
	 * both as strings in its where clauses.
	 */
	public static String USER_TABLE_NAME = "user";
	public static String MESSAGE_NOTIFICATION_NAME = "message_notification";
	public static String FAMILY_MEMBER_TABLENAME = "family_member";
	public static String ADDRESS_BOOK_GROUP_TABLENAME = "address_book_group";
	public static String CONTACT_GROUP_TABLENAME = "contact_group";
	public static String ADDRESS_BOOK_CHILD_TABLENAME = "address_book_child";
	public static String EXPAND_TABLE_NAME = "expand";
	public static String COMMENT_TABLE_NAME = "comment";
	/**
	 * The zan table has no key. ZanDao.saveZanList replaces a record's rows by deleting every row
	 * with that recordid before inserting the new list.
	 */
	public static String ZAN_TABLE_NAME = "zan";
	public static String EXPAND_ATTACH_TABLE_NAME = "expand_attach";
	/**
	 * Its nid is INTEGER PRIMARY KEY AUTOINCREMENT. When no nid is given, SQLite assigns each
	 * inserted row a new, increasing nid and never reuses one freed by a deleted row.
	 */
	public static String GROWTH_RECORD_UPLAOD_TABLE_NAME = "growthRecordUploadEntity";
	/**
	 * UNIQUE(content) makes a second insert of the same word fail with a constraint error.
	 * SQLiteDatabase.insert reports that by returning -1 rather than throwing.
	 */
	public static String SENSITIVE_WORD_TABLE_NAME = "sensitiveWord";
	/**
	 * Every row needs both url and aid, since each is NOT NULL; id is generated.
	 */
	public static String ALBUM_PHOTO_UPLOAD_TABLE_NAME="album_photo_upload";
	/**
	 * Every row of this table must carry both UserName and PassWord, as both are NOT NULL.
	 */
	public static String SAVA_USER_TABLENAME="user_more";
	/**
	 * Cid, Name and PCid are all NOT NULL, so an insert missing any of them is rejected.
	 */
	public static String ADDRESS_TABLE_NAME="c_address";
	/********
	 * 用户相片表
	 */public static final String ALBUM_PHOTO_UPLOAD_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ ALBUM_PHOTO_UPLOAD_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "url TEXT NOT NULL,"
			+ "aid TEXT NOT NULL)";
	/********
	 * 地址表
	 */public static final String ADDRESS_TAB = "CREATE TABLE IF NOT EXISTS " + ADDRESS_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "Cid TEXT NOT NULL,"
			+ "Name TEXT NOT NULL," 
			+ "PCid TEXT NOT NULL)";
	/********
	 * 保存登录用户表
	 */
	public static final String SAVA_USER_TABLE = "CREATE TABLE IF NOT EXISTS " + SAVA_USER_TABLENAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "UserName TEXT NOT NULL,"
			+ "PassWord TEXT NOT NULL)";
	/**
	 * 敏感词 表
	 */
	public static final String SENSITIVE_WORD_TABLE = " CREATE TABLE IF NOT EXISTS " + SENSITIVE_WORD_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "content TEXT NOT NULL"
			+ ",UNIQUE(content) )";
	/**
	 * 互动-新鲜事上传表
	 */
	public static final String GROWTH_RECORD_UPLAOD_TABLE = " CREATE TABLE IF NOT EXISTS " + GROWTH_RECORD_UPLAOD_TABLE_NAME
			+ "(nid INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "temp_id Text,"
			+ "ct TEXT,"
			+ "uploadType INTEGER,"
			+ "content TEXT,"
			+ "attach_local TEXT,"
			+ "attach_time TEXT,"
			+ "attach_size TEXT,"
			+ "utype TEXT,"
			+ "ptype TEXT,"
			+ "type TEXT,"
			+ "schoold TEXT,"
			+ "uids TEXT,"
			+ "share_teacher INTEGER,"
			+ "mPictureList TEXT,"
			+ "network TEXT,"
			+ "upload_status INTEGER,"
			+ "person_name TEXT,"
			+"classid TEXT,"
			+ "cids TEXT)";
	/**
	 * 成长记录 表
	 */
	public static final String GROWTH_RECORD_TABLE = " CREATE TABLE IF NOT EXISTS " + GROWTH_RECORD_TABLE_NAME
			+ "(nid INTEGER,"
			+ "tid INTEGER,"
			+ "ct TEXT,"
			+ "cnum INTEGER,"
			+ "znum INTEGER,"
			+ "type INTEGER,"
			+ "ptype INTEGER,"
			+ "content TEXT,"
			+ "fromfeedid INTEGER,"
			+ "iszan INTEGER,"
			+ "fromuids TEXT,"
			+ "commentids TEXT,"
			+ "zanids TEXT,"
			+ "uid TEXT,"
			+ "loginuid TEXT, "
			+"person_name TEXT,"
			+"schoolid TEXT, "
			+"classid TEXT)";

	/**
	 * 互动 表
	 */
	public static final String INTERACT_TABLE = "CREATE TABLE  IF NOT EXISTS " + INTERACT_TABLE_NAME
			+ "(id INTEGER,"
			+ "content  TEXT,"
			+ "ct TEXT,"
			+ "type INTEGER,"
			+ "rnum INTEGER,"
			+ "cnum INTEGER,"
			+ "originate INTEGER,"
			+ "favorited BOOL,"
			+ "userId TEXT,"
			+ "terminalId TEXT,"
			+ "network TEXT)";

	/**
	 * 用户个人信息 表
	 */
	public static final String USER_TABLE = "CREATE TABLE  IF NOT EXISTS " + USER_TABLE_NAME
			+ "(id TEXT ,"
			+ "sname  TEXT,"
			+ "desc TEXT,"
			+ "hurl TEXT,"
			+ "fans INTEGER,"
			+ "follows INTEGER,"
			+ "feeds INTEGER,"
			+ "ptype INTEGER,"
			+ "network TEXT)";
	/**
	 * 家庭成员 表
	 */
	public static final String FAMILY_MEMBER_TABLE = "CREATE TABLE IF NOT EXISTS " + FAMILY_MEMBER_TABLENAME
			+ "(id TEXT,"
			+ "uid TEXT,"
			+ "type TEXT,"
			+ "name TEXT,"
			+ "sex TEXT,"
			+ "headurl TEXT,"
			+ "backgroud TEXT,"
			+ "birthday TEXT,"
			+ "createdate TEXT)";
	/**
	 * 通讯录分组 表
	 */
	public static final String ADDRESS_BOOK_GROUP_TABLE = "CREATE TABLE IF NOT EXISTS " + ADDRESS_BOOK_GROUP_TABLENAME
			+ "(cid INTEGER,"
			+ "uid TEXT,"
			+ "cname TEXT,"
			+ "sid INTEGER,"
			+ "gtype INTEGER,"
			+ "flag INTEGER)";
	/**
	 * 通讯录分组名称 表
	 */
	public static final String ADDRESS_BOOK_CHILD_TABLE = "CREATE TABLE IF NOT EXISTS " + ADDRESS_BOOK_CHILD_TABLENAME
			+ "(id INTEGER,"
			+ "uid TEXT,"
			+ "cid INTEGER,"
			+ "name TEXT,"
			+ "userType INTEGER,"
			+ "position INTEGER,"
			+ "url TEXT,"
			+ "flag INTEGER)";
	/**
	 * 家长通讯录列表会出现组分类标志 表
	 */
	public static final String CONTACT_GROUP_TABLE = "CREATE TABLE IF NOT EXISTS " + CONTACT_GROUP_TABLENAME
			+ "(uid TEXT,"
			+ "name TEXT,"
			+ "group_name TEXT,"
			+ "status TEXT)";
	/**
	 * 互动扩展 表
	 */
	public static final String EXPAND_TABLE = " CREATE TABLE IF NOT EXISTS " + EXPAND_TABLE_NAME
			+ "(recordid INTEGER,"
			+ "url TEXT,"
			+ "mention TEXT,"
			+ "state TEXT,"
			+ "trends TEXT,"
			+"uploadType INTEGER,"
			+"attach_url TEXT,"
			+"attach_pic TEXT,"
			+"attach_size TEXT,"
			+"attach_length TEXT)";
	/**
	 * 互动附件 表
	 */
	public static final String EXPAND_ATTACH_TABLE = " CREATE TABLE IF NOT EXISTS " + EXPAND_ATTACH_TABLE_NAME
			+ "(recordid INTEGER,"
			+"uploadType INTEGER,"
			+"attach_url TEXT,"
			+"attach_pic TEXT,"
			+"attach_size TEXT,"
			+"attach_length TEXT)";
	/**
	 * 互动评论 表
	 */
	public static final String COMMENT_TABLE = " CREATE TABLE IF NOT EXISTS " + COMMENT_TABLE_NAME
			+ "(nid INTEGER,"
			+ "tid INTEGER,"
			+ "recordid INTEGER,"
			+ "content TEXT,"
			+ "ct TEXT,"
			+ "ptype INTEGER,"
			+ "uid TEXT,"
			+ "sname TEXT)";
	/**
	 * 互动赞 表
	 */
	public static final String ZAN_TABLE = " CREATE TABLE IF NOT EXISTS " + ZAN_TABLE_NAME
			+ "(recordid INTEGER,"
			+ "uid INTEGER,"
			+ "sname TEXT,"
			+ "desc TEXT,"
			+ "hurl TEXT,"
			+ "fans INTEGER,"
			+ "follows INTEGER,"
			+"ptype INTEGER)";
	/**
	 * 消息中心未读消息表
	 */
	public static final String MESSAGE_NOTIFICATION_TABLE = "CREATE TABLE IF NOT EXISTS " + MESSAGE_NOTIFICATION_NAME
			+ "(fid INTEGER,"
			+ "message_type INTEGER,"
			+ "message_type_name TEXT,"
			+ "message_count INTEGER,"
			+ "content TEXT,"
			+ "network TEXT)";
	

	/**
	 * Runs one DROP per table in the listed order, each as its own execSQL statement. Nothing here
	 * catches a SQLException, so it reaches the caller. Unless the caller wraps the call in a
	 * transaction, a failure partway leaves the earlier tables already dropped. None of these
	 * schemas declares foreign keys, so the order of the drops does not matter.
	 */
	public static void dbDropAllTable(SQLiteDatabase db) {

		db.execSQL(DROP_TABLE_IF_EXISTS + USER_TABLE_NAME);
		db.execSQL(DROP_TABLE_IF_EXISTS + INTERACT_TABLE_NAME);
		db.execSQL(DROP_TABLE_IF_EXISTS + MESSAGE_NOTIFICATION_NAME);
		db.execSQL(DROP_TABLE_IF_EXISTS + GROWTH_RECORD_TABLE_NAME);		
		db.execSQL(DROP_TABLE_IF_EXISTS + FAMILY_MEMBER_TABLENAME);
		db.execSQL(DROP_TABLE_IF_EXISTS + ADDRESS_BOOK_GROUP_TABLENAME);
		db.execSQL(DROP_TABLE_IF_EXISTS + ADDRESS_BOOK_CHILD_TABLENAME);
		db.execSQL(DROP_TABLE_IF_EXISTS + EXPAND_TABLE_NAME);
		db.execSQL(DROP_TABLE_IF_EXISTS + COMMENT_TABLE_NAME);
		db.execSQL(DROP_TABLE_IF_EXISTS + ZAN_TABLE_NAME);
		db.execSQL(DROP_TABLE_IF_EXISTS + GROWTH_RECORD_UPLAOD_TABLE_NAME);
		db.execSQL(DROP_TABLE_IF_EXISTS + CONTACT_GROUP_TABLENAME);
		db.execSQL(DROP_TABLE_IF_EXISTS + SENSITIVE_WORD_TABLE_NAME);
		db.execSQL(DROP_TABLE_IF_EXISTS + SAVA_USER_TABLENAME);
		db.execSQL(DROP_TABLE_IF_EXISTS + ADDRESS_TABLE_NAME);

	}



}
