/*
 * A Gson model of the album-info reply: a result code, a message, and the "query" array mapped to
 * AlbumInfoEntity items.
 */
package net.calririo.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册信息实体
 */
public class ReturnAlbumInfoEntity implements Serializable {
    public int result;
    public String message;
    /**
     * Mapped from the "query" key; a reply without it leaves albumlist null.
     */
    @SerializedName("query")
    public ArrayList<AlbumInfoEntity> albumlist;

    @Override
    public String toString() {
        return "ReturnAlbumInfoEntity{" +
                "result=" + result +
                ", message='" + message + '\'' +
                ", albumlist=" + albumlist +
                '}';
    }
}
