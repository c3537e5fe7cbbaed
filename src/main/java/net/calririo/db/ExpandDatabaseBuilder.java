/*
 * Maps expand rows to ExpandEntity and back. The url, mention and state arrays are stored as
 * comma-joined strings and split again on read. One set of attach_* columns holds either a video
 * or an audio attachment, and uploadType tells which: 1 for video, 4 for audio. The uid and
 * net_type arguments of deconstruct are not used.
 */
package net.calririo.db;

import android.content.ContentValues;
import android.database.Cursor;

import net.calririo.entities.AudioEntity;
import net.calririo.entities.ExpandEntity;
import net.calririo.entities.VideoAttachoEntity;

public class ExpandDatabaseBuilder extends DatabaseBuilder<ExpandEntity> {
    
    @Override
    public ExpandEntity build(Cursor cursor) {
        // Column indexes are looked up by name on each call. The cursor must already sit on a row.
        final int columnRecordid = cursor.getColumnIndex("recordid");
        final int columnUrl = cursor.getColumnIndex("url");
        final int columnMention = cursor.getColumnIndex("mention");
        final int columnState = cursor.getColumnIndex("state");
        final int columnTrends = cursor.getColumnIndex("trends");
        final int columnUploadType = cursor.getColumnIndex("uploadType");
        
        final int columnAttachURL = cursor.getColumnIndex("attach_url");
        final int columnAttachPic = cursor.getColumnIndex("attach_pic");
        final int columnAttachSize = cursor.getColumnIndex("attach_size");
        final int columnAttachLength = cursor.getColumnIndex("attach_length");
        
        ExpandEntity tmpExpandEntity = new ExpandEntity();

        tmpExpandEntity.setRecordid(cursor.getInt(columnRecordid));
        // A null column leaves the array unset. split drops trailing empty entries, so "a,b,"
        // reads back as {"a","b"}, while an empty string reads back as {""}.
        if (cursor.getString(columnUrl) != null) {
            tmpExpandEntity.setUrlArr(cursor.getString(columnUrl).split(","));
        }
        if (cursor.getString(columnMention) != null) {
            tmpExpandEntity.setMentionArr(cursor.getString(columnMention).split(","));
        }
        if (cursor.getString(columnState) != null) {
            tmpExpandEntity.setStateArr(cursor.getString(columnState).split(","));
        }

        tmpExpandEntity.setTrends(cursor.getString(columnTrends));

        // Any uploadType other than 1 or 4 leaves both videoEntity and audioEntity null.
        int uploadtype = cursor.getInt(columnUploadType);
        if (uploadtype == 1) {
            tmpExpandEntity.videoEntity = new VideoAttachoEntity();
            tmpExpandEntity.videoEntity.video_url = cursor.getString(columnAttachURL);
            tmpExpandEntity.videoEntity.video_pic = cursor.getString(columnAttachPic);
            tmpExpandEntity.videoEntity.video_size = cursor.getString(columnAttachSize);
            tmpExpandEntity.videoEntity.video_length = cursor.getString(columnAttachLength);

        } else if (uploadtype == 4) {
            tmpExpandEntity.audioEntity = new AudioEntity();
            tmpExpandEntity.audioEntity.audio_url = cursor.getString(columnAttachURL);
            tmpExpandEntity.audioEntity.audio_pic = cursor.getString(columnAttachPic);
            tmpExpandEntity.audioEntity.audio_size = cursor.getString(columnAttachSize);
            tmpExpandEntity.audioEntity.audio_length = cursor.getString(columnAttachLength);

        }
        return tmpExpandEntity;

    }

    @Override
    public ContentValues deconstruct(ExpandEntity iSource, int uid, String net_type) {
        ContentValues newValues = new ContentValues();
        // The recordid is always written, so update and insert both carry the key.
        newValues.put("recordid", iSource.getRecordid());

        // Joins with commas, e.g. {"x","y","z"} becomes "x,y,z". An element that contains a comma
        // comes back as two entries on read. When the array is null, the key is left out, so an
        // update keeps the old column value.
        if (iSource.getUrlArr() != null) {
            StringBuffer sb = new StringBuffer();
            int size = iSource.getUrlArr().length;
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    sb.append(iSource.getUrlArr()[i]);
                } else {
                    sb.append("," + iSource.getUrlArr()[i]);
                }

            }
            newValues.put("url", sb.toString());
        }

        if (iSource.getMentionArr() != null) {
            StringBuffer sb = new StringBuffer();
            int size = iSource.getMentionArr().length;
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    sb.append(iSource.getMentionArr()[i]);
                } else {
                    sb.append("," + iSource.getMentionArr()[i]);
                }

            }
            newValues.put("mention", sb.toString());
        }

        if (iSource.getStateArr() != null) {
            StringBuffer sb = new StringBuffer();
            int size = iSource.getStateArr().length;
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    sb.append(iSource.getStateArr()[i]);
                } else {
                    sb.append("," + iSource.getStateArr()[i]);
                }

            }
            newValues.put("state", sb.toString());
        }

        // uploadType and attach_* are written only when an attachment exists, so on update the
        // stored attachment stays when both are null.
        if (iSource.videoEntity != null) {
            newValues.put("uploadType", 1);
            newValues.put("attach_url", iSource.videoEntity.video_url);
            newValues.put("attach_pic", iSource.videoEntity.video_pic);
            newValues.put("attach_size", iSource.videoEntity.video_size);
            newValues.put("attach_length", iSource.videoEntity.video_length);
        }

        // This runs after the video block. If both attachments are set, the audio values overwrite
        // the video ones and uploadType ends as 4.
        if (iSource.audioEntity != null) {
            newValues.put("uploadType", 4);
            newValues.put("attach_url", iSource.audioEntity.audio_url);
            newValues.put("attach_pic", iSource.audioEntity.audio_pic);
            newValues.put("attach_size", iSource.audioEntity.audio_size);
            newValues.put("attach_length", iSource.audioEntity.audio_length);
        }

        // trends is written even when it is null, so an update then stores NULL in that column.
        newValues.put("trends", iSource.getTrends());

        return newValues;
    }

}
