/*
 * Maps between a user-table row and a UserEntity. build reads the cursor's current row by column
 * name, and deconstruct fills ContentValues with the same eight column names for insert or update.
 * Because columns are looked up by name, their order in the query does not matter. A column
 * missing from the cursor yields index -1 from getColumnIndex.
 */
package net.calririo.db;

import android.content.ContentValues;
import android.database.Cursor;

import net.calririo.entities.UserEntity;

public class UserDatabaseBuilder extends DatabaseBuilder<UserEntity> {

	@Override
	public UserEntity build(Cursor cursor) {
		int id = cursor.getColumnIndex("id");
		int sname = cursor.getColumnIndex("sname");
		int desc = cursor.getColumnIndex("desc");
		int hurl = cursor.getColumnIndex("hurl");
		int fans = cursor.getColumnIndex("fans");
		int follows = cursor.getColumnIndex("follows");
		int feeds = cursor.getColumnIndex("feeds");
		int ptype = cursor.getColumnIndex("ptype");

		UserEntity entity = new UserEntity();
		// The TEXT id column becomes the entity's uid; fans, follows, feeds and ptype are read as
		// ints.
		entity.setUid(cursor.getString(id));
		entity.setSname(cursor.getString(sname));
		entity.setDesc(cursor.getString(desc));
		entity.setHurl(cursor.getString(hurl));
		entity.setFans(cursor.getInt(fans));
		entity.setFollows(cursor.getInt(follows));
		entity.setFeeds(cursor.getInt(feeds));
		entity.setPtype(cursor.getInt(ptype));
		return entity;
	}

	@Override
	public ContentValues deconstruct(UserEntity entity, int tag, String urlTag) {
		// No network key is put, so an update leaves that column unchanged and an insert leaves it
		// null.
		ContentValues values = new ContentValues();
		values.put("id", entity.getUid());
		values.put("sname", entity.getSname());
		values.put("desc", entity.getDesc());
		values.put("hurl", entity.getHurl());
		values.put("fans", entity.getFans());
		values.put("follows", entity.getFollows());
		values.put("feeds", entity.getFeeds());
		values.put("ptype", entity.getPtype());
		return values;
	}

}
