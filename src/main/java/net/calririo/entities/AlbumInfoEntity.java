/*
 * Holds one album's fields as public strings and ints; isNew judges how recent the album is from
 * its update date.
 */
package net.calririo.entities;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlbumInfoEntity implements Serializable {

	public String id;// 相册Id
	public String name;// 相册名称
	public String logo;// 相册logo地址
	public int count;// 相册内图片数量
	public String sid;// 学校Id
	public String cid;// 班级Id
	public String uid;// 用户Id
	public String uname;// 用户名
	public String cdate;// 日期
	public String udate;// 更新日期
	public int lh;
	public int lw;

	/**
	 * isNew returns true when udate, read as yyyy-MM-dd at midnight, is not earlier than the
	 * current moment minus three days. The cutoff keeps the current time of day, so a date three
	 * days back counts as new only at exactly midnight, while a date two days back counts as new.
	 * A date that fails to parse is printed and gives false.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean isNew() {
		boolean isnew = false;
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		cal.add(Calendar.DATE, -3);
		Date date;
		try {
			date = df.parse(udate);
			Date today = cal.getTime();
			if (today.getTime() <= date.getTime()) {
				isnew = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return isnew;
	}

	@Override
	public String toString() {
		return "AlbumInfoEntity{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", logo='" + logo + '\'' +
				", count=" + count +
				", sid='" + sid + '\'' +
				", cid='" + cid + '\'' +
				", uid='" + uid + '\'' +
				", uname='" + uname + '\'' +
				", cdate='" + cdate + '\'' +
				", udate='" + udate + '\'' +
				", lh=" + lh +
				", lw=" + lw +
				'}';
	}
}
