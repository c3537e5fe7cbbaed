/*
 * Reads and writes UserEntity rows in the user table, using the database taken from DBAdapter.db
 * and converting rows with UserDatabaseBuilder in both directions. addUserEntity is an upsert
 * keyed on id and ptype, and saveUserEntityList calls it once per entity. Each method closes its
 * cursor through DBAdapter.closeCursor in a finally block. Exceptions are printed and swallowed
 * rather than thrown.
 */
package net.calririo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.calririo.entities.UserEntity;

public class UserDao implements IUserDao{
	private DBAdapter mDBAdapter;
	private SQLiteDatabase mDb;

	public UserDao(DBAdapter dbAdapter) {
		this.mDBAdapter = dbAdapter;
		// mDb is copied from the static DBAdapter.db when the DAO is built, so that field must
		// already be assigned. A later reassignment is not seen by this instance.
		this.mDb = DBAdapter.db;
	}

	@Override
	public ArrayList<UserEntity> getUserEntityList() {
		Cursor cur = null;
		ArrayList<UserEntity> list = new ArrayList<UserEntity>();
		UserEntity entity = null;

		try {
			 cur = mDb.query(StringSQL.USER_TABLE_NAME, null, null, null,
					null, null, null);
			 // moveToNext starts from before the first row, so each row is visited once. If an
			 // exception occurs partway, the method returns the rows built so far.
			 if (cur != null && cur.getCount() > 0) {
			while (cur.moveToNext()) {
				entity = new UserDatabaseBuilder().build(cur);
				list.add(entity);
			}
			 }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDBAdapter.closeCursor(cur);
		}

		return list;
	}

	@Override
	public UserEntity getUserEntityByUidPtype(String uid,String ptype) {
		Cursor cursor = null;
		UserEntity entity = new UserEntity();
		try {
			cursor = mDb.query(StringSQL.USER_TABLE_NAME, null, "id=? and ptype=?", new String[]{uid, ptype}, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				// Only the first matching row is mapped; any further rows with the same id and
				// ptype are ignored.
				cursor.moveToNext();
				entity = new UserDatabaseBuilder().build(cursor);
				return entity;
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			mDBAdapter.closeCursor(cursor);
		}
		// Returns a fresh, empty UserEntity rather than null when no row matches or the query
		// fails.
		return entity;
	}

	@Override
	public boolean saveUserEntityList(List<UserEntity> list) {
		Cursor cursor = null;
		try {

			if (list != null && list.size() > 0) {
				for (UserEntity entity : list) {
					ContentValues values = new ContentValues();
					addUserEntity(entity);
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDBAdapter.closeCursor(cursor);
			if (list != null) {
				list.size();
			}
		}

		return false;
	}


	@Override
	public boolean addUserEntity(UserEntity entity) {
		Cursor cursor=null;
		try {
			ContentValues values = new UserDatabaseBuilder().deconstruct(entity, 0, "");
			// ptype is turned into a string with +"" (2 becomes "2") for binding. A matching row
			// gets all mapped columns updated; otherwise a new row is inserted.
			cursor=mDb.query(StringSQL.USER_TABLE_NAME, null, " id =? and ptype=?", new String[]{entity.getUid(), entity.getPtype()+""}, null,null,null);
			if (cursor!=null&&cursor.getCount()>0) {
				mDb.update(StringSQL.USER_TABLE_NAME, values, "id = ? and ptype=?",
						new String[]{entity.getUid(),entity.getPtype()+""});
			}else {
				mDb.insert(StringSQL.USER_TABLE_NAME, null, values);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		finally{
			mDBAdapter.closeCursor(cursor);
		}
		return true;
	}

}
