/*
 * Maps the nine family-member columns to FamilyMemberEntity fields one to one, by column name,
 * reading and writing every value as a string. The same column names are used in both directions,
 * so a built entity can be deconstructed back into the same row shape.
 */
package net.calririo.db;

import android.content.ContentValues;
import android.database.Cursor;

import net.calririo.entities.FamilyMemberEntity;

public class FamilyMemberDatabaseBuilder extends DatabaseBuilder<FamilyMemberEntity> {

    @Override
    public FamilyMemberEntity build(Cursor cursor) {
        // Indexes are looked up by column name on each call, so the order of the columns does not
        // matter. The cursor must already be on a row.
        final int id = cursor.getColumnIndex("id");
        final int uid = cursor.getColumnIndex("uid");
        final int type = cursor.getColumnIndex("type");
        final int name = cursor.getColumnIndex("name");
        final int sex = cursor.getColumnIndex("sex");

        final int headurl = cursor.getColumnIndex("headurl");
        final int backgroud = cursor.getColumnIndex("backgroud");
        final int birthday = cursor.getColumnIndex("birthday");
        final int createdate = cursor.getColumnIndex("createdate");

        FamilyMemberEntity tmpEntity = new FamilyMemberEntity();

        // Every column is read with getString, so a value stored as a number comes back as its
        // text form, e.g. 7 becomes "7".
        tmpEntity.setId(cursor.getString(id));
        tmpEntity.setUid(cursor.getString(uid));
        tmpEntity.setType(cursor.getString(type));
        tmpEntity.setName(cursor.getString(name));
        tmpEntity.setSex(cursor.getString(sex));
        tmpEntity.setHeadUrl(cursor.getString(headurl));
        tmpEntity.setBackgroud(cursor.getString(backgroud));
        tmpEntity.setBirthday(cursor.getString(birthday));
        tmpEntity.setCreatedate(cursor.getString(createdate));

        return tmpEntity;

    }

    @Override
    public ContentValues deconstruct(FamilyMemberEntity iSource, int uid, String net_type) {
        ContentValues newValues = new ContentValues();
        // All nine keys are always put, even when a value is null, so an update overwrites every
        // column, including with NULL.
        newValues.put("id", iSource.getId());
        newValues.put("uid", iSource.getUid());
        newValues.put("type", iSource.getType());
        newValues.put("name", iSource.getName());
        newValues.put("sex", iSource.getSex());
        newValues.put("headurl", iSource.getHeadUrl());
        newValues.put("backgroud", iSource.getBackgroud());
        newValues.put("birthday", iSource.getBirthday());
        newValues.put("createdate", iSource.getCreatedate());
        return newValues;
    }

}
