/*
 * A Gson model of the server's reply after photos are added to an album: a result code, a message,
 * and the ids from the "query" array.
 */
package net.calririo.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 添加照片到相册成功后服务器返回值
 * */
public class ReturnAddPhotoEntity implements Serializable {
    public int result;
    public String message;
    @SerializedName("query")
    public ArrayList<String> ids;

    @Override
    public String toString() {
        return "ReturnAddPhotoEntity{" +
                "result=" + result +
                ", message='" + message + '\'' +
                ", ids=" + ids +
                '}';
    }
}
