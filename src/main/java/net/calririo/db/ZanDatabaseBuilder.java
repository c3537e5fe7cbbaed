/*
 * Converts between zan-table rows and ZanEntity. build reads the eight columns of the cursor's
 * current row by name, and deconstruct writes the same eight column names into ContentValues for
 * insertion. Because lookup is by name, column order in the query does not matter. A column absent
 * from the cursor yields index -1 from getColumnIndex.
 */
package net.calririo.db;

import android.content.ContentValues;
import android.database.Cursor;

import net.calririo.entities.ZanEntity;

public class ZanDatabaseBuilder extends DatabaseBuilder<ZanEntity>{

	@Override
	public ZanEntity build(Cursor cursor) {
		int recordid = cursor.getColumnIndex("recordid");
		int uid = cursor.getColumnIndex("uid");
		int sname = cursor.getColumnIndex("sname");
		int desc = cursor.getColumnIndex("desc");
		int hurl = cursor.getColumnIndex("hurl");
		int fans = cursor.getColumnIndex("fans");
		int follows = cursor.getColumnIndex("follows");
		int ptype = cursor.getColumnIndex("ptype");

		ZanEntity entity = new ZanEntity();
		// recordid is read as an int here, while ZanDao binds it as a string in its where clauses.
		entity.setRecordid(cursor.getInt(recordid));
		// uid is an INTEGER column in this table and is read with getInt, unlike the TEXT id of
		// the user table.
		entity.setUid(cursor.getInt(uid));
		entity.setSname(cursor.getString(sname));
		entity.setDesc(cursor.getString(desc));
		entity.setHurl(cursor.getString(hurl));
		entity.setFans(cursor.getInt(fans));
		entity.setFollows(cursor.getInt(follows));
		entity.setPtype(cursor.getInt(ptype));
		return entity;
	}

	@Override
	public ContentValues deconstruct(ZanEntity entity, int tag, String urlTag) {
		ContentValues values = new ContentValues();
		// The keys match ZAN_TABLE's column names exactly, which insert requires; a misspelled key
		// would make the insert fail.
		values.put("recordid", entity.getRecordid());
		values.put("uid", entity.getUid());
		values.put("sname", entity.getSname());
		values.put("desc", entity.getDesc());
		values.put("hurl", entity.getHurl());
		values.put("fans", entity.getFans());
		values.put("follows", entity.getFollows());
		values.put("ptype", entity.getPtype());
		return values;
	}

}
