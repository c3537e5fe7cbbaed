/*
 * Response envelope holding a numeric result code, a message and the query payload kept as
 * unparsed text; the parsers in this package treat result 0 as success.
 */
package net.calririo.entities;

import java.io.Serializable;

public class BaseEntity implements Serializable {

	public int result;
	public String message;
	public String query;

    @Override
    public String toString() {
        return "BaseEntity{" +
                "result=" + result +
                ", message='" + message + '\'' +
                ", query='" + query + '\'' +
                '}';
    }
}
