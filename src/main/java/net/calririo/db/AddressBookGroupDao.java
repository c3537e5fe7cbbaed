/*
 * Persists address-book groups for a user id and flag, each group owning a list of child contacts
 * that AddressBookChildDao stores under the group's cid. Loading fetches every group row and then
 * queries its children one group at a time; saving replaces all of a user's groups and children
 * inside one transaction by deleting first and inserting after; deleting removes children before
 * group rows because the children are found through each group's cid. All methods share the SQLite
 * handle from DBAdapter.db and release cursors through DBAdapter.closeCursor.
 */
package net.calririo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.calririo.entities.AddressBookGroupEntity;

public class AddressBookGroupDao implements IAddressBookGroupDao {
	private DBAdapter mDBAdapter;
	private SQLiteDatabase mDb;

	public AddressBookGroupDao(DBAdapter _dbAdapter) {
		this.mDBAdapter = _dbAdapter;
		this.mDb = DBAdapter.db;
	}

	@Override
	public synchronized ArrayList<AddressBookGroupEntity> getAddressBookGroupList(String uId,int flag) {
		ArrayList<AddressBookGroupEntity> addressBookGroupList = null;

		Cursor c = null;
		try {
			c = mDb.query(StringSQL.ADDRESS_BOOK_GROUP_TABLENAME, null, "uid=?"
					+ " and flag="+ flag, new String[] { uId },
					null, null, null);
			if (c != null && c.getCount() > 0) {
				addressBookGroupList = new ArrayList<AddressBookGroupEntity>();
				while (c.moveToNext()) {

					AddressBookGroupDatabaseBuilder ab_group_builder = new AddressBookGroupDatabaseBuilder();
					AddressBookGroupEntity addressBookGroup = ab_group_builder
							.build(c);
					AddressBookChildDao addressBookChildDao = new AddressBookChildDao(mDBAdapter);
					// The child query runs while this cursor is still open, adding one query per
					// group, so five groups cost six queries in all.
					addressBookGroup.setChildList(addressBookChildDao.getAddressBookChildList(uId, addressBookGroup.getCid(),flag));
					addressBookGroupList.add(addressBookGroup);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			mDBAdapter.closeCursor(c);

		}
		// Null when there are no groups or the query throws.
		return addressBookGroupList;
	}

	@Override
	public AddressBookGroupEntity getAddressBookGroupEntity(String uId,
			int cId,int flag) {

		Cursor c = null;
		// Unlike the list methods, a lookup that finds nothing or fails returns this empty entity,
		// not null.
		AddressBookGroupEntity addressBookGroupEntity = new AddressBookGroupEntity();
		try {
			c = mDb.query(StringSQL.ADDRESS_BOOK_GROUP_TABLENAME, null,
					" uid = ? and cid=" + cId+" and flag="+flag, new String[] { uId }, null, null, null);
			if (c != null && c.getCount() > 0) {
				// Only the first matching row is read if several share the uid, cid and flag.
				c.moveToNext();
				AddressBookGroupDatabaseBuilder builder = new AddressBookGroupDatabaseBuilder();
				addressBookGroupEntity = builder.build(c);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			mDBAdapter.closeCursor(c);

		}

		return addressBookGroupEntity;
	}

	@Override
	public synchronized boolean saveAddressBookGroupList(String uId,
			List<AddressBookGroupEntity> sList,int flag) {
		boolean retFlag = false;
		Cursor c = null;
		try {
			// sList.iterator() runs before beginTransaction, so a null list throws before any
			// transaction starts, and the null check in finally then skips endTransaction, keeping
			// begin and end paired.
			Iterator<AddressBookGroupEntity> it = sList.iterator();
			mDb.beginTransaction();
			// Clearing old groups and their children first makes the save a full replacement; the
			// delete runs inside this transaction, so if a later insert throws, endTransaction
			// without setTransactionSuccessful rolls the delete back as well.
			deleteAddressBookGroupListByUid(uId,flag);
			while (it.hasNext()) {
				ContentValues initialValues = new ContentValues();
				AddressBookGroupEntity addressBookGroupEntity = it.next();
				addressBookGroupEntity.setUid(uId);
				addressBookGroupEntity.setFlag(flag);
				AddressBookGroupDatabaseBuilder builder = new AddressBookGroupDatabaseBuilder();
				initialValues = builder.deconstruct(addressBookGroupEntity, 0,
						"");
				mDb.insert(StringSQL.ADDRESS_BOOK_GROUP_TABLENAME, null,
						initialValues);
				if(addressBookGroupEntity.getChildList()!=null && addressBookGroupEntity.getChildList().size()>0){
					AddressBookChildDao addressBookChildDao = new AddressBookChildDao(mDBAdapter);
					// Children are written only for groups carrying a non-empty child list, and
					// they take the group's cid as their own.
					addressBookChildDao.saveAddressBookChildList(uId,addressBookGroupEntity.getCid(),addressBookGroupEntity.getChildList(),flag);
				}
			}
			mDb.setTransactionSuccessful();
			retFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			mDBAdapter.closeCursor(c);
			if (sList != null) {
				mDb.endTransaction();

			}

		}
		return retFlag;
	}

	@Override
	public boolean deleteAddressBookGroupListByUid(String uId,int flag) {
		boolean retFlag = true;
		Cursor c = null;
		try {
			c = mDb.query(StringSQL.ADDRESS_BOOK_GROUP_TABLENAME, null, "uid=? and flag="+
					flag, new String[] { uId }, null, null, null);
			if (c != null && c.getCount() > 0) {
				// Each group's children go first, because once the group rows are gone no cid is
				// left to find them by.
				while (c.moveToNext()) {
					AddressBookGroupDatabaseBuilder builder = new AddressBookGroupDatabaseBuilder();
					AddressBookGroupEntity addressBookGroupEntity = builder.build(c);
					AddressBookChildDao addressBookChildDao = new AddressBookChildDao(mDBAdapter);
					// The result stays true only if no child delete reported false.
					if(retFlag && 
						addressBookChildDao.deleteAddressBookChildListByGroupIdUid(uId,addressBookGroupEntity.getCid(),flag)){
						retFlag=true;
					}else{
						retFlag=false;
					}
				}
			}
			String deleteSQL = "DELETE FROM " + StringSQL.ADDRESS_BOOK_GROUP_TABLENAME + " WHERE uid = ? AND FLAG = "+ flag;
			mDb.execSQL(deleteSQL, new Object[] { uId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDBAdapter.closeCursor(c);
		}
		return retFlag;
	}


}
