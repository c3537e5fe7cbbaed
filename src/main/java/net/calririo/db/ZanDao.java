/*
 * Stores ZanEntity rows in the zan table, grouped by recordid, using the database from
 * DBAdapter.db and ZanDatabaseBuilder for row conversion. saveZanList replaces a record's whole
 * set: it deletes every row with that recordid, then inserts the given list one row at a time.
 * getZanList reads the set back by the same recordid.
 */
package net.calririo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.calririo.entities.ZanEntity;

public class ZanDao implements IZanDao {
	private DBAdapter mDBAdapter;
	private SQLiteDatabase mDb;

	public ZanDao(DBAdapter dbAdapter) {
		this.mDBAdapter = dbAdapter;
		this.mDb = DBAdapter.db;
	}

	public ArrayList<ZanEntity> getZanList(String recordid) {
		Cursor cursor = null;
		ArrayList<ZanEntity> list = new ArrayList<ZanEntity>();
		ZanEntity entity = null;
		try {
			// recordid is bound as a string. When nothing matches, the list comes back empty. If
			// the query throws, the exception is dropped and the rows built so far are returned.
			cursor = mDb.query(StringSQL.ZAN_TABLE_NAME, null, "recordid = ?", new String[] { recordid }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					entity = new ZanDatabaseBuilder().build(cursor);
					list.add(entity);
				}
			}
		} catch (Exception e) {
		} finally {
			mDBAdapter.closeCursor(cursor);
		}

		return list;
	}

	@Override
	public boolean saveZanList(String recordid, List<ZanEntity> list) {
		Cursor cursor = null;
		try {
			// The iterator is taken before the delete. A null list therefore throws here, the
			// existing rows are kept, and the method returns false.
			Iterator<ZanEntity> it = list.iterator();
			// 先清空该记录原有的赞，再写入新列表
			deleteZanListByRecordId(recordid);
			while (it.hasNext()) {
				ZanEntity entity = it.next();
				ContentValues values = new ZanDatabaseBuilder().deconstruct(entity, 0, "");
				mDb.insert(StringSQL.ZAN_TABLE_NAME, null, values);
			}
			// An empty list leaves the record with no rows and still returns true.
			return true;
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
	public boolean deleteZanListByRecordId(String recordId) {
		// Returns true only when at least one row was removed, so it is false for a recordid with
		// no stored rows.
		return mDb.delete(StringSQL.ZAN_TABLE_NAME, "recordid=?",new String[] { recordId }) > 0;
	}

}
