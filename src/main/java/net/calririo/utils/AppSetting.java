package net.calririo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.easemob.chat.EMChat;

import java.io.File;

import net.calririo.entities.LatestNotifyMsg;

/**
 * 应用级设置：欢迎标记、聊天账号冲突标记、各模块最新推送消息，以及清理缓存
 */
public class AppSetting {

	private static final String PREFS_NAME = "abaobao_setting";

	private static AppSetting sInstance;

	private SharedPreferences mPrefs;

	private AppSetting(Context context) {
		// The application context keeps this process-wide singleton from holding on to an
		// Activity.
		mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so two first calls can't create two instances. After the first call, the
	 * context argument is ignored.
	 */
	public static synchronized AppSetting getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AppSetting(context);
		}
		return sInstance;
	}

	/** 为真时下次启动清掉缓存和本地数据，回到登录页 */
	public boolean isWelcomed() {
		return mPrefs.getBoolean("welcomed", false);
	}

	public void setWelcomed(boolean welcomed) {
		// commit() writes synchronously, so the flag is on disk before the next launch reads it.
		mPrefs.edit().putBoolean("welcomed", welcomed).commit();
	}

	/** 聊天账号是否在别的设备登录 */
	public boolean isConflict() {
		return mPrefs.getBoolean("conflict", false);
	}

	public void setConflict(boolean conflict) {
		mPrefs.edit().putBoolean("conflict", conflict).commit();
	}

	public boolean isIMLogined() {
		return EMChat.getInstance().isLoggedIn();
	}

	public LatestNotifyMsg getLatestNotifyMsg() {
		// Missing keys read as "already read" (true), time 0 and is_indiana 0, so a fresh install
		// shows no unread badge.
		return new LatestNotifyMsg(mPrefs.getString("notif_content", null), mPrefs.getLong("notif_time", 0),
				mPrefs.getBoolean("notif_read", true), mPrefs.getString("cook_content", null),
				mPrefs.getLong("cook_time", 0), mPrefs.getBoolean("cook_read", true), mPrefs.getLong("pick_time", 0),
				mPrefs.getBoolean("pick_read", true), mPrefs.getString("title", null),
				mPrefs.getLong("publish_time", 0), mPrefs.getInt("is_indiana", 0));
	}

	public void setLatestNotifyMsg(LatestNotifyMsg msg) {
		mPrefs.edit().putString("notif_content", msg.getNotifContent()).putLong("notif_time", msg.getNotifTime())
				.putBoolean("notif_read", msg.isNotifRead()).putString("cook_content", msg.getCookContent())
				.putLong("cook_time", msg.getCookTime()).putBoolean("cook_read", msg.isCookRead())
				.putLong("pick_time", msg.getPickTime()).putBoolean("pick_read", msg.isPickRead())
				.putString("title", msg.getTitle()).putLong("publish_time", msg.getPublish_time())
				.putInt("is_indiana", msg.getIs_indiana()).commit();
	}

	/** 清除 /data/data/包名/cache */
	public void cleanInternalCache(Context context) {
		deleteChildren(context.getCacheDir());
	}

	/** 清除外部存储上的应用缓存 */
	public void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteChildren(context.getExternalCacheDir());
		}
	}

	/** 清空应用的全部 SharedPreferences */
	public void cleanSharedPreference(Context context) {
		// list() returns null when shared_prefs doesn't exist or can't be read, and then there is
		// nothing to clear.
		File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
		String[] names = dir.list();
		if (names == null) {
			return;
		}
		for (String name : names) {
			if (name.endsWith(".xml")) {
				// Strips the 4-character ".xml" suffix to get the prefs name, e.g.
				// "abaobao_setting.xml" becomes "abaobao_setting". Clearing through the editor
				// also empties the copy already loaded in memory. This clears this class's own
				// flags too.
				context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE).edit().clear()
						.commit();
			}
		}
	}

	private static void deleteChildren(File dir) {
		// A null dir (no external cache) or an unlistable one is skipped silently.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Children go first because File.delete() fails on a non-empty directory. The dir
				// passed in is emptied but kept.
				deleteChildren(file);
			}
			file.delete();
		}
	}
}
