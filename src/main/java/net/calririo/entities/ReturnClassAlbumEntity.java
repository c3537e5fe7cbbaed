/*
 * A Gson model of the reply listing all class albums: a result code, a message, and the "query"
 * array of ClassAlbumEntity items.
 */
package net.calririo.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 全部相册返回值实体
 */
public class ReturnClassAlbumEntity implements Serializable {

    public int result;
    public String message;
    /**
     * Bound to the "query" key; when the key is absent, classAlbumList stays null.
     */
    @SerializedName("query")
    public ArrayList<ClassAlbumEntity> classAlbumList;

    @Override
    public String toString() {
        return "ReturnClassAlbumEntity{" +
                "result=" + result +
                ", message='" + message + '\'' +
                ", classAlbumList=" + classAlbumList +
                '}';
    }
}
