// Stand-in for the old Umeng analytics SDK (not served): its update setting, read by nothing here.
package com.mobclick.android;

public class UmengConstants {
	public static boolean enableCacheInUpdate = true;
}
