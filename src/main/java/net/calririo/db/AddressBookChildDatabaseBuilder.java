/*
 * Converts between AddressBookEntity and rows of the address-book child table using eight named
 * columns: id, name, userType, position, url, cid, uid and flag. build reads the cursor's current
 * row, so the caller moves the cursor onto a row first; deconstruct produces the ContentValues
 * that AddressBookChildDao inserts. Both directions use the same column names, so an entity saved
 * and read back keeps all eight values.
 */
package net.calririo.db;

import android.content.ContentValues;
import android.database.Cursor;

import net.calririo.entities.AddressBookEntity;

public class AddressBookChildDatabaseBuilder extends DatabaseBuilder<AddressBookEntity>  {

	@Override
	public AddressBookEntity build(Cursor c) {
		// Indexes are looked up by name, so any column order in the query works.
		int iIdIndex = c.getColumnIndex("id");
		int iNameIndex = c.getColumnIndex("name");
		int iUserTypeIndex = c.getColumnIndex("userType");
		int iPositionIndex = c.getColumnIndex("position");
		int iUrlIndex = c.getColumnIndex("url");
		int iCidIndex = c.getColumnIndex("cid");
		int iUidIndex = c.getColumnIndex("uid");
		int iFlagIndex = c.getColumnIndex("flag");
		
		AddressBookEntity addressBookEntity = new AddressBookEntity();
		addressBookEntity.setId(c.getInt(iIdIndex));
		addressBookEntity.setName(c.getString(iNameIndex));
		addressBookEntity.setUserType(c.getInt(iUserTypeIndex));
		addressBookEntity.setPosition(c.getInt(iPositionIndex));
		addressBookEntity.setUrl(c.getString(iUrlIndex));
		addressBookEntity.setCid(c.getInt(iCidIndex));
		addressBookEntity.setUid(c.getString(iUidIndex));
		addressBookEntity.setFlag(c.getInt(iFlagIndex));
		return addressBookEntity;
	}

	@Override
	public ContentValues deconstruct(AddressBookEntity addressBookEntity,
			int iStatus, String network) {
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("id", addressBookEntity.getId());
		initialValues.put("name", addressBookEntity.getName());
		initialValues.put("userType", addressBookEntity.getUserType());
		initialValues.put("position", addressBookEntity.getPosition());
		initialValues.put("url", addressBookEntity.getUrl());
		initialValues.put("cid", addressBookEntity.getCid());
		initialValues.put("uid", addressBookEntity.getUid());
		initialValues.put("flag", addressBookEntity.getFlag());
		return initialValues;
	}

}
