/*
 * A notice-list item that Gson builds from a JSON array via json2Bean. Gson fills the private
 * fields by name, so each field name must match a reply key. The accessors adapt the raw values:
 * ct changes from seconds to milliseconds, istop becomes a boolean, and large picture URLs are
 * derived lazily from the thumbnail URLs. The nested User describes the author and maps its role
 * to display text.
 */
package net.calririo.entities;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import net.calririo.R;
import net.calririo.utils.Utils;

/**
 * 通知列表项实体
 * 
 */
public class NotifyList {
	private long ct;
	private String content;
	private String nid;
	private String[] pics;
	private String[] largePics;
	private User user;
	private int istop;
	private int issms;

	public int getIssms() {
		return issms;
	}

	public void setIssms(int issms) {
		this.issms = issms;
	}

	public String getNid() {
		return nid;
	}

	public String getContent() {
		return content;
	}

	public String[] getPics() {
		return pics;
	}

	/**
	 * Built on the first call by replacing "alumb170" with "600" in each thumbnail URL, so
	 * ".../alumb170/x.jpg" becomes ".../600/x.jpg". Later calls return the cached array. pics must
	 * be non-null.
	 */
	public String[] getLargePics() {
		if (largePics == null) {
			largePics = new String[pics.length];
			for (int i = 0; i < pics.length; i++) {
				largePics[i] = pics[i].replace("alumb170", "600");
			}
		}
		return largePics;
	}

	/**
	 * ct is stored in seconds, so 5 is returned as 5000 ms.
	 */
	public long getCt() {
		return ct * 1000;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Any non-zero istop counts as pinned.
	 */
	public boolean getIstop() {
		if (istop == 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String toString() {
		// Returns the author's name, so user must be non-null.
		return user.sname;
	}

	public static List<NotifyList> json2Bean(String json) {
		Gson gson = new Gson();
		Type type = new TypeToken<List<NotifyList>>() {
		}.getType();
		return gson.fromJson(json, type);
	}

	public static class User {
		private long userid;
		private String sname;
		private long schoolid;
		private String hurl;
		private int position;
		private int usermold;

		public long getUserid() {
			return userid;
		}

		public String getSname() {
			return sname;
		}

		public long getSchoolid() {
			return schoolid;
		}

		public String getHurl() {
			return hurl;
		}

		public int getPosition() {
			return position;
		}

		public int getUsermold() {
			return usermold;

		}

		/**
		 * usermold 0 and 1 pick fixed resource strings. Any other value defers to
		 * Utils.getPositionString with position.
		 */
		public String getPositionStr(Context context) {
			return usermold == 0 ? context.getString(R.string.registUser)
					: usermold == 1 ? context.getString(R.string.removedUser)
							: Utils.getPositionString(context, position);
		}
	}
}
