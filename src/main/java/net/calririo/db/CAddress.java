/*
 * Reads and writes Join_CAddressEntity records in the address table, each with a Cid, a Name and a
 * parent PCid. getAddressList returns the children of a parent id and getAddress the rows with a
 * given id, both built from the Cid, Name and PCid columns. saveCaddress inserts one record, and
 * exits reports whether the table holds any row at all.
 */
package net.calririo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.calririo.entities.Join_CAddressEntity;

public class CAddress implements ICAddressDao {

	private DBAdapter mDBAdapter;
	private SQLiteDatabase mDb;

	public CAddress(DBAdapter _dbAdapter) {
		this.mDBAdapter = _dbAdapter;
		this.mDb = DBAdapter.db;
	}

	@Override
	public ArrayList<Join_CAddressEntity> getAddressList(String pcid) {
		// Starts empty, so no match yields an empty list rather than null.
		ArrayList<Join_CAddressEntity> cAddress = new ArrayList<Join_CAddressEntity>();

		Cursor c = mDb.rawQuery("SELECT * FROM  "
				+ StringSQL.ADDRESS_TABLE_NAME + " where PCid=?", new String[] { pcid });

		while (c.moveToNext()) {
			Join_CAddressEntity cadressentity = new Join_CAddressEntity();
			cadressentity.Cid = c.getString(c.getColumnIndex("Cid"));
			cadressentity.Name = c.getString(c.getColumnIndex("Name"));
			cadressentity.PCid = c.getString(c.getColumnIndex("PCid"));
			cAddress.add(cadressentity);
		}
		c.close();
		return cAddress;

	}

	@Override
	public ArrayList<Join_CAddressEntity> getAddress(String cid) {
		ArrayList<Join_CAddressEntity> cAddress = new ArrayList<Join_CAddressEntity>();

		Cursor c = mDb.rawQuery("SELECT * FROM  "
				+ StringSQL.ADDRESS_TABLE_NAME + " where Cid=?", new String[] { cid });

		while (c.moveToNext()) {
			Join_CAddressEntity cadressentity = new Join_CAddressEntity();
			cadressentity.Cid = c.getString(c.getColumnIndex("Cid"));
			cadressentity.Name = c.getString(c.getColumnIndex("Name"));
			cadressentity.PCid = c.getString(c.getColumnIndex("PCid"));
			cAddress.add(cadressentity);
		}
		c.close();
		return cAddress;

	}

	@Override
	public void saveCaddress(Join_CAddressEntity caddressentity) {
		mDb.beginTransaction();
		try {
			// Values are given by position, NULL for the first column and then Cid, Name and PCid,
			// so the table's columns must be in that order.
			mDb.execSQL("INSERT INTO " + StringSQL.ADDRESS_TABLE_NAME
					+ " VALUES (NULL, ?, ?,?)",
					new Object[] { caddressentity.Cid, caddressentity.Name,
							caddressentity.PCid });
			// If execSQL throws, this is skipped and endTransaction rolls the insert back; the
			// exception still reaches the caller.
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	public boolean exits() {
		boolean exits = false;

		Cursor c = mDb.rawQuery("SELECT * FROM  "
				+ StringSQL.ADDRESS_TABLE_NAME, null);

		// A single row is enough to make this true.
		if (c.getCount() != 0) {
			exits = true;
		}

		c.close();
		return exits;
	}

}
