/*
 * Keeps saved login accounts, each a username and password, in one table. saveUser reads the list
 * to remove any entry with the same username, then inserts the new one.
 */
package net.calririo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.calririo.entities.MoreUser;

public class MoreUserDaoImpl implements MoreUserDao {
	private SQLiteDatabase mDb = null;
	private DBAdapter mDBAdapter = null;

	public MoreUserDaoImpl(DBAdapter dbAdapter) {
		mDBAdapter = dbAdapter;
		mDb = DBAdapter.db;
	}

	@Override
	public ArrayList<MoreUser> getUerList() {
		ArrayList<MoreUser> loginMoreUser = new ArrayList<MoreUser>();		
		try {
			Cursor c = mDb
					.rawQuery("SELECT * FROM  "
							+ StringSQL.SAVA_USER_TABLENAME, null);
			// Reads every saved account; any exception returns the accounts read so far.
			while (c.moveToNext()) {
				MoreUser moreuser = new MoreUser();
				moreuser.id = c.getString(c.getColumnIndex("id"));
				moreuser.UserName = c.getString(c.getColumnIndex("UserName"));
				moreuser.PassWord = c.getString(c.getColumnIndex("PassWord"));			
			    loginMoreUser.add(moreuser);
			}
	
			c.close();
		} catch (Exception e) {
		}
		return loginMoreUser;
	}

	@Override
	public void saveUser(MoreUser moreuser) {
		// The delete and insert share one transaction, so an exception between them leaves the old
		// entry in place.
		mDb.beginTransaction();
		try {
			ArrayList<MoreUser> lmus=getUerList();
			if(lmus!=null&&lmus.size()>0)
			{
                   for(int i=0;i<lmus.size();i++)
                   {
                	   if(moreuser.getUserName().equals(lmus.get(i).getUserName()))
                	   {
                		   delUser(moreuser.getUserName());
                	   }
                   }
			}
			// NULL goes to the first column and the username and password to the next two; order
			// matters because no column names are given.
			mDb.execSQL("INSERT INTO " + StringSQL.SAVA_USER_TABLENAME + " VALUES (NULL, ?, ?)", 
					new Object[]{moreuser.UserName, moreuser.PassWord});		
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}	
	}

	@Override
	public void delUser(String UserName) {
		mDb.delete(StringSQL.SAVA_USER_TABLENAME, "UserName = ?",
				new String[] { UserName });
	}
}
