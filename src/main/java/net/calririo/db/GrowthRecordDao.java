/*
 * Reads and writes growth records in a local SQLite table, along with their related data: poster
 * and repliers in the user table, and expand, like and comment rows keyed by the record's nid.
 * Reads rebuild each row through GrowthRecordDatabaseBuilder, then attach related data one record
 * at a time through UserDao, ExpandDao, ZanDao and CommonDao. Writes stamp the login user on each
 * entity and hand the attached lists to the same helper DAOs. Deletes remove the attached rows by
 * record id before the record rows.
 */
package net.calririo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.calririo.entities.GrowthRecordEntity;
import net.calririo.entities.UserEntity;
import net.calririo.utils.Utils;

/**
 * 成长记录数据接口实现类
 * 
 */
public class GrowthRecordDao implements IGrowthRecordDao {
	private SQLiteDatabase mDb = null;
	private DBAdapter mDBAdapter = null;

	public GrowthRecordDao(DBAdapter dbAdapter) {
		mDBAdapter = dbAdapter;
		// Copies the static handle once, so this DAO keeps whatever DBAdapter.db held when it was
		// constructed.
		mDb = DBAdapter.db;
	}

	@Override
	public ArrayList<GrowthRecordEntity> getGrowthRecordList(String loginuid,String schoolid,String classid) {
		Cursor cursor = null;
		ArrayList<GrowthRecordEntity> growthRecordList = new ArrayList<GrowthRecordEntity>();
		try {
			// The sort clause sits inside the selection because query() places the selection after
			// WHERE. For example, loginuid 7, an empty schoolid and classid 3 give "loginuid=7 and
			// classid=3 order by nid desc". An empty school or class id drops that filter.
			String where = (new StringBuilder()).append("loginuid=").append(loginuid).append(Utils.isEmptyString(schoolid)?"":" and schoolid=" + schoolid).append(Utils.isEmptyString(classid)?"":" and classid=" + classid).append(" order by nid desc").toString();
			cursor = mDb
					.query(StringSQL.GROWTH_RECORD_TABLE_NAME, null, where, null,
							null, null, null);
			// With no rows, the finally block still closes the cursor and the caller gets an empty
			// list.
			if (cursor == null || cursor.getCount() <= 0) {
				return growthRecordList;
			}
			while(cursor.moveToNext()){
				GrowthRecordDatabaseBuilder growthRecordDatabaseBuilder = new GrowthRecordDatabaseBuilder();
				
				GrowthRecordEntity growthRecord = growthRecordDatabaseBuilder.build(cursor);
				
				//读取帖子发送人的数据
				UserDao user = new UserDao(mDBAdapter);
				growthRecord.setUser(user.getUserEntityByUidPtype(growthRecord.getUid(), growthRecord.getPtype()+""));
				
				//获取回复帖子发送人的数据
				if(!Utils.isEmptyString(growthRecord.getFromuids())){
					try {
						// fromuids is a comma-separated list of uid-ptype pairs. "12-0,15-1" looks
						// up uid 12 with ptype "0" and uid 15 with ptype "1"; an entry without a
						// dash is skipped.
						String[] fromuids = growthRecord.getFromuids().split(",");
						List<UserEntity> fromList = new ArrayList<UserEntity>();
						
						for (int i=0;i<fromuids.length;i++) {
							String fromuid = fromuids[i];
							String[] temp = fromuid.split("-");
							if(temp!=null && temp.length>1){
								fromList.add(user.getUserEntityByUidPtype(temp[0], temp[1]));
							}
						}
						
						growthRecord.setFromList(fromList);
					} catch (Exception e) {
						Log.d("excp", "发送人异常",e);
					}
				}
				
				ExpandDao expand = new ExpandDao(mDBAdapter);
				growthRecord.setExpandEntity(expand.getExpandEntity(growthRecord.getNid()+""));
				
				ZanDao zan = new ZanDao(mDBAdapter);
				growthRecord.setZanList(zan.getZanList(growthRecord.getNid()+""));
				
				CommonDao common = new CommonDao(mDBAdapter);
				growthRecord.setCommentList(common.getCommentList(growthRecord.getNid()+""));
				
				growthRecordList.add(growthRecord);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			mDBAdapter.closeCursor(cursor);
		}
		return growthRecordList;
	}

	/**
	 * 批量保存成长记录数据到数据库
	 * 
	 * @param loginuid
	 *            当前登录用户的ID
	 * @param growthRecordList
	 *            成长记录数据集合
	 * @return 成功：true 失败：false
	 */
	@Override
	public boolean saveGrowthRecordList(String loginuid,
			List<GrowthRecordEntity> growthRecordList,String schoolid,String classid,boolean isclear) {
		Cursor cursor = null;
		boolean result = false;
		try {
			GrowthRecordEntity growthRecord = null;
			Iterator<GrowthRecordEntity> growthRecords = growthRecordList
					.iterator();
			result = true;
			// The optional clear and the record inserts made through mDb share one transaction, so
			// an exception before setTransactionSuccessful rolls them back together.
			mDb.beginTransaction();
			if(isclear){
				this.deleteGrowthRecordListByLoginuid(loginuid);
			}
			while (growthRecords.hasNext()) {
				ContentValues initialValues = new ContentValues();
				growthRecord = growthRecords.next();
				// Each entity takes the login user, school and class passed in, so
				// getGrowthRecordList with the same values finds it.
				growthRecord.setLoginuid(loginuid);
				growthRecord.schoold = schoolid;
				growthRecord.classid = classid;
				GrowthRecordDatabaseBuilder growthRecordDatabaseBuilder = new GrowthRecordDatabaseBuilder();
				initialValues = growthRecordDatabaseBuilder.deconstruct(
						growthRecord, 0, "");
				result = result
						&& (mDb.insert(StringSQL.GROWTH_RECORD_TABLE_NAME,
								null, initialValues) > 0);
				
				/***************保存数据****************/
				//保存成长记录发送人到数据库
				UserDao user = new UserDao(mDBAdapter);
				// The call comes before &&, so it runs even after an earlier step failed; result
				// only records that something failed.
				result = user.addUserEntity(growthRecord.getUser())
						&& result;
				
				//保存回复成长记录的发送人到数据库
				result = user.saveUserEntityList(growthRecord.getFromList())
						&& result;
				
				//保存成长记录附表到数据库
				ExpandDao expand = new ExpandDao(mDBAdapter);
				result = expand.saveExpandEntity(growthRecord.getExpandEntity())
						&& result;
				
				//保存点赞到数据库
				ZanDao zan = new ZanDao(mDBAdapter);
				result = zan.saveZanList(growthRecord.getNid()+"", growthRecord.getZanList())
						&& result;
				
				//保存评论到数据库
				CommonDao common = new CommonDao(mDBAdapter);
				result = common.saveCommentList(growthRecord.getNid()+"",
								growthRecord.getCommentList())
						&& result;
				/***************保存数据****************/
			}
			mDb.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			mDBAdapter.closeCursor(cursor);
			// A null list throws at iterator() before beginTransaction, so this check ends the
			// transaction only when one was begun.
			if (growthRecordList != null) {
				mDb.endTransaction();
			}
		}
	}

	@Override
	public boolean addGrowthRecord(String loginuid, GrowthRecordEntity entity) {
		Cursor cursor = null;
		try {
			entity.setLoginuid(loginuid);
			GrowthRecordDatabaseBuilder growthRecordDatabaseBuilder = new GrowthRecordDatabaseBuilder();
			ContentValues initialValues = growthRecordDatabaseBuilder
					.deconstruct(entity, 0, "");
			// An existing row with the same nid selects update over insert, so repeated calls keep
			// one row per nid.
			cursor = mDb.query(StringSQL.GROWTH_RECORD_TABLE_NAME, null, " nid ="
					+ entity.getNid() + " limit 0,20", null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				mDb.update(StringSQL.GROWTH_RECORD_TABLE_NAME, initialValues, "nid = ?",
						new String[] { entity.getNid() + "" });
			} else {
				mDb.insert(StringSQL.GROWTH_RECORD_TABLE_NAME, null, initialValues);
			}
			ExpandDao expand = new ExpandDao(mDBAdapter);
			// Links the expand row to the record by copying nid into its recordid before saving.
			entity.getExpandEntity().setRecordid(entity.getNid());
			expand.saveExpandEntity(entity.getExpandEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			mDBAdapter.closeCursor(cursor);
		}
		return true;
	}

	@Override
	public boolean updateGrowthRecord(int type,String loginuid, GrowthRecordEntity entity) {
		Cursor cursor = null;
		try {
			entity.setLoginuid(loginuid);
			GrowthRecordDatabaseBuilder growthRecordDatabaseBuilder = new GrowthRecordDatabaseBuilder();
			ContentValues initialValues = growthRecordDatabaseBuilder
					.deconstruct(entity, 0, "");
			cursor = mDb.query(StringSQL.GROWTH_RECORD_TABLE_NAME, null, " nid ="
					+ entity.getNid(), null, null, null, null);
			// Only an existing row is updated; an unknown nid writes nothing here but still
			// proceeds to the list save below.
			if (cursor != null && cursor.getCount() > 0) {
				mDb.update(StringSQL.GROWTH_RECORD_TABLE_NAME, initialValues, "nid = ?",
						new String[] { entity.getNid() + "" });
			}
			// type picks which attached list to rewrite: 0 the likes, 1 the comments; any other
			// value updates only the record row.
			if(type == 0){
				ZanDao zan = new ZanDao(mDBAdapter);
				zan.saveZanList(entity.getNid()+"", entity.getZanList());
			}else if(type == 1){
				CommonDao common = new CommonDao(mDBAdapter);
				common.saveCommentList(entity.getNid()+"",
						entity.getCommentList());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			mDBAdapter.closeCursor(cursor);
		}
		return true;
	}
	
	@Override
	public boolean deleteOneGrowthRecord(String loginuid,String recordid) {
		boolean result = false;
		try {
			// Attached rows are removed by recordid alone. The record row is removed only if it
			// also belongs to loginuid, and only that delete decides the result.
			ExpandDao expand = new ExpandDao(mDBAdapter);
			expand.deleteExpandEntity(recordid);
			
			ZanDao zan = new ZanDao(mDBAdapter);
			zan.deleteZanListByRecordId(recordid);
			
			CommonDao common = new CommonDao(mDBAdapter);
			common.deleteCommentListByRecordId(recordid);
			
			result = mDb.delete(StringSQL.GROWTH_RECORD_TABLE_NAME, "loginuid=? and nid=?",
					new String[]{loginuid,recordid}) > 0;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 删除所有成长记录数据
	 * 
	 * @param loginuid 用户ID
	 * @return 成功：true 失败：false
	 */
	@Override
	public boolean deleteGrowthRecordListByLoginuid(String loginuid) {
		boolean result = true;
		Cursor cursor = null;
		try {
			cursor = mDb.query(StringSQL.GROWTH_RECORD_TABLE_NAME, null, "loginuid=?", new String[]{loginuid},
					null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while(cursor.moveToNext()){
					// Each row is rebuilt just to read its nid, which keys the expand, like and
					// comment rows removed here.
					GrowthRecordEntity growthRecord = new GrowthRecordDatabaseBuilder().build(cursor);
					ExpandDao expand = new ExpandDao(mDBAdapter);
					result = expand.deleteExpandEntity(growthRecord.getNid()+"")
							&& result;
					ZanDao zan = new ZanDao(mDBAdapter);
					result = zan.deleteZanListByRecordId(growthRecord.getNid()+"")
							&& result;
					CommonDao common = new CommonDao(mDBAdapter);
					result = common.deleteCommentListByRecordId(growthRecord.getNid()+"")
							&& result;
				}
				
			}
			// delete returns the count of removed rows, so a login user with no records makes the
			// method return false.
			result = (mDb.delete(StringSQL.GROWTH_RECORD_TABLE_NAME, "loginuid=?", new String[]{loginuid}) > 0)
					&& result;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			mDBAdapter.closeCursor(cursor);
		}
		return result;
	}

}
