/*
 * Forwards debug text to logcat or standard output, but only when BuildConfig.DEBUG is set;
 * release builds skip every call.
 */
package net.calririo.utils;

import android.util.Log;

import net.calririo.BuildConfig;

/**
 * 调试日志，只在 DEBUG 构建时输出
 */
public class DebugLog {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	/** 以调用者的类名为 tag */
	public static void i(Object caller, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(caller.getClass().getSimpleName(), msg);
		}
	}

	/** 输出到标准输出 */
	public static void s(String msg) {
		if (BuildConfig.DEBUG) {
			System.out.println(msg);
		}
	}
}
