package net.calririo.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Maps one cursor row to an entity, and an entity back to column values for insert or update.
 */
public abstract class DatabaseBuilder<T> {

	/**
	 * Parse cursor data to an entity object
	 * 
	 * @param cursor
	 *            the database cursor
	 */
	public abstract T build(Cursor cursor);

	/**
	 * Deconstruct the object to ContentValues
	 * 
	 * @param iSource
	 *            the object needed to deconstruct
	 */
	public abstract ContentValues deconstruct(T iSource, int uid,
			String net_type);

}
