/*
 * Reads and writes the family members linked to a user. getFamilyMemberList returns every row for
 * one uid, built by FamilyMemberDatabaseBuilder. addOneFamilyMember saves one member by its id: it
 * queries first, then updates the row if it exists or inserts it if not.
 */
package net.calririo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.calririo.entities.FamilyMemberEntity;

public class FamilyMemberDao implements IFamilyMemberDao {
    private DBAdapter mDBAdapter;

    private SQLiteDatabase mDb;

    public FamilyMemberDao(DBAdapter dbadapter) {
        mDBAdapter = dbadapter;
        mDb = DBAdapter.db;
    }

    @Override
    public synchronized ArrayList<FamilyMemberEntity> getFamilyMemberList(String uid) {
        Cursor mCursor = null;
        // Stays null, not empty, when no rows match or the query throws, so callers must check for
        // null.
        ArrayList<FamilyMemberEntity> mFamilyMemberList = null;

        try {
            mCursor = mDb.query(StringSQL.FAMILY_MEMBER_TABLENAME, null, "uid=?", new String[] { uid }, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mFamilyMemberList = new ArrayList<FamilyMemberEntity>();
                while (mCursor.moveToNext()) {
                    FamilyMemberEntity mFamilyMemberEntity = new FamilyMemberDatabaseBuilder().build(mCursor);
                    mFamilyMemberList.add(mFamilyMemberEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDBAdapter.closeCursor(mCursor);
        }
        return mFamilyMemberList;
    }

    @Override
    public boolean addOneFamilyMember(FamilyMemberEntity entity) {
        Cursor mCursor = null;
        ContentValues newValues;
        boolean resultFlag = false;
        try {
            newValues = new FamilyMemberDatabaseBuilder().deconstruct(entity, 0, "");

            // A lookup by member id decides between update and insert, so saving the same id twice
            // changes the row instead of adding a copy.
            mCursor = mDb.query(StringSQL.FAMILY_MEMBER_TABLENAME, null, "id = ?", new String[] { entity.getId() },
                    null, null, null);

            if (mCursor != null && mCursor.getCount() > 0) {
                int ret = mDb.update(StringSQL.FAMILY_MEMBER_TABLENAME, newValues, "id = ?",
                        new String[] { entity.getId() });
                // update returns the number of rows changed. Zero gives false.
                if (ret > 0) {
                    resultFlag = true;
                } else {
                    resultFlag = false;
                }
            } else {
                // insert returns the new row id, or -1 on failure, so a failed insert gives false.
                long ret = mDb.insert(StringSQL.FAMILY_MEMBER_TABLENAME, null, newValues);
                if (ret > 0) {
                    resultFlag = true;
                } else {
                    resultFlag = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDBAdapter.closeCursor(mCursor);
        }
        // False if an exception was thrown or no row was written.
        return resultFlag;
    }

}
