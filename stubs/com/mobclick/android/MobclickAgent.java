// Stand-in for the old Umeng analytics SDK (not served): no analytics service here, every call is a no-op.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void update(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setAutoLocation(boolean auto) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
	}
}
