/*
 * A photo record in an album, filled by Gson through its public fields, for example inside
 * ReturnAlbumPhotoEntity.photolist. It implements GrowthRecordUploadEntity.UploadListener, but its
 * own callbacks do nothing. The separate uploadListener field holds another listener set by
 * callers.
 */
package net.calririo.entities;

import java.io.Serializable;

/**
 * 相册内照片信息
 * */
public class PhotoInfoEntity implements Serializable, GrowthRecordUploadEntity.UploadListener {

    public int width;
    public int height;
    public String url;
    public String id;
    public String uid;
    public int uploadStatus;
    public String cdate;
    public String aid;
    /**
     * Being transient, this field is skipped by Java serialization and by Gson, so it is null
     * after deserializing and must be set again.
     */
    public transient GrowthRecordUploadEntity.UploadListener uploadListener;

    public void setUploadListener(GrowthRecordUploadEntity.UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public String toString() {
        return "PhotoInfoEntity{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", uid='" + uid + '\'' +
                ", cdate='" + cdate + '\'' +
                ", aid='" + aid + '\'' +
                '}';
    }

    @Override
    public void updateProgress(int progress) {

    }

    @Override
    public void onFinish() {

    }
}
