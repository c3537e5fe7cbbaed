/*
 * Reads and writes the comment rows of one record, keyed by recordid, and attaches a user entity
 * to each comment through UserDao. getCommentList builds each matching row with
 * CommentDatabaseBuilder, then looks up its user by uid and ptype. saveCommentList replaces a
 * record's comments: it deletes the existing rows, then inserts each entity and stores its user.
 * Every method uses the database handle copied from DBAdapter.db when the DAO is built, and
 * cursors go back to the adapter to be closed.
 */
package net.calririo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.calririo.entities.CommentEntity;

public class CommonDao implements ICommentDao {
	private DBAdapter mDBAdapter;
	private SQLiteDatabase mDb;

	public CommonDao(DBAdapter dbadapter) {
		this.mDBAdapter = dbadapter;
		// The reference is copied once, so if DBAdapter.db is later reassigned, this instance
		// keeps using the old handle.
		this.mDb = DBAdapter.db;
	}

	/**
	 * Never returns null: an empty list comes back when nothing matches or the query throws. The
	 * ptype is turned into a string for the user lookup, e.g. ptype 2 becomes "2".
	 */
	public ArrayList<CommentEntity> getCommentList(String recordid) {
		Cursor mCursor = null;
		ArrayList<CommentEntity> list = new ArrayList<CommentEntity>();
		try {
			mCursor = mDb.query(StringSQL.COMMENT_TABLE_NAME, null,
					"recordid = ?", new String[] { recordid }, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				while (mCursor.moveToNext()) {
					CommentEntity mCommenEntity = new CommentDatabaseBuilder()
							.build(mCursor);
					UserDao mUserDao = new UserDao(mDBAdapter);
					mCommenEntity.setUser(mUserDao.getUserEntityByUidPtype(
							mCommenEntity.getUid(), mCommenEntity.getPtype()
									+ ""));
					list.add(mCommenEntity);
				}

			}
		} catch (Exception e) {

		} finally {
			mDBAdapter.closeCursor(mCursor);
		}

		return list;
	}

	@Override
	public boolean saveCommentList(String recordid, List<CommentEntity> list) {

		boolean flag = false;
		Cursor mCursor = null;
		try {
			Iterator<CommentEntity> iterator = list.iterator();

			
			// Nothing wraps these steps in a transaction, so if anything throws after this delete,
			// the old rows stay gone and false is returned. A null list throws at iterator()
			// before this line, so nothing is deleted.
			deleteCommentListByRecordId(recordid);
			while (iterator.hasNext()) {
				ContentValues newValues = new ContentValues();
				CommentEntity entity = iterator.next();
				// The builder's uid and net_type arguments are given 0 and "".
				newValues = new CommentDatabaseBuilder().deconstruct(entity, 0,
						"");
				mDb.insert(StringSQL.COMMENT_TABLE_NAME, null, newValues);
				UserDao mUserDao = new UserDao(mDBAdapter);
				mUserDao.addUserEntity(entity.getUser());

			}
			// True means the loop ended without an exception; the insert results are not checked.
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDBAdapter.closeCursor(mCursor);
			if (list != null) {
				int size = list.size();

			}

		}
		return flag;
	}

	@Override
	public boolean deleteCommentListByRecordId(String recordid) {
		int deletRow = 0;
		deletRow = mDb.delete(StringSQL.COMMENT_TABLE_NAME, "recordid=?",
				new String[] { recordid });
		// True only if at least one row was removed, so a recordid with no rows gives false.
		return deletRow > 0;

	}

}
