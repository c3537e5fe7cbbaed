// Stand-in for the Umeng share SDK (not served): remembers which platforms were authorized (in memory).
package com.umeng.socialize.utils;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {
	private static final Set<SHARE_MEDIA> authorized = new HashSet<SHARE_MEDIA>();

	public static synchronized boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return authorized.contains(platform);
	}

	public static synchronized void saveAuthorized(Context context, SHARE_MEDIA platform) {
		authorized.add(platform);
	}
}
