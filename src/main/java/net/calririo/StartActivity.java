/*
 * Launch screen that waits one second and then routes. When isWelcomed() is true, it clears the
 * internal cache, external cache and shared preferences, resets the flag and opens login.
 * Otherwise it uploads crash logs, configures the analytics, update and feedback SDKs, and after
 * the delay opens the main screen (starting role, school-level, address-book and binding loads) if
 * a token exists, or login if not. Both branches finish this activity after starting the next one.
 */
package net.calririo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.feedback.NotificationType;
import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengConstants;

import java.io.File;

import net.calririo.utils.AppSetting;
import net.calririo.utils.FileManager;
import net.calririo.utils.Properties;
import net.calririo.utils.Utils;

public class StartActivity extends PortraitBaseActivity {
	
	private AppSetting setting;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		findViewById(android.R.id.content).setBackgroundResource(R.drawable.start);
		setting = AppSetting.getInstance(this);
		if (setting.isWelcomed()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setting.cleanInternalCache(StartActivity.this);
					setting.cleanExternalCache(StartActivity.this);
					setting.cleanSharedPreference(StartActivity.this);
					// Runs after the three clean calls.
					setting.setWelcomed(false);
					startActivity(new Intent(StartActivity.this, LoginActivity.class));
					finish();
				}
			}, 1000L);
		}else{
			// A null token skips the crash-log upload.
			if(token != null)
				checkCrashLogs(token);
			/*友盟更新 */
			MobclickAgent.setAutoLocation(true); //自动定位
			MobclickAgent.setDebugMode(false);
			UmengConstants.enableCacheInUpdate=false;
			UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);
			MobclickAgent.setUpdateOnlyWifi(false);
			MobclickAgent.update(this);   //检测APP版本
			MobclickAgent.setDefaultReportPolicy(this, 2);
			MobclickAgent.updateOnlineConfig(this);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Covers both null and empty tokens.
					if(!Utils.isEmptyString(token)){
						// The "t" preference, default "0", becomes get_role, which
						// SpecialColumnActivity compares with "0".
						String userType = preferences.getString("t", "0");
						AbaobaoApplication.get_role = userType;
						getSchoolLevelNewThread(token);
						// MainActivity is started before the data loads below are launched, and
						// this activity finishes right after them.
						startActivity(new Intent(StartActivity.this, MainActivity.class));
						getAddressBookData(StartActivity.this,null, token,uid,Properties.ADDRESS_BOOK_FLAG_CONTACT);
						// 获取当前用户绑定的学校信息
						getUserBindingInfo(StartActivity.this, token);
					}else{
						startActivity(new Intent(StartActivity.this, LoginActivity.class));
					}
					finish();
				}
			}, 1000L);
		}
	}
	
	public void checkCrashLogs(final String token) {
		File file = new File(FileManager.SDPATH_CRASH);
		if (file.exists() && file.isDirectory()){
			// Files are listed once here, and uploads happen only while a network connection is
			// reported.
			final File[] logs = file.listFiles();
			if(isNetConnect(getApplicationContext())){
				new Thread(new Runnable() {
					@Override
					public void run() {
						for(int i = 0;i<logs.length;i++){
							int result = abaobao.uploadCrashFile(token, logs[i]);
							// Only a result of 0 deletes the log; failed uploads leave the file
							// for the next launch.
							if(result == 0)
								logs[i].delete();
						}
					}
				}).start();
			}
		}
	}
}
