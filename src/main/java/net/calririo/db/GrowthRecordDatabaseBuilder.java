/*
 * Maps growth record entities to and from rows of the growth record table, column by column under
 * fixed names. build reads the cursor's current row into a new GrowthRecordEntity, and deconstruct
 * produces the ContentValues that GrowthRecordDao inserts or updates. Both must list the same
 * columns for a saved record to read back with the same values.
 */
package net.calririo.db;

import android.content.ContentValues;
import android.database.Cursor;

import net.calririo.entities.GrowthRecordEntity;

/**
 * 将成长记录数据封装类
 * 
 */
public class GrowthRecordDatabaseBuilder extends
		DatabaseBuilder<GrowthRecordEntity> {
	@Override
	public GrowthRecordEntity build(Cursor cursor)
    {
        // Indexes are looked up by name, so the cursor must select these columns; only the row the
        // cursor is on is read, so callers move it first.
        int columnNid = cursor.getColumnIndex("nid");
        int columnTid = cursor.getColumnIndex("tid");
        int columnCt = cursor.getColumnIndex("ct");
        int columnCnum = cursor.getColumnIndex("cnum");
        int columnZnum = cursor.getColumnIndex("znum");
        int columnType = cursor.getColumnIndex("type");
        int columnPtype = cursor.getColumnIndex("ptype");
        int columnContent = cursor.getColumnIndex("content");
        int columnFromfeedid = cursor.getColumnIndex("fromfeedid");
        int columnIszan = cursor.getColumnIndex("iszan");
        int columnUid = cursor.getColumnIndex("uid");
        int columnFromuids = cursor.getColumnIndex("fromuids");
        int columnCommentids = cursor.getColumnIndex("commentids");
        int columnZanids = cursor.getColumnIndex("zanids");
        int columnLoginuid = cursor.getColumnIndex("loginuid");
        int columnPersonName = cursor.getColumnIndex("person_name");
        int columnSchoolid = cursor.getColumnIndex("schoolid");
        int columnClassid = cursor.getColumnIndex("classid");
        GrowthRecordEntity growthRecordEntity = new GrowthRecordEntity();
        // Integer columns use getInt and text columns getString, matching the types deconstruct
        // writes under the same names.
        growthRecordEntity.setNid(cursor.getInt(columnNid));
        growthRecordEntity.setTid(cursor.getInt(columnTid));
        growthRecordEntity.setCt(cursor.getString(columnCt));
        growthRecordEntity.setCnum(cursor.getInt(columnCnum));
        growthRecordEntity.setZnum(cursor.getInt(columnZnum));
        growthRecordEntity.setType(cursor.getInt(columnType));
        growthRecordEntity.setPtype(cursor.getInt(columnPtype));
        growthRecordEntity.setContent(cursor.getString(columnContent));
        growthRecordEntity.setFromfeedid(cursor.getInt(columnFromfeedid));
        growthRecordEntity.setIszan(cursor.getInt(columnIszan));
        growthRecordEntity.setUid(cursor.getString(columnUid));
        growthRecordEntity.setFromuids(cursor.getString(columnFromuids));
        growthRecordEntity.setCommentids(cursor.getString(columnCommentids));
        growthRecordEntity.setZanids(cursor.getString(columnZanids));
        growthRecordEntity.setLoginuid(cursor.getString(columnLoginuid));
        // person_name, schoold and classid are public fields set directly; schoold is filled from
        // the column named schoolid.
        growthRecordEntity.person_name = cursor.getString(columnPersonName);
        growthRecordEntity.schoold = cursor.getString(columnSchoolid);
        growthRecordEntity.classid = cursor.getString(columnClassid);
        return growthRecordEntity;
    }

	@Override
	public ContentValues deconstruct(GrowthRecordEntity entity, int status,
			String network) {
        ContentValues contentvalues = new ContentValues();
        // nid is written explicitly, so a stored row keeps the entity's own id, which the expand,
        // like and comment rows use as their recordid.
        contentvalues.put("nid", Integer.valueOf(entity.getNid()));
        contentvalues.put("tid", Integer.valueOf(entity.getTid()));
        contentvalues.put("ct", entity.getCt());
        contentvalues.put("cnum", Integer.valueOf(entity.getCnum()));
        contentvalues.put("znum", Integer.valueOf(entity.getZnum()));
        contentvalues.put("type", Integer.valueOf(entity.getType()));
        contentvalues.put("ptype", Integer.valueOf(entity.getPtype()));
        contentvalues.put("content", entity.getContent());
        contentvalues.put("fromfeedid", Integer.valueOf(entity.getFromfeedid()));
        contentvalues.put("iszan", Integer.valueOf(entity.getIszan()));
        contentvalues.put("fromuids", entity.getFromuids());
        contentvalues.put("commentids", entity.getCommentids());
        contentvalues.put("zanids", entity.getZanids());
        contentvalues.put("uid", entity.getUid());
        contentvalues.put("loginuid", entity.getLoginuid());
        contentvalues.put("person_name", entity.person_name);
        // The entity field schoold goes to column schoolid, the column getGrowthRecordList filters
        // on.
        contentvalues.put("schoolid", entity.schoold);
        contentvalues.put("classid", entity.classid);
        return contentvalues;
    }
}
