/*
 * A Gson model of the reply listing an album's original photos: a result code, a message, and the
 * "query" array of photos.
 */
package net.calririo.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 所有原片返回值实体
 */
public class ReturnAlbumPhotoEntity implements Serializable {

    public int result;
    public String message;
    /**
     * Each element becomes a PhotoInfoEntity whose public fields Gson fills by name; Gson skips
     * its transient listener.
     */
    @SerializedName("query")
    public ArrayList<PhotoInfoEntity> photolist;


    @Override
    public String toString() {
        return "ReturnAlbumPhotoEntity{" +
                "result=" + result +
                ", message='" + message + '\'' +
                ", photolist=" + photolist +
                '}';
    }
}
