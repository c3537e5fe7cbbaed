/*
 * Static Android helpers: one reports whether a connected network is active, the other maps an SDK
 * return code to a localized message, shows it as a short toast and returns the text.
 */
package com.zentalix.yuanjian.family.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import net.calririo.R;

public class ToolUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline; a network
		// that exists but is not connected also gives false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 把 ReturnCode 的错误码转成提示文字并显示，返回该文字 */
	public static String getErrorInfo(Context context, int errCode) {
		int res;
		switch (errCode) {
		// SUCCESS has its own message too, so a caller that passes a non-error code still gets a
		// toast.
		case ReturnCode.SUCCESS:
			res = R.string.tg_success;
			break;
		case ReturnCode.DECIPHERING_FAIL:
		// Codes listed together fall through to one shared message.
		case ReturnCode.DECRYPT_FAIL:
			res = R.string.tg_error_decipher;
			break;
		case ReturnCode.LOGIN_FAIL:
			res = R.string.tg_error_login;
			break;
		case ReturnCode.TCS_LOAD:
			res = R.string.tg_error_tcs_load;
			break;
		case ReturnCode.USER_EXPIRE:
			res = R.string.tg_error_user_expire;
			break;
		case ReturnCode.ES_NOT_EXIST:
			res = R.string.tg_error_es_connect;
			break;
		case ReturnCode.SAME_USENAME:
		case ReturnCode.EQUALLY_USENAME:
		case ReturnCode.IPC_IDENTIFY_USER_EXISTS:
			res = R.string.tg_error_user_exists;
			break;
		case ReturnCode.USERNAME_ERROR:
			res = R.string.tg_error_username;
			break;
		case ReturnCode.LOGIN_USER_NUMBER_LIMIT:
			res = R.string.tg_error_user_limit;
			break;
		case ReturnCode.ES_NOT_AUTHORIZE:
			res = R.string.tg_error_es_authorize;
			break;
		case ReturnCode.VERSION_UPDATE:
			res = R.string.tg_error_version_update;
			break;
		case ReturnCode.FEE_ACCOUNT:
			res = R.string.tg_error_fee;
			break;
		case ReturnCode.ACCOUNT_STOP:
			res = R.string.tg_error_account_stop;
			break;
		case ReturnCode.IPC_IDENTIFY_BINDCAM_ALREADY:
			res = R.string.tg_error_bindcam_already;
			break;
		case ReturnCode.IPC_IDENTIFY_ILLEGAL_DEV:
			res = R.string.tg_error_illegal_dev;
			break;
		case ReturnCode.IPC_IDENTIFY_DEV_NOT_ACTIVATED:
			res = R.string.tg_error_dev_not_activated;
			break;
		case ReturnCode.IPC_IDENTIFY_BINDCAM_ERROR:
			res = R.string.tg_error_bindcam;
			break;
		// Any code not listed keeps res at 0, and 0 is what selects the generic message below.
		default:
			res = 0;
			break;
		}
		// Unknown codes fill the number into the tg_error_unknown format string; an unlisted -99,
		// for example, is shown with -99 in the text.
		String info = res == 0 ? context.getString(R.string.tg_error_unknown, errCode) : context.getString(res);
		// Showing a toast needs a thread with a Looper, normally the UI thread, so callers run
		// this there.
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
		return info;
	}
}
