/*
 * Holds a class id, a class name and an album count, with a toString that prints all three for
 * logging.
 */
package net.calririo.entities;

import java.io.Serializable;

public class ClassAlbumEntity implements Serializable {
	
	public String cid;
	public String cname;
	public int count;

    @Override
    public String toString() {
        return "ClassAlbumEntity{" +
                "cid='" + cid + '\'' +
                ", cname='" + cname + '\'' +
                ", count=" + count +
                '}';
    }
}
