// Stand-in for Vitamio's io.vov.vitamio.utils.Log (its player needs native libraries): formats msg with args and logs through android.util.Log.
package io.vov.vitamio.utils;

import java.util.IllegalFormatException;
import java.util.Locale;

public class Log {
	public static final String TAG = "Vitamio[Player]";

	public static void i(String msg, Object... args) {
		try {
			android.util.Log.i(TAG, String.format(Locale.US, msg, args));
		} catch (IllegalFormatException e) {
			android.util.Log.i(TAG, msg);
		}
	}
}
