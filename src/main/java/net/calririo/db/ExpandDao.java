/*
 * Keeps one expand row per recordid. ExpandDatabaseBuilder converts between the row and
 * ExpandEntity in both directions. The save path queries first and then chooses update or insert,
 * so a recordid is never inserted twice through this DAO. Reads and deletes both go through the
 * same recordid filter.
 */
package net.calririo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.calririo.entities.ExpandEntity;

public class ExpandDao implements IExpandDao {
    
    private DBAdapter mDBAdapter;
    
    private SQLiteDatabase mDb;

    public ExpandDao(DBAdapter dbadapter) {
        mDBAdapter = dbadapter;
        mDb = DBAdapter.db;
    }
    
    @Override
    public ExpandEntity getExpandEntity(String recordid) {
        
        ExpandEntity entity = new ExpandEntity();
        
        Cursor mCursor = null;
        try {
            mCursor = mDb.query(StringSQL.EXPAND_TABLE_NAME, null, "recordid = ?", new String[] { recordid }, null, null, null);

            if (mCursor != null && mCursor.getCount() > 0) {

                // Moves the cursor from before-first onto the first row, because build reads
                // whatever row is current.
                mCursor.moveToNext();
                entity =  new ExpandDatabaseBuilder().build(mCursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDBAdapter.closeCursor(mCursor);
        }
        return entity;
    }

    @Override
    public boolean saveExpandEntity(ExpandEntity entity) {
        Cursor mCursor = null;
        ContentValues newValues;
        try {
            newValues = new ExpandDatabaseBuilder().deconstruct(entity, 0, "");
            
            // The recordid is turned into text with + "" to match the string selection argument,
            // e.g. 12 becomes "12".
            mCursor = mDb.query(StringSQL.EXPAND_TABLE_NAME, null, "recordid = ?", new String[] { entity.getRecordid() + "" }, null, null, null);
            
            if( mCursor!=null && mCursor.getCount()>0){
                // Updates every row with this recordid. Columns the builder left out of newValues
                // keep their stored values.
                mDb.update(StringSQL.EXPAND_TABLE_NAME, newValues, "recordid = ?", new String[] { entity.getRecordid() + "" });
            } else {
                mDb.insert(StringSQL.EXPAND_TABLE_NAME, null, newValues);
            }
        }
        catch (Exception e) {
            // Only an exception gives false; the update and insert results are not checked.
            return false;
        }
        finally {
            mDBAdapter.closeCursor(mCursor);
        }
        return true;
    }

    @Override
    public boolean deleteExpandEntity(String recordid) {
        int deletRow = 0;
        deletRow = mDb.delete(StringSQL.EXPAND_TABLE_NAME, "recordid=?", new String[] { recordid });
        // True only if at least one row was deleted.
        return deletRow > 0;
    }

}
