/*
 * Shows the about screen: the app name with its version, a new-version badge driven by a stored
 * preference flag, and rows that open the welcome screen, help, feedback, or start an update
 * check. The update check runs on a worker thread handed to showProgressDialog and reports back
 * only through messages to mHandler. MyHandler dismisses the progress dialog on every message,
 * then shows the download dialog, a toast, or stores the server's version details in the "abaobao"
 * preferences before showing the upgrade dialog. HttpConstants.DEBUG_UPDATE_BY_FIR chooses which
 * of the two checks runs.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.calririo.entities.VersionEntity;
import net.calririo.http.HttpConstants;
import net.calririo.utils.Utils;
import net.calririo.view.utils.DoubleButtonDialog;

import org.apache.http.message.BasicNameValuePair;

public class AboutActivity extends PortraitBaseActivity implements View.OnClickListener {

	/**
	 * Built with this activity; MyHandler keeps it only through a weak reference, so a reply
	 * arriving after the activity is gone is dropped.
	 */
	private Handler mHandler = new MyHandler(this);
	private ImageView ivBack, img_new_version;
	private RelativeLayout mRlWelcome, layout_checkVersion, rl_help, rl_feedback;
	TextView txt_versionName, tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		initFindViews();
		initViewsValue();
		initViewsEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the foreground; if Utils.getVersionName throws, the label falls
		// back to the app name alone.
		try {
			txt_versionName.setText(getResources().getString(
					R.string.app_name)
					+ " " + Utils.getVersionName(this));
		} catch (Exception e) {
			e.printStackTrace();
			txt_versionName.setText(getResources().getString(
					R.string.app_name));
		}
	}

	public void initFindViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		img_new_version = (ImageView) findViewById(R.id.img_new_version);
		mRlWelcome = (RelativeLayout) findViewById(R.id.rl_welcome);
		layout_checkVersion = (RelativeLayout) findViewById(R.id.layout_checkVersion);
		rl_help = (RelativeLayout) findViewById(R.id.rl_help);
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		txt_versionName = (TextView) findViewById(R.id.txt_versionName);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

	}

	public void initViewsValue() {
		tvTitle.setText(getString(R.string.about_abaobao));

		// Read once at creation; case 4 of MyHandler writes the same key as true, so a newly found
		// version shows the badge only the next time this screen is created.
		if (preferences.getBoolean("level_isHaveNewVersion", false))
			img_new_version.setVisibility(View.VISIBLE);
		else
			img_new_version.setVisibility(View.GONE);

	}

	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		mRlWelcome.setOnClickListener(this);
		layout_checkVersion.setOnClickListener(this);
		rl_help.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched against the fields set in initFindViews; a click from any other view
		// does nothing.
		if (v.equals(ivBack)) {
			finish();
		} else if (v.equals(mRlWelcome)) {
			Intent intent = new Intent(AboutActivity.this, WelcomeActivity.class);
			// The extra lets WelcomeActivity know it was opened from this screen.
			intent.putExtra("is_from_about", true);
			setIntentFormTo(intent);
		} else if(v.equals(layout_checkVersion)) {
			checkUpdateByToken();
		} else if(v.equals(rl_help)) {
			Intent i = new Intent();
			i.setClass(this, HelpActivity.class);
			startActivity(i);
		} else if(v.equals(rl_feedback)) {
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
		}
	}

	/**
	 * 更新版本
	 */
	// 开启子线程取最新版本号并且最新版本要求要升级的状态
	private void checkUpdateByToken() {
		// Without a network connection only a toast appears; no thread is started and no progress
		// dialog is shown.
		if (!isNetConnect(this)) {
			Toast.makeText(this, getResources().getString(R.string.common_connect_fail),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 测试版本更新
		if (HttpConstants.DEBUG_UPDATE_BY_FIR) {
			showProgressDialog(this, "",
					getString(R.string.checking_version_please_wait), new Thread() {
						@Override
						public void run() {
							super.run();
							boolean result = abaobao.checkUpdateOnFir(Utils.getVersionCode(AboutActivity.this));
							if(result) {
								mHandler.sendEmptyMessage(0);
							} else {
								mHandler.sendEmptyMessage(1);
							}
						}
					});
		} else {
			showProgressDialog(this, "",
					getString(R.string.checking_version_please_wait), new Thread(new Runnable() {

						@Override
						public void run() {
							// The message is obtained before the try so the finally block always
							// sends one: what 4 with the VersionEntity (possibly null) on success,
							// or -4 on any exception, which MyHandler handles only by dismissing
							// the progress dialog.
							Message msg = Message.obtain();
							try {
								// Starts from the token-based parameters and appends type "2" and
								// the current version name for the server lookup.
								List<BasicNameValuePair> params = getInstanceParamsByToken();
								params.add(new BasicNameValuePair("type", "2"));
								params.add(new BasicNameValuePair("ver", Utils
										.getVersionName(getApplicationContext())));
								VersionEntity entity = abaobao.getLastVersionFromServer(params);

								msg.obj = entity;
								msg.what = 4;
							} catch (Exception e) {
								e.printStackTrace();
								msg.what = -4;
							} finally {
								mHandler.sendMessage(msg);
							}
						}
					}));
		}

	}
	/**
	 * Holds the dialog currently on screen so a later call can dismiss it before creating another.
	 */
	DoubleButtonDialog mDoubleDialog;

	protected void showUpdateDialog() {
		// Dismissing first keeps repeated checks from stacking dialogs.
		dismissUpdateDialog();
		mDoubleDialog = new DoubleButtonDialog(this);
		mDoubleDialog.showDialog(getString(R.string.found_version), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The confirm button hands the download page to whatever app handles a VIEW intent
				// for that address.
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://fir.im/calririo");
				intent.setData(content_url);
				startActivity(intent);	
			}
		});

	}

	private void dismissUpdateDialog() {
		if (mDoubleDialog != null && mDoubleDialog.isShowing())
			mDoubleDialog.dismiss();
		// Cleared even when the dialog was not showing, so the next call always starts fresh.
		mDoubleDialog = null;

	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {

		private WeakReference<Activity> mActivity;

		private MyHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}
		@SuppressLint("SimpleDateFormat")
		@Override
		public void dispatchMessage(Message msg){
			super.dispatchMessage(msg);
			// The progress dialog is dismissed for every message code, including -4, and before
			// the activity check, so the spinner never outlives the reply.
			if(topProgressDialog!=null){
				topProgressDialog.dismiss();
			}

			// The weak reference is empty once the activity has been collected; nothing else is
			// touched then.
			if (mActivity.get() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				showUpdateDialog();
				break;
			case 1:
				Toast.makeText(AboutActivity.this, getResources().getString(R.string.current_is_lastest_test_version),
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				entity = (VersionEntity) msg.obj;
				// A result above zero means a newer version: its link, name, description and
				// upgrade flag are saved, the badge flag is set, the "show dialog" flag is reset
				// to false, and the check time is stored in the app's date pattern before the
				// upgrade dialog opens.
				if (entity != null && entity.result > 0) {
					// 有新版本
					SharedPreferences.Editor preferencesEdit = getSharedPreferences("abaobao",
							Context.MODE_PRIVATE).edit();
					preferencesEdit.putString("NewVersion_url", entity.versionLink);
					preferencesEdit.putString("NewVersion_name", entity.versionName);
					preferencesEdit.putString("NewVersion_desc", entity.versionDesc);
					preferencesEdit.putString("versionUpgrade", entity.versionUpgrade);
					preferencesEdit.putBoolean("level_isHaveNewVersion", true);
					preferencesEdit.putBoolean("level_isShowHaveNewVersionDialog", false);
					Date dt = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat(
							AboutActivity.this.getString(R.string.simple_date_format));
					String currentTime = sdf.format(dt);
					preferencesEdit.putString("getLastVersionTime", currentTime);
					preferencesEdit.commit();
					showUpgradeDialog(AboutActivity.this);
				} else {
					// 当前已是最新版本
					Toast.makeText(AboutActivity.this,
							getResources().getString(R.string.current_is_lastest_version),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

}
