/*
 * A Gson model of the reply after a growth record is sent. It holds a result code, a message, and
 * a nested "query" object whose two ids Gson fills by field name.
 */
package net.calririo.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 发送成长记录返回值信息
 */
public class ReturnGrowupSendEntity implements Serializable {

    public int result;
    public String message;
    @SerializedName("query")
    public Query query;

    @Override
    public String toString() {
        return "ReturnGrowupSendEntity{" +
                "result=" + result +
                ", message='" + message + '\'' +
                ", query=" + query +
                '}';
    }

    /**
     * A package-private nested type. Gson reads nid and tid from the "query" object by field name,
     * so renaming either field breaks the mapping.
     */
    static class Query implements Serializable {
        String nid;
        String tid;

        @Override
        public String toString() {
            return "Query{" +
                    "nid='" + nid + '\'' +
                    ", tid='" + tid + '\'' +
                    '}';
        }
    }
}
