/*
 * Maps between AddressBookGroupEntity and rows of the address-book group table, reading and
 * writing the same six columns in both directions. build reads the cursor's current row, so the
 * caller positions the cursor first. The group's child list is neither read nor written here,
 * which is why AddressBookGroupDao loads and saves children separately through
 * AddressBookChildDao.
 */
package net.calririo.db;

import android.content.ContentValues;
import android.database.Cursor;

import net.calririo.entities.AddressBookGroupEntity;

public class AddressBookGroupDatabaseBuilder extends DatabaseBuilder<AddressBookGroupEntity>  {

	@Override
	public AddressBookGroupEntity build(Cursor c) {
		//(cid,cname,sid,gtype,uid,flag)
		int iCidIndex = c.getColumnIndex("cid");
		int iCnameIndex = c.getColumnIndex("cname");
		int iSidIndex = c.getColumnIndex("sid");
		int iGTypeIndex = c.getColumnIndex("gtype");
		int iUidIndex = c.getColumnIndex("uid");
		int iFlagIndex = c.getColumnIndex("flag");
		AddressBookGroupEntity addressBookGroupEntity = new AddressBookGroupEntity();
		
		addressBookGroupEntity.setCid(c.getInt(iCidIndex));
		addressBookGroupEntity.setCname(c.getString(iCnameIndex));
		addressBookGroupEntity.setSid(c.getInt(iSidIndex));
		addressBookGroupEntity.setGtype(c.getInt(iGTypeIndex));
		addressBookGroupEntity.setUid(c.getString(iUidIndex));
		addressBookGroupEntity.setFlag(c.getInt(iFlagIndex));
		return addressBookGroupEntity;
	}

	@Override
	public ContentValues deconstruct(AddressBookGroupEntity addressBookGroupEntity,
			int iStatus, String network) {
		
		// The result feeds one insert in AddressBookGroupDao, which has already stamped uid and
		// flag on the entity.
		ContentValues initialValues = new ContentValues();
		initialValues.put("cid", addressBookGroupEntity.getCid());
		initialValues.put("cname", addressBookGroupEntity.getCname());
		initialValues.put("sid", addressBookGroupEntity.getSid());
		initialValues.put("gtype", addressBookGroupEntity.getGtype());
		initialValues.put("uid", addressBookGroupEntity.getUid());
		initialValues.put("flag", addressBookGroupEntity.getFlag());
		return initialValues;
	}

}
