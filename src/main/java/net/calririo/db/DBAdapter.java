/*
 * Provides the app's single SQLite access point for message-notification counts, cached users and
 * growth records that are still waiting to upload. All instances share one static database handle,
 * helper and context, and a usage counter keeps the connection open while any caller holds it, so
 * callers must pair open() with close() around the other methods. Pending uploads are saved as
 * flat rows, read back as upload entities or as display-ready GrowthRecordEntity objects, and
 * moved to the growth-record store by updateGrowthUploadEntity. The nested helper creates the
 * schema and, on any version change, drops and rebuilds it.
 */
package net.calririo.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.calririo.AbaobaoApplication;
import net.calririo.entities.AudioEntity;
import net.calririo.entities.ExpandEntity;
import net.calririo.entities.GrowthRecordEntity;
import net.calririo.entities.GrowthRecordUploadEntity;
import net.calririo.entities.MessageNotification;
import net.calririo.entities.UserEntity;
import net.calririo.entities.VideoAttachoEntity;
import net.calririo.utils.Utils;

/**
 * This class has methods to access DB.
 * 
 */
@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class DBAdapter {
	/**
	 * Database configuration, if you expect to add or remove tables in the
	 * database, please update the database version. That would force creating
	 * and updating the database when you install the new version of the
	 * application.
	 */
	private static final String DATABASE_NAME = "abaobao.db";
	// onUpgrade drops every table and recreates it rather than migrating, so raising this number
	// wipes all locally stored rows on the next open.
	public static int DATABASE_VERSION = 19;

	// Static and overwritten by every constructor call, so the helper, preference reads and
	// broadcasts all use the context of the most recently created adapter.
	private static Context mCtx = null;
	private static DataBaseHelper dbHelper = null;
	// Shared by all instances; it is null until the first open() and again after the last matching
	// close().
	public static SQLiteDatabase db = null;

	// Only stores the context; no connection exists until open() is called.
	public DBAdapter(Context context) {
		mCtx = context;
	}

	// Number of open() calls not yet matched by close(); the shared connection is released only
	// when this reaches zero or below.
	private static int mDBCount = 0;

	// Reuses the shared connection when it is open and writable, and otherwise builds or reuses
	// the helper and opens a new one.
	public void open() {
		mDBCount++;// 若mDBCount>0则表示有人用着
		// A read-only handle from an earlier fallback is replaced here, so each open() tries again
		// for a writable connection.
		if (db == null || !db.isOpen() || db.isReadOnly()) {
			if (dbHelper == null) {
				dbHelper = new DataBaseHelper(mCtx);
			}
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				// Falls back to a readable handle when a writable one cannot be obtained; write
				// methods called on it will then fail inside their own try blocks.
				db = dbHelper.getReadableDatabase();
			}
		}
		// Runs on every open(), even when the existing connection is reused, so SQLite does not
		// wait for disk sync after each write.
		db.execSQL("PRAGMA synchronous = OFF; ");
	}

	// Must be paired with open(); with two open() calls, the first close() leaves the count at 1
	// and the connection open.
	public void close() {
		mDBCount--;// 若mDBCount<=0则表示没有人用着
		// Helper and handle are both set to null, so the next open() builds a fresh helper from
		// the current static context.
		if (mDBCount <= 0 && db != null && db.isOpen()) {
			db.close();
			db = null;
			dbHelper.close();
			dbHelper = null;
		}
	}

	// Deletes every row in the given table whose network column equals the token; true only when
	// at least one row was removed.
	public boolean removeData(String tableName, String uid_token) {
		return db.delete(tableName, "network=?",
				new String[] { uid_token }) > 0;
	}

	// Like removeData but limited to rows with message_type 1, so type 2 rows for the same token
	// are kept.
	public boolean removeGrouwDataByToken(String tableName, String uid_token) {
		return db.delete(tableName, "network=? and message_type=?",
				new String[] { uid_token, "1" }) > 0;
	}

	// Removes one pending upload, matched on both network token and temp_id.
	public boolean removeUploadGrouwDataByToken(String uid_token, String uuid) {
		return db.delete(StringSQL.GROWTH_RECORD_UPLAOD_TABLE_NAME,
				"network=? and temp_id=?", new String[] { uid_token, uuid }) > 0;

	}

	// Empties the table; returns false for an already empty table.
	public boolean removeAll(String tableName) {
		return db.delete(tableName, null, null) > 0;
	}

	// Keeps one row per (fid, network, message_type) and counts repeats: the first call inserts
	// message_count 1, and a second call with the same key updates it to 2. Content and type name
	// are written only on insert and are not refreshed by later calls.
	public boolean saveMessage(MessageNotification messageEntity, String uid_network) {
		Cursor cursor = null;
		try {
			ContentValues value = new ContentValues();
			cursor = db.query(StringSQL.MESSAGE_NOTIFICATION_NAME,
					new String[] { "message_count" },
					"fid=? and network=? and message_type=?",
					new String[] { messageEntity.fuid + "", uid_network,
							messageEntity.message_type + "" }, null, null, null);
			// The row is found via the same three-column key the update below uses, and the
			// current count is read from column 0 because only message_count was requested.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				value.put("message_count", cursor.getInt(0) + 1);
				db.update(StringSQL.MESSAGE_NOTIFICATION_NAME, value,
						"fid=? and network=? and message_type=?",
						new String[] { messageEntity.fuid + "", uid_network,
								messageEntity.message_type + "" });
			} else {
				// fid and message_type are stored from the entity; the network token ties the row
				// to the current account.
				value.put("fid", messageEntity.fuid);
				value.put("content", messageEntity.extraMessage);
				value.put("message_type_name", messageEntity.msgtype);
				value.put("message_type", messageEntity.message_type);
				value.put("message_count", 1);
				value.put("network", uid_network);
				db.insert(StringSQL.MESSAGE_NOTIFICATION_NAME, "", value);
			}
		} catch (Exception excp) {
			Log.d("save message", "save message", excp);
			return false;
		} finally {
			closeCursor(cursor);
		}
		return true;
	}

	// Sums message_count per type for one account, returning [type 1 total, type 2 total]; rows of
	// other types are ignored, and [0, 0] comes back when there are no rows or the query fails.
	public int[] getNotificationMessage(String uid_network) {
		Cursor cursor = null;
		int[] countArr = new int[2];
		int grounCount = 0;
		int interactCount = 0;
		try {
			cursor = db.query(StringSQL.MESSAGE_NOTIFICATION_NAME, null,
					"network=?", new String[] { uid_network }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// With all columns selected, positions follow the create statement in
					// onCreate: index 1 is message_type and index 3 is message_count. Rows (type
					// 1, count 2), (type 1, count 3), (type 2, count 1) give [5, 1].
					if (cursor.getInt(1) == 1) {
						grounCount += cursor.getInt(3);
					} else if (cursor.getInt(1) == 2) {
						interactCount += cursor.getInt(3);
					}
				}
				countArr[0] = grounCount;
				countArr[1] = interactCount;
			}
		} catch (Exception excp) {
			Log.d("get message", "get message", excp);
			return countArr;
		} finally {
			closeCursor(cursor);
		}
		return countArr;
	}

	// Returns null when the account has no rows of this type or the query fails. Entries are built
	// only when type is 2, so any other type with matching rows yields an empty, non-null list.
	public List<MessageNotification> getNotificationMessageByType(int type, String uid_network) {
		Cursor cursor = null;
		List<MessageNotification> list = null;
		try {
			cursor = db.query(StringSQL.MESSAGE_NOTIFICATION_NAME, null,
					"network=? and message_type=?",
					new String[] { uid_network, String.valueOf(type) },
					null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<MessageNotification>();
				while (cursor.moveToNext()) {
					if (type == 2) {
						MessageNotification m = new MessageNotification();
						// Column 0 is fid and column 3 is message_count, per the create statement
						// in onCreate.
						m.fuid = cursor.getInt(0) + "";
						m.message_type = 2;
						m.count = cursor.getInt(3);
						list.add(m);
					}
				}
			}
		} catch (Exception excp) {
			Log.d("get message", "get message", excp);
			return list;
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	// Counts rows, not the message_count values inside them: two senders with five messages each
	// give 2.
	public int getNotificationMessageCount(String uid_network) {
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = db.query(StringSQL.MESSAGE_NOTIFICATION_NAME, null,
					"network=?", new String[] { uid_network }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				count = cursor.getCount();
			}
		} catch (Exception excp) {
			Log.d("get message", "get message", excp);
			return count;
		} finally {
			closeCursor(cursor);
		}
		return count;
	}

	// Deletes the notification row for one sender and type, returning false when no such row
	// exists or the query fails.
	public boolean delNotificationMessageById(String id, int type, String uid_network) {
		Cursor cursor = null;
		try {
			cursor = db.query(StringSQL.MESSAGE_NOTIFICATION_NAME, null,
					"fid=? and network=? and message_type=?",
					new String[] { id, uid_network, String.valueOf(type) }, null,
					null, null);
			if (cursor != null && cursor.getCount() > 0) {
				db.delete(StringSQL.MESSAGE_NOTIFICATION_NAME,
						"fid=? and network=? and message_type=?",
						new String[] { id, uid_network, String.valueOf(type) });
			} else {
				return false;
			}
		} catch (Exception excp) {
			Log.d("delete notification", "excp", excp);
			return false;
		} finally {
			closeCursor(cursor);
		}
		return true;
	}

	/**
	 * 根据userid在数据库中获取相应的User元素
	 */
	public UserEntity getUserEntityByUserId(String userId) {
		Cursor cursor = null;
		// Starts as an empty entity so callers always get a non-null object, even when no row
		// matches or the query throws.
		UserEntity userEntity = new UserEntity();

		try {
			cursor = db.query(StringSQL.USER_TABLE_NAME, null, "id=?",
					new String[] { userId }, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				// Only the first matching row is converted; UserDatabaseBuilder maps the cursor's
				// current row into the entity.
				cursor.moveToNext();
				UserDatabaseBuilder userDB = new UserDatabaseBuilder();
				userEntity = userDB.build(cursor);
			}
		} catch (Exception excp) {
			Log.d("getU", "exc[", excp);
			return userEntity;
		} finally {
			closeCursor(cursor);
		}
		return userEntity;
	}

	/**
	 * 把user保存到数据库中
	 */
	public boolean saveUser(UserEntity user, String uid_network) {
		Cursor cursor = null;
		try {
			UserDatabaseBuilder userDB = new UserDatabaseBuilder();
			// Converts the entity to column values before the lookup, so a conversion failure is
			// caught and reported as false.
			ContentValues value = userDB.deconstruct(user, 0, uid_network);
			// The existence check matches on id alone while the update below also requires the
			// network token.
			cursor = db.query("user", null,
					"id=?", new String[] { user.getUid() }, null, null, null);
			// When a row with this id exists under another network token, the update matches
			// nothing and no insert follows, yet true is still returned.
			if (cursor != null && cursor.getCount() > 0) {
				db.update(StringSQL.USER_TABLE_NAME, value, "id=? and network=?",
						new String[] { user.getUid(), uid_network });
			} else {
				db.insert(StringSQL.USER_TABLE_NAME, null, value);
			}
		} catch (Exception excp) {
			Log.d("saveuser excp", "", excp);
			return false;
		} finally {
			closeCursor(cursor);
		}
		return true;
	}

	/**
	 * close cursor.
	 * 
	 * @param cursor
	 */
	public void closeCursor(Cursor cursor) {
		// Null or already closed cursors are ignored, so finally blocks can call this even when
		// the query never ran.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * clear the databases before logout
	 */
	public void logoutClear() {
		// Each call deletes all rows of one table; any exception stops the sequence there and is
		// printed rather than rethrown, so later tables remain filled.
		try {
			
			removeAll(StringSQL.CONTACT_GROUP_TABLENAME); //联系人列表
			removeAll(StringSQL.INTERACT_TABLE_NAME); //互动消息
			removeAll(StringSQL.MESSAGE_NOTIFICATION_NAME); //互动消息
			removeAll(StringSQL.MESSAGE_NOTIFICATION_NAME); 
			removeAll(StringSQL.GROWTH_RECORD_TABLE_NAME);  // 成长记录
			removeAll(StringSQL.GROWTH_RECORD_UPLAOD_TABLE_NAME); //成长记录
			removeAll(StringSQL.COMMENT_TABLE_NAME);  //评论
			removeAll(StringSQL.ZAN_TABLE_NAME);  //赞
			removeAll(StringSQL.COMMENT_TABLE_NAME);
			removeAll(StringSQL.ADDRESS_BOOK_GROUP_TABLENAME); //通讯录保存
			removeAll(StringSQL.ADDRESS_BOOK_CHILD_TABLENAME); 
		} catch (Exception excp) {
			excp.printStackTrace();
		}
	}
	
	// Upload
	public boolean saveGrowthUploadEntity(
			GrowthRecordUploadEntity growthRecordUploadEntity, String uid_network) {
		try {
			ContentValues value = new ContentValues();

			Date dt = new Date();
			// Creation time is stored as text in yyyy/MM/dd HH:mm:ss; the string sorts like the
			// time only because every field has a fixed width.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String currentTime = sdf.format(dt);

			value.put("ct", currentTime);
			value.put("temp_id", growthRecordUploadEntity.uuid);
			value.put("content", growthRecordUploadEntity.content);
			value.put("uploadType", growthRecordUploadEntity.uploadType); // 0 text
			// Attachment path, time and size are written only for non-text uploads; text rows keep
			// those columns unset.
			if (growthRecordUploadEntity.uploadType != 0) {
				value.put("attach_local", growthRecordUploadEntity.attach_local);
				value.put("attach_time", growthRecordUploadEntity.attach_time);
				value.put("attach_size", growthRecordUploadEntity.attach_size);
			}

			// Pictures are joined with a trailing comma, so ["a.jpg", "b.jpg"] is stored as
			// "a.jpg,b.jpg,"; the readers below rely on this when they split or trim the string.
			StringBuilder stringBuilder = new StringBuilder();
			if (growthRecordUploadEntity.mPictureList != null
					&& growthRecordUploadEntity.mPictureList.size() > 0) {
				for (String pic : growthRecordUploadEntity.mPictureList) {
					stringBuilder.append(pic).append(",");
				}

				value.put("mPictureList", stringBuilder.toString());
			}
			value.put("share_teacher",growthRecordUploadEntity.share_teacher);
			value.put("utype",growthRecordUploadEntity.utype);
			value.put("ptype",growthRecordUploadEntity.ptype);
			value.put("type",growthRecordUploadEntity.type);

			value.put("schoold",growthRecordUploadEntity.schoold);
			value.put("classid",growthRecordUploadEntity.classid);
			value.put("uids",growthRecordUploadEntity.uids);
			value.put("network",uid_network);
			value.put("upload_status", growthRecordUploadEntity.upload_status);
			value.put("cids", growthRecordUploadEntity.cids);
			// person_name is left unset when the name is empty, so readers get the column default.
			if(!Utils.isEmptyString(growthRecordUploadEntity.personsName)){
				value.put("person_name",growthRecordUploadEntity.personsName);
			}
			
			// The return value of insert is not checked, so true is returned even if SQLite
			// rejects the row without throwing.
			db.insert(StringSQL.GROWTH_RECORD_UPLAOD_TABLE_NAME, "",
					value);// 保存到数据库

		} catch (Exception excp) {
			Log.d("GROWTH_RECORD_UPLAOD", "GROWTH_RECORD_UPLAOD_fail", excp);
			return false;
		}

		return true;

	}

	
	// Sets upload_status on a pending upload, but only when a row matches all four of network,
	// temp_id, school and class.
	public boolean updateGrowthUploadEntityByUpStatus(int status,String uuid,String uid_network,String schoolid,String classid) {
		Cursor cursor = null;
		try {
			String sql = "select * from growthRecordUploadEntity where network=? and temp_id=? and schoold=? and classid=?";
			cursor = db.rawQuery(sql, new String[]{uid_network,uuid,schoolid,classid});
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put("upload_status", status);
				// The update itself matches on temp_id alone, so it changes every row with that
				// temp_id once the four-column check has found one.
				db.update(StringSQL.GROWTH_RECORD_UPLAOD_TABLE_NAME, values, "temp_id=?", new String[] { uuid });
			}
		} catch (Exception e) {
			Log.d("updateGrowthUploadEntityByUpStatus", e.getMessage());
			return false;
		}finally {
			closeCursor(cursor);
		}
		return true;
	}
	
	
	// Finishes an upload: removes the pending row, rebuilds it as a server-backed growth record
	// and stores that through GrowthRecordDao. The delete runs first, so if a later step throws
	// the method returns false with the pending row already gone.
	public boolean updateGrowthUploadEntity( GrowthRecordUploadEntity upload_entity, String uid_network) {
		try {
			Cursor cursor = null;
			/* start 删除相应记录 */
			String whereClause = " network=? and temp_id=? ";
			// Both token and temp_id must match, so a pending upload under another account with
			// the same temp_id is left alone.
			db.delete(
					StringSQL.GROWTH_RECORD_UPLAOD_TABLE_NAME,
					whereClause,
					new String[] { uid_network,upload_entity.uuid });
			closeCursor(cursor);

			// tid and nid come from the upload entity, and localData false with an empty local id
			// marks the record as no longer a local draft.
			GrowthRecordEntity growthRecordEntity = new GrowthRecordEntity();
			growthRecordEntity.setTid(upload_entity.tid);
			growthRecordEntity.setNid(upload_entity.nid);
			growthRecordEntity.localData = false;
			growthRecordEntity.localData_uuid = "";

			Date dt = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String currentTime = sdf.format(dt);
			growthRecordEntity.setCt(currentTime);

			growthRecordEntity.uploadType = upload_entity.uploadType;
			growthRecordEntity.setContent(upload_entity.content);
			growthRecordEntity.utype = upload_entity.utype;
			growthRecordEntity.uploadType = upload_entity.uploadType;

			growthRecordEntity.schoold = upload_entity.schoold;
			growthRecordEntity.classid = upload_entity.classid;
			growthRecordEntity.share_teacher = upload_entity.share_teacher;
			growthRecordEntity.person_name = upload_entity.personsName;

			growthRecordEntity.setFromuids(upload_entity.uids);

			// ptype and type are kept as strings on the upload entity; a non-numeric value makes
			// parseInt throw, which ends in the catch below.
			if (!Utils.isEmptyString(upload_entity.ptype)) {
				growthRecordEntity.setPtype(Integer
						.parseInt(upload_entity.ptype));
			}
			if (!Utils.isEmptyString(upload_entity.type)) {
				growthRecordEntity.setType(Integer.parseInt(upload_entity.type));
			}
			growthRecordEntity.upload_status = upload_entity.upload_status;

			ExpandEntity expandEntity = new ExpandEntity();
			growthRecordEntity.setExpandEntity(expandEntity);

			// Media goes into a fresh ExpandEntity: type 1 fills a video entry with the first
			// picture as its cover, type 4 fills an audio entry and a one-element URL array, and
			// other non-zero types add nothing.
			if (growthRecordEntity.uploadType != 0) {// 0 text, 1 video, 4 audio

				if (growthRecordEntity.uploadType == 1) {
					growthRecordEntity.getExpandEntity().videoEntity = new VideoAttachoEntity();
					growthRecordEntity.getExpandEntity().videoEntity.video_length = "0";
					growthRecordEntity.getExpandEntity().videoEntity.video_url = upload_entity.attach_local;
					growthRecordEntity.getExpandEntity().videoEntity.video_size = upload_entity.attach_size;

					if (upload_entity.mPictureList != null&& upload_entity.mPictureList.size() > 0) {
						growthRecordEntity.getExpandEntity().videoEntity.video_pic = upload_entity.mPictureList
								.get(0);
					}
				} else if (growthRecordEntity.uploadType == 4) {
					growthRecordEntity.getExpandEntity().audioEntity = new AudioEntity();
					growthRecordEntity.getExpandEntity().audioEntity.audio_length = upload_entity.attach_time;
					growthRecordEntity.getExpandEntity().audioEntity.audio_url = upload_entity.attach_local;
					growthRecordEntity.getExpandEntity().audioEntity.audio_size = upload_entity.attach_size;

					if (upload_entity.mPictureList != null&& upload_entity.mPictureList.size() > 0) {
						String[] url = new String[1];
						url[0] = upload_entity.mPictureList.get(0);
						growthRecordEntity.getExpandEntity().setUrlArr(url);
					}
				}

			} else {
				// Text uploads carry every picture as the URL array, in list order.
				if (upload_entity.mPictureList != null
						&& upload_entity.mPictureList.size() > 0) {
					String[] url = new String[upload_entity.mPictureList.size()];
					for (int i = 0; i < upload_entity.mPictureList.size(); i++) {
						url[i] = upload_entity.mPictureList.get(i);
					}
					growthRecordEntity.getExpandEntity().setUrlArr(url);
				}
			}

			// The record is attributed to the signed-in user from AbaobaoApplication, not to any
			// user named in the upload entity.
			UserEntity userEntity = getUserEntityByUserId(String.valueOf(AbaobaoApplication.uid));
			growthRecordEntity.setUser(userEntity);
			growthRecordEntity.setUid(AbaobaoApplication.uid + "");

			// The DAO gets this adapter, so it works on the same shared connection that is already
			// open.
			GrowthRecordDao growthRecordDao = new GrowthRecordDao(this);
			Boolean b = growthRecordDao.addGrowthRecord(AbaobaoApplication.uid + "", growthRecordEntity);
			// The refresh broadcast is sent only when the DAO reports success, through the static
			// context.
			if (b) {
				Intent mIntent = new Intent();
				mIntent.setAction("android.intent.action.getServiceOnRefreshGroupListHandle");
				mCtx.sendBroadcast(mIntent);// 发广播，刷新列表
			}

		} catch (Exception excp) {
			Log.d("GROWTH_RECORD_UPLAOD", "GROWTH_RECORD_UPLAOD_fail", excp);
			return false;
		}

		return true;

	}
	
	// Returns null when the account has no pending uploads or the query fails, so callers must
	// check for null rather than an empty list.
	public List<GrowthRecordUploadEntity> getGrowthUploadEntity(
			String network) {
		List<GrowthRecordUploadEntity> growthRecordUploadEntity = null;
		Cursor cursor = null;
		try {
			// Columns are read by position below, so the indexes must follow the column order of
			// the upload table's create statement.
			cursor = db.query(
					StringSQL.GROWTH_RECORD_UPLAOD_TABLE_NAME, null,
					"network=?", new String[] { network }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				growthRecordUploadEntity = new ArrayList<GrowthRecordUploadEntity>();
				while (cursor.moveToNext()) {
					GrowthRecordUploadEntity growthRecord = new GrowthRecordUploadEntity();
					growthRecord.uuid = cursor.getString(1);
					growthRecord.uploadType = cursor.getInt(3);

					growthRecord.content = cursor.getString(4);
					growthRecord.attach_local = cursor.getString(5);
					growthRecord.attach_time = cursor.getString(6);
					growthRecord.attach_size = cursor.getString(7);
					growthRecord.utype = cursor.getString(8);
					growthRecord.ptype = cursor.getString(9);
					growthRecord.type = cursor.getString(10);
					growthRecord.schoold = cursor.getString(11);
					growthRecord.uids = cursor.getString(12);
					growthRecord.share_teacher = cursor.getInt(13);
					// Column 14 holds the comma-joined picture string written by
					// saveGrowthUploadEntity; column 17, the person name, is not read here.
					String pic = cursor.getString(14);
					
					growthRecord.classid = cursor.getString(18);
					growthRecord.cids = cursor.getString(19);
					try {
						if (!Utils.isEmptyString(pic)) {
							List<String> pic_list = new ArrayList<String>();
							// split drops trailing empty strings, so "a.jpg,b.jpg," gives two
							// entries; a string of only commas gives an empty array and falls to
							// the else branch, which stores the raw string.
							String[] pic_array = pic.split(",");
							if (pic_array != null && pic_array.length > 0) {
								for (String pics : pic_array) {
									pic_list.add(pics);
								}
								growthRecord.mPictureList = pic_list;
							} else {
								pic_list.add(pic);
								growthRecord.mPictureList = pic_list;
							}
						}
					} catch (Exception e) {

					}
					growthRecord.upload_status = cursor.getInt(16);
					growthRecordUploadEntity.add(growthRecord);
				}
			}
		} catch (Exception excp) {
			Log.d("getGrowthUploadEntity", "getGrowthUploadEntity_fail", excp);
			// Any failure discards the rows gathered so far and returns null.
			return null;
		} finally {
			closeCursor(cursor);
		}
		return growthRecordUploadEntity;

	}

	
	// Looks up a pending upload by temp_id and returns only the first match, or null when none
	// exists or the query fails.
	public GrowthRecordUploadEntity getGrowthUpload(
			String network, String uuid) {
		GrowthRecordUploadEntity growthRecord = null;
		Cursor cursor = null;
		try {
			cursor = db.query(
					StringSQL.GROWTH_RECORD_UPLAOD_TABLE_NAME, null,
					"temp_id=?", new String[]{uuid}, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				growthRecord = new GrowthRecordUploadEntity();
				growthRecord.uuid = cursor.getString(1);
				growthRecord.uploadType = cursor.getInt(3);
				growthRecord.content = cursor.getString(4);
				growthRecord.attach_local = cursor.getString(5);
				growthRecord.attach_time = cursor.getString(6);
				growthRecord.attach_size = cursor.getString(7);
				growthRecord.utype = cursor.getString(8);
				growthRecord.ptype = cursor.getString(9);
				growthRecord.type = cursor.getString(10);
				growthRecord.schoold = cursor.getString(11);
				growthRecord.uids = cursor.getString(12);
				growthRecord.share_teacher = cursor.getInt(13);
				String pic = cursor.getString(14);
				
				// Unlike the list reader above, this one also restores the person name from column
				// 17.
				growthRecord.personsName = cursor.getString(17);
				growthRecord.classid = cursor.getString(18);
				growthRecord.cids = cursor.getString(19);
				try {
					if (!Utils.isEmptyString(pic)) {
						List<String> pic_list = new ArrayList<String>();
						String[] pic_array = pic.split(",");
						if (pic_array != null && pic_array.length > 0) {
							for (String pics : pic_array) {
								pic_list.add(pics);
							}
							growthRecord.mPictureList = pic_list;
						} else {
							pic_list.add(pic);
							growthRecord.mPictureList = pic_list;
						}
					}
				} catch (Exception e) {

				}
				growthRecord.upload_status = cursor.getInt(16);
			}
		} catch (Exception excp) {
			excp.printStackTrace();
			return null;
		} finally {
			closeCursor(cursor);
		}
		return growthRecord;

	}

	// Turns pending upload rows into display-ready growth records flagged localData, so unsent
	// posts can be listed beside server records; returns null when there are no rows or the query
	// fails.
	public List<GrowthRecordEntity> getGrowthByUploadEntity(String network,
			String classid) {
		List<GrowthRecordEntity> growthRecordEntityList = null;
		Cursor cursor = null;
		try {
			String where = "  network=? and classid =? ";
			String[] whereArgs = new String[] { network, classid };
			// An empty class id drops the class filter, so every pending upload for the account is
			// returned.
			if(Utils.isEmptyString(classid)){
				where = "  network=? ";
				whereArgs = new String[] { network };
			}
			cursor = db.query(
					StringSQL.GROWTH_RECORD_UPLAOD_TABLE_NAME, null,
					where, whereArgs, null, null, "nid DESC");
			if (cursor != null && cursor.getCount() > 0) {
				growthRecordEntityList = new ArrayList<GrowthRecordEntity>();
				while (cursor.moveToNext()) {
					GrowthRecordEntity growthRecord = new GrowthRecordEntity();
					growthRecord.localData = true;
					growthRecord.localData_uuid = cursor.getString(1);
					growthRecord.uploadType = cursor.getInt(3);

					growthRecord.setContent(cursor.getString(4));
					growthRecord.utype = cursor.getString(8);
					growthRecord.uploadType = cursor.getInt(3);

					growthRecord.schoold = cursor.getString(11);
					growthRecord.share_teacher = cursor.getInt(13);
					growthRecord.upload_status = cursor.getInt(16);
					growthRecord.person_name = cursor.getString(17);
					growthRecord.classid = cursor.getString(18);
					
					growthRecord.setFromuids(cursor.getString(12));
					
					if(!Utils.isEmptyString(cursor.getString(9))){
						growthRecord.setPtype(Integer.parseInt(cursor.getString(9)));
					}
					if(!Utils.isEmptyString(cursor.getString(10))){
						growthRecord.setType(Integer.parseInt(cursor.getString(10)));
					}

					ExpandEntity expandEntity = new ExpandEntity();
					growthRecord.setExpandEntity(expandEntity);

					if (growthRecord.uploadType != 0) {// 0 text, 1 video, 4 audio

						if (growthRecord.uploadType == 1) {
							growthRecord.getExpandEntity().videoEntity = new VideoAttachoEntity();
							growthRecord.getExpandEntity().videoEntity.video_length = "0";
							// Video URL and size come straight from the stored local attachment
							// path and size; the length is fixed at "0".
							growthRecord.getExpandEntity().videoEntity.video_url = cursor.getString(5);
							growthRecord.getExpandEntity().videoEntity.video_size = cursor.getString(7);

							String pic = cursor.getString(14);
							// The cover is the first comma-separated entry and is used only when
							// the stored string is longer than 8 characters.
							if (!Utils.isEmptyString(pic) && pic.length() > 8) {
								String[] url = pic.split(",");
								growthRecord.getExpandEntity().videoEntity.video_pic = url[0];
							}
						} else if (growthRecord.uploadType == 4) {
							growthRecord.getExpandEntity().audioEntity = new AudioEntity();
							growthRecord.getExpandEntity().audioEntity.audio_length = cursor.getString(6);
							growthRecord.getExpandEntity().audioEntity.audio_url = cursor.getString(5);
							growthRecord.getExpandEntity().audioEntity.audio_size = cursor.getString(7);
							String url_temp = cursor.getString(14);
							// Audio drops only the last character, the trailing comma, so
							// "pic.jpg," becomes "pic.jpg"; this assumes a single stored picture.
							if (!Utils.isEmptyString(url_temp) && url_temp.length() > 8) {
								// 去掉末尾的逗号
								growthRecord.getExpandEntity().audioEntity.audio_pic = url_temp.substring(0, url_temp.length() - 1);
								String[] url = new String[1];
								url[0] = growthRecord.getExpandEntity().audioEntity.audio_pic;
								growthRecord.getExpandEntity().setUrlArr(url);
							}
						}
					} else {
						String pic = cursor.getString(14);
						// Text uploads split the stored string into URLs; the trailing comma adds
						// no empty entry.
						if (!Utils.isEmptyString(pic)) {
							String[] url = pic.split(",");
							growthRecord.getExpandEntity().setUrlArr(url);
						}
					}

					// The user is reloaded for every row, then its head URL is overwritten from
					// preferences and its name from AbaobaoApplication, so the stored upload holds
					// no author data.
					UserEntity userEntity = getUserEntityByUserId(String.valueOf(AbaobaoApplication.uid));
					SharedPreferences sp = mCtx.getSharedPreferences("abaobao", Context.MODE_PRIVATE);
					if(sp != null){
						String login_user_head =  sp.getString("login_user_head", "");
						userEntity.setHurl(login_user_head);
					}
					userEntity.setSname(AbaobaoApplication.user_name);
					growthRecord.setUser(userEntity);
					growthRecord.setUid(AbaobaoApplication.uid + "");
					// The display time is the current time at read, not the ct value stored when
					// the upload was saved.
					growthRecord.setCt(Utils.getCurrentDateFormat2());

					growthRecordEntityList.add(growthRecord);

				}
			}
		} catch (Exception excp) {
			Log.d("growthRecordEntityList", "growthRecordEntityList_fail", excp);
			return null;
		} finally {
			closeCursor(cursor);
		}
		return growthRecordEntityList;

	}

	

	/**
	 * This class has methods to create/update the database.
	 */
	public static class DataBaseHelper extends SQLiteOpenHelper {

		/**
		 * Uses the static DATABASE_VERSION, so this helper decides between onCreate and onUpgrade
		 * by comparing it with the version stored in the file.
		 */
		public DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(StringSQL.INTERACT_TABLE);
				db.execSQL(StringSQL.USER_TABLE);
				// This column order fixes the indexes the notification readers use: fid 0,
				// message_type 1, message_type_name 2, message_count 3, content 4, network 5.
				db.execSQL("CREATE TABLE IF NOT EXISTS message_notification(fid INTEGER,message_type INTEGER,message_type_name TEXT,message_count INTEGER,content TEXT,network TEXT)");
				db.execSQL(StringSQL.FAMILY_MEMBER_TABLE);
				
				db.execSQL(StringSQL.GROWTH_RECORD_TABLE);
				db.execSQL(StringSQL.EXPAND_TABLE);
				db.execSQL(StringSQL.ZAN_TABLE);
				db.execSQL(StringSQL.COMMENT_TABLE);
				db.execSQL(StringSQL.ADDRESS_BOOK_GROUP_TABLE);
				db.execSQL(StringSQL.ADDRESS_BOOK_CHILD_TABLE);

				db.execSQL(StringSQL.GROWTH_RECORD_UPLAOD_TABLE);
				db.execSQL(StringSQL.CONTACT_GROUP_TABLE);
				db.execSQL(StringSQL.SENSITIVE_WORD_TABLE);
				db.execSQL(StringSQL.SAVA_USER_TABLE);
				db.execSQL(StringSQL.ADDRESS_TAB);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Records the target version in StringSQL before dropping, then rebuilds the schema
			// through onCreate, so no old rows survive an upgrade.
			StringSQL.mNewVersion = newVersion;
			StringSQL.dbDropAllTable(db);
			onCreate(db);

			// Uses the static context, which exists because open() builds the helper only after a
			// constructor has set it; both update-prompt flags are reset after the rebuild.
			SharedPreferences preferences = mCtx.getSharedPreferences(
					"abaobao", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("level_isHaveNewVersion", false);
			editor.putBoolean("level_isShowHaveNewVersionDialog", false);
			editor.commit();

			Log.d("update table", "update table");
		}
	}
}
