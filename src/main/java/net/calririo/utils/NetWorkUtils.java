/*
 * Reports whether the active network is available, and shows a toast when a mobile connection's
 * extra info is cmwap.
 */
package net.calririo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import net.calririo.R;

public class NetWorkUtils {

	public static boolean isNetConnect(Context context) {
		try {
			boolean result = false;
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo netWrokInfo = connectivity.getActiveNetworkInfo();

				if (netWrokInfo != null) {
					if (netWrokInfo.isAvailable()) {
						result = true;
						// The type name is compared to MOBILE ignoring case; the toast is only a
						// notice and leaves the result true.
						if (netWrokInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
							if (!Utils.isEmptyString(netWrokInfo.getExtraInfo()) && (netWrokInfo.getExtraInfo().equalsIgnoreCase("cmwap"))) {
								try {
									Toast.makeText(context, R.string.check_CMWAP, Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									Log.e("", "", e);
								}
							}

						}
					}
				}
			}
			return result;
		} catch (Exception e) {
			Log.w("", "Skip it!", e);
		}
		// Any exception during the check returns true, so callers carry on as if online.
		return true;
	}

}
