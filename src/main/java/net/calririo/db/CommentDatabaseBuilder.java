/*
 * Maps between CommentEntity and rows of a comment table using eight named columns: nid, tid,
 * recordid, content, ct, uid, sname and ptype. build reads the cursor's current row, so the caller
 * positions the cursor first, and deconstruct returns ContentValues holding the same columns.
 * Because both directions use the same names, a comment written and read back keeps every field.
 */
package net.calririo.db;

import android.content.ContentValues;
import android.database.Cursor;

import net.calririo.entities.CommentEntity;

public class CommentDatabaseBuilder extends DatabaseBuilder<CommentEntity> {

	@Override
	public CommentEntity build(Cursor c) {
		// Column positions are looked up by name, so any column order in the query works.
		int iNidIndex = c.getColumnIndex("nid");
		int iTidIndex = c.getColumnIndex("tid");
		int iRecordidIndex = c.getColumnIndex("recordid");
		int iContentIndex = c.getColumnIndex("content");
		int iCtIndex = c.getColumnIndex("ct");
		int iUidIndex = c.getColumnIndex("uid");
		int iSNameIndex = c.getColumnIndex("sname");
		int iMdIndex = c.getColumnIndex("ptype");

		CommentEntity commentEntity = new CommentEntity();
		commentEntity.setNid(c.getInt(iNidIndex));
		commentEntity.setTid(c.getInt(iTidIndex));
		commentEntity.setCt(c.getString(iCtIndex));
		commentEntity.setUid(c.getString(iUidIndex));
		commentEntity.setSname(c.getString(iSNameIndex));
		commentEntity.setContent(c.getString(iContentIndex));
		commentEntity.setRecordid(c.getInt(iRecordidIndex));
		commentEntity.setPtype(c.getInt(iMdIndex));
		return commentEntity;
	}

	@Override
	public ContentValues deconstruct(CommentEntity commentEntity, int iStatus,
			String network) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("nid", commentEntity.getNid()); // 评论id
		initialValues.put("tid", commentEntity.getTid()); // 话题ID
		initialValues.put("ct", commentEntity.getCt()); // 创建时间
		initialValues.put("content", commentEntity.getContent()); // 评论内容
		// uid, sname, ptype and recordid complete the set of columns that build reads back.
		initialValues.put("uid", commentEntity.getUid());
		initialValues.put("sname", commentEntity.getSname());
		initialValues.put("ptype", commentEntity.getPtype());
		initialValues.put("recordid", commentEntity.getRecordid());
		return initialValues;
	}

}
