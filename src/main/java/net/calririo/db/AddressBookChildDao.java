/*
 * Reads, writes and deletes contact rows in the address-book child table, each tagged with a user
 * id, a group id (cid) and a flag, through the SQLite handle held in DBAdapter.db. Rows become
 * AddressBookEntity objects and back through AddressBookChildDatabaseBuilder, and each query
 * cursor is released by DBAdapter.closeCursor in a finally block. AddressBookGroupDao calls these
 * methods to load, save and delete the children of each group it handles.
 */
package net.calririo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.calririo.entities.AddressBookEntity;

public class AddressBookChildDao implements IAddressBookChildDao{
	private SQLiteDatabase mDb;
	private DBAdapter mDBAdapter;
	public AddressBookChildDao(DBAdapter _dbAdapter){
		this.mDBAdapter = _dbAdapter;
		// The handle is read from the static field once here, so DBAdapter must have opened it
		// before this DAO is created.
		this.mDb = DBAdapter.db;
	}
	
	@Override
	public ArrayList<AddressBookEntity> getAddressBookChildList(String uId, int CId,int flag) {
		// Stays null when the query finds no rows or throws, so callers get null rather than an
		// empty list.
		ArrayList<AddressBookEntity> addressBookList = null;
		Cursor c = null;
		try{
			// Only uId is bound; cid and flag are ints appended to the where clause.
			c = mDb.query(StringSQL.ADDRESS_BOOK_CHILD_TABLENAME, null, "uid=? and cid =" + CId+" and flag="+flag, new String[] { uId }, null, null, null);
			if(c!=null && c.getCount() > 0){
				addressBookList = new ArrayList<AddressBookEntity>();
				while(c.moveToNext()){
					AddressBookChildDatabaseBuilder builder = new AddressBookChildDatabaseBuilder();
					AddressBookEntity addressBookEntity = builder.build(c);
					addressBookList.add(addressBookEntity);
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		finally {

			mDBAdapter.closeCursor(c);

		}
		
		return addressBookList;
	}
	


	@Override
	public ArrayList<AddressBookEntity> getAddressBookChildList(String uId, String searchName,int flag) {
		ArrayList<AddressBookEntity> addressBookList = null;
		Cursor c = null;
		// Matches names containing searchName anywhere, groups by name so each name gives one row,
		// and orders the result by id; like the cid lookup it returns null when nothing matches.
		try{
			// the search text is bound as an argument so quotes in it cannot break the query
			c = mDb.query(StringSQL.ADDRESS_BOOK_CHILD_TABLENAME, null, "uid=? and flag ="+flag+" and name like ?", new String[] { uId, "%" + searchName + "%" }, "name", null, "id");
			if(c!=null && c.getCount() > 0){
				addressBookList = new ArrayList<AddressBookEntity>();
				while(c.moveToNext()){
					AddressBookChildDatabaseBuilder builder = new AddressBookChildDatabaseBuilder();
					AddressBookEntity addressBookEntity = builder.build(c);
					addressBookList.add(addressBookEntity);
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		finally {

			mDBAdapter.closeCursor(c);

		}
		
		return addressBookList;
	}
	
	/**
	 * Stamps each entity with the given uId, cId and flag before inserting it, so the caller's
	 * objects change too. Returns true only if the loop ends without an exception; no transaction
	 * is opened here, so when AddressBookGroupDao calls this the inserts belong to its
	 * transaction.
	 */
	@Override
	public synchronized boolean saveAddressBookChildList(String uId,int cId,
			List<AddressBookEntity> sList,int flag) {
		boolean retFlag = false;
		Cursor c = null;
		try {
			for (AddressBookEntity addressBookEntity : sList) {
				ContentValues initialValues = new ContentValues();
				addressBookEntity.setUid(uId);
				addressBookEntity.setCid(cId);
				addressBookEntity.setFlag(flag);
				AddressBookChildDatabaseBuilder builder = new AddressBookChildDatabaseBuilder();
				initialValues = builder.deconstruct(addressBookEntity, 0, "");
				mDb.insert(StringSQL.ADDRESS_BOOK_CHILD_TABLENAME, null, initialValues);
			}
			retFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			mDBAdapter.closeCursor(c);
			if (sList != null && sList.size() > 0) {
			}

		}
		return retFlag;
	}

	@Override
	public boolean deleteAddressBookChildListByGroupIdUid(String uId, int CId,int flag) {
		// Always returns true; a failure in execSQL reaches the caller as an exception instead.
		String deleteSQL = "DELETE FROM " + StringSQL.ADDRESS_BOOK_CHILD_TABLENAME + " WHERE UID = ? AND CID ="+CId + " AND FLAG = "+flag;
		mDb.execSQL(deleteSQL, new Object[] { uId });
		return true;
	}

}
