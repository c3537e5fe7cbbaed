/*
 * Builds the settings screen. onCreate reads the "abaobao" preferences, then finds the views,
 * fills them and wires their listeners, in that order: filling needs the views found, and
 * listeners are attached only after the check boxes get their starting values. The user kind, read
 * from preferences and from AbaobaoApplication statics, decides whether the parent or the teacher
 * entry shows and what the Wi-Fi upload box defaults to. onResume refreshes the binding rows, the
 * version badge and the kindergarten row whenever the screen returns. Clicks open other
 * activities, show the logout dialog, or clear the image caches, which a delayed handler message
 * finishes.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

import net.calririo.entities.BindingInfoEntity;
import net.calririo.utils.Properties;
import net.calririo.utils.Utils;
import net.calririo.view.utils.DoubleButtonDialog;

public class SettingActivity extends PortraitBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	private ImageView ivBack;
	private TextView tvAbout, tvChangePWD, tv_clean_image_cache;
	private Button btnQuit;
	private TextView tvMobileBind;
	private TextView tvEmailBind;
	private TextView tvAccount;
	private RelativeLayout rlAccount;
	private CheckBox cbUploadWifi, cbPicQuality;
	/**
	 * Set in onResume from the binding info; onClick reads them to choose between the unbind and
	 * bind screens for each row.
	 */
	private boolean mIsBindingMobile;
	private boolean mIsBindingEmail;
	private TextView tv_information_update;
	private RelativeLayout rlBindMoblie;
	private RelativeLayout rlBindEmail;
	private View line2;
	private View line3;
	private TextView tv_yey_join;
	private RelativeLayout tvTeacherSetting;
	private RelativeLayout tv_parent_setting_relaLayout;
	private String t;
	public SharedPreferences preferences;
	/**
	 * Read in onCreate from preferences, -1 when absent, and compared with 2 in initFindViews.
	 */
	int usermold;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		preferences = getSharedPreferences("abaobao", 0);
		// The "-1" default keeps Integer.valueOf in initFindViews parseable when the key is
		// missing; a stored non-numeric value would throw NumberFormatException there.
		t = preferences.getString("t", "-1");
		usermold = preferences.getInt("usermold", -1);
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}

	public void initFindViews()
	{
		line2 = this.findViewById(R.id.line2);
		tv_parent_setting_relaLayout = (RelativeLayout) this.findViewById(R.id.tv_parent_setting_relaLayout);
		// True when the stored value parses to 0 or usermold is anything but 2, including the -1
		// default, so a missing preference shows the parent entry.
		if (Integer.valueOf(t) == 0 || usermold != 2)
		{
			// 家长：显示家长设置入口
			line2.setVisibility(View.VISIBLE);
			tv_parent_setting_relaLayout.setVisibility(View.VISIBLE);
			tv_parent_setting_relaLayout.setOnClickListener(this);
		}
		ivBack = (ImageView) findViewById(R.id.ivBack);
		btnQuit = (Button) findViewById(R.id.btn_quit);
		tvAccount = (TextView) findViewById(R.id.tv_account);
		tvTeacherSetting = (RelativeLayout) findViewById(R.id.tv_teacher_setting_layout);
		tvChangePWD = (TextView) findViewById(R.id.tv_change_pwd);
		tvAbout = (TextView) findViewById(R.id.tv_about);
		tvMobileBind = (TextView) findViewById(R.id.txt_mobile_bind);
		tvEmailBind = (TextView) findViewById(R.id.txt_email_bind);
		tv_clean_image_cache = (TextView) findViewById(R.id.tv_clean_image_cache);
		rlBindMoblie = (RelativeLayout) findViewById(R.id.rl_bind_mobile);
		rlBindEmail = (RelativeLayout) findViewById(R.id.rl_bind_email);
		rlAccount = (RelativeLayout) findViewById(R.id.rl_account);
		cbUploadWifi = (CheckBox) findViewById(R.id.cb_wifi_switch);
		cbPicQuality = (CheckBox) findViewById(R.id.cb_quality_switch);
		line3 = this.findViewById(R.id.line3);
		tv_yey_join = (TextView) findViewById(R.id.tv_yey_join);
		tv_information_update = (TextView) findViewById(R.id.tv_information_update);
	}

	public void initViewsValue()
	{
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.set);
		List<ResolveInfo> apps = getShareTargets();
		int count = apps.size();
		for (int i = 0; i < count; i++)
		{
			ResolveInfo resolve = apps.get(i);
			String pack = resolve.activityInfo.packageName;
			if (pack.equals("com.sina.weibo"))
			{
				break;
			}
		}
		String account = preferences.getString("account", "");
		tvAccount.setText("          " + account);
		String accountname = preferences.getString("accountName", "");
		String nname = preferences.getString("Nname", "");
		// An empty nickname shows the account name alone; otherwise account name "name" and
		// nickname "nick" give "name[nick]".
		if ("".equals(nname))
		{
			tv_information_update.setText(accountname);
		}
		else
		{
			tv_information_update.setText(accountname + "[" + nname + "]");
		}
		// The teacher layout shows only when the role is not "0" and UserMold is 2. The Wi-Fi key
		// ends with the uid, so uid 42 reads "upload_wifi42". A missing key leaves the box
		// unchecked in this branch and checked in the teacher branch.
		if ("0".equals(AbaobaoApplication.get_role) || AbaobaoApplication.UserMold != 2)
		{
			tvTeacherSetting.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			tv_parent_setting_relaLayout.setVisibility(View.VISIBLE);
			if (!preferences.contains("upload_wifi" + AbaobaoApplication.uid))
			{
				cbUploadWifi.setChecked(false);
			}
			else
			{
				cbUploadWifi.setChecked(preferences.getBoolean("upload_wifi" + AbaobaoApplication.uid, false));
			}
		}
		else
		{
			tvTeacherSetting.setVisibility(View.VISIBLE);
			tv_parent_setting_relaLayout.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			if (!preferences.contains("upload_wifi" + AbaobaoApplication.uid))
			{
				cbUploadWifi.setChecked(true);
			}
			else
			{
				cbUploadWifi.setChecked(preferences.getBoolean("upload_wifi" + AbaobaoApplication.uid, false));
			}
		}
		cbPicQuality.setChecked(preferences.getBoolean("pic_quality" + AbaobaoApplication.uid, false));
		// Writes both values back right away, so the per-uid keys exist after the first visit and
		// later visits use the stored value instead of the role default.
		updateWifiAndPicQuality();
	}

	public void initViewsEvent()
	{
		ivBack.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
		rlBindMoblie.setOnClickListener(this);
		rlBindEmail.setOnClickListener(this);
		tvChangePWD.setOnClickListener(this);
		// Listeners are attached after initViewsValue set the boxes, so those first setChecked
		// calls never reach onCheckedChanged.
		cbUploadWifi.setOnCheckedChangeListener(this);
		cbPicQuality.setOnCheckedChangeListener(this);
		tvTeacherSetting.setOnClickListener(this);
		btnQuit.setOnClickListener(this);
		rlAccount.setOnClickListener(this);
		tv_yey_join.setOnClickListener(this);
		tv_clean_image_cache.setOnClickListener(this);
	}

	/**
	 * Queries the activities that accept a plain-text ACTION_SEND; an empty list makes the loop in
	 * initViewsValue run zero times.
	 */
	private List<ResolveInfo> getShareTargets()
	{
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");

		final PackageManager pm = this.getPackageManager();
		return pm.queryIntentActivities(intent, 0);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// A change to either box rewrites both stored values, because updateWifiAndPicQuality
		// reads both boxes each time.
		if (buttonView.equals(cbUploadWifi))
		{
			updateWifiAndPicQuality();
		}
		else if (buttonView.equals(cbPicQuality))
		{
			updateWifiAndPicQuality();
		}
	}

	private void updateWifiAndPicQuality()
	{
		// commit writes synchronously on the calling thread and returns once the values are
		// stored.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("upload_wifi" + AbaobaoApplication.uid, cbUploadWifi.isChecked());
		editor.putBoolean("pic_quality" + AbaobaoApplication.uid, cbPicQuality.isChecked());
		editor.commit();
	}

	@Override
	public void onClick(View v)
	{
		// Views are matched through equals against each field in turn; a click on any view not
		// listed falls through with no action.
		if (v.equals(ivBack))
		{
			finish();
		}
		else if (v.equals(rlBindMoblie))
		{
			// The flag comes from the latest onResume, which runs before the screen can take
			// clicks.
			if (mIsBindingMobile)
			{
				Intent intent = new Intent(this, UnBindActivity.class);
				intent.putExtra("unbind_flag", Properties.UNBIND_MOBILE);
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(this, BindActivity.class);
				intent.putExtra("bind_flag", Properties.BIND_MOBILE);
				startActivity(intent);
			}
		}
		else if (v.equals(rlBindEmail))
		{
			if (mIsBindingEmail)
			{
				Intent intent = new Intent(this, UnBindActivity.class);
				intent.putExtra("unbind_flag", Properties.UNBIND_EMAIL);
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(this, BindActivity.class);
				intent.putExtra("bind_flag", Properties.BIND_EMAIL);
				startActivity(intent);
			}
		}
		else if (v.equals(tvAbout))
		{
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		}
		else if (v.equals(tv_parent_setting_relaLayout))
		{
			// 跳转您的老师
			Intent intent = new Intent(this, TeacherSettingActivity.class);
			startActivity(intent);
		}
		else if (v.equals(tvTeacherSetting))
		{
			// 老师设置界面
			Intent intent = new Intent(this, TeacherSettingActivity.class);
			startActivity(intent);
		}
		else if (v.equals(tvChangePWD))
		{
			Intent intent = new Intent(this, ChangepwdActivity.class);
			startActivity(intent);
		}
		else if (v.equals(btnQuit))
		{
			showExitDialog();
		}
		else if (v.equals(tv_yey_join))
		{
			// 我的幼儿园界面
			Intent intent = new Intent(this, JoinPreschoolActivity.class);
			startActivity(intent);
		}
		else if (v.equals(tv_clean_image_cache))
		{
			// 清除缓存
			showLoadingDialog("");
			// Both caches are cleared on the main thread before the message is queued; the
			// one-second delay keeps the loading dialog up until message 0 closes it.
			ImageLoader.getInstance().clearDiscCache();
			ImageLoader.getInstance().clearMemoryCache();
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (preferences.getBoolean("level_isHaveNewVersion", false))
		{
			Drawable drawable = getResources().getDrawable(R.drawable.icon_new_version);
			tvAbout.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}

		// A null result clears both flags and both texts, so either row then opens the bind
		// screen.
		BindingInfoEntity bindingInfo = getBindingInfo();
		if (bindingInfo != null)
		{
			if (!Utils.isEmptyString(bindingInfo.getMobile()))
			{
				mIsBindingMobile = true;
				tvMobileBind.setText("   " + bindingInfo.getMobile());
			}
			else
			{
				mIsBindingMobile = false;
				tvMobileBind.setText("");
			}
			if (!Utils.isEmptyString(bindingInfo.getEmail()))
			{
				mIsBindingEmail = true;
				tvEmailBind.setText("  " + bindingInfo.getEmail());
			}
			else
			{
				mIsBindingEmail = false;
				tvEmailBind.setText("");
			}
		}
		else
		{
			mIsBindingMobile = false;
			mIsBindingEmail = false;
			tvMobileBind.setText("");
			tvEmailBind.setText("");
		}
		// UserMold 2 shows the stored school name, or the unknown string when absent, and disables
		// the row so it cannot open JoinPreschoolActivity. Other users see a waiting-for-audit or
		// apply label, chosen by isapplieding, and can tap the row.
		if (AbaobaoApplication.UserMold == 2)
		{
			String schoolname = preferences.getString("sname", getString(R.string.unknown));
			tv_yey_join.setText(schoolname);
			tv_yey_join.setEnabled(false);
		}
		else
		{
			if (AbaobaoApplication.isapplieding)
			{
				tv_yey_join.setText(getResources().getString(R.string.wait_for_audit));
			}
			else
			{
				tv_yey_join.setText(getResources().getString(R.string.application_join));
			}
			tv_yey_join.setEnabled(true);
		}
		MobclickAgent.onResume(this);
	}

	/**
	 * Holds the current logout dialog so it can be closed when a new one opens or when the
	 * activity is destroyed.
	 */
	DoubleButtonDialog mDoubleDialog;

	protected void showExitDialog()
	{
		// Closing any earlier dialog first keeps at most one logout dialog shown and referenced.
		dismissExitDialog();
		mDoubleDialog = new DoubleButtonDialog(this);

		View.OnClickListener okListen = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				logoutWork();
				// Finishes each tracked activity, then empties the list so the same activities are
				// not finished again on a later logout; CLEAR_TOP then starts the login screen.
				for (int i = 0; i < AbaobaoApplication.sActivityList.size(); i++)
				{
					AbaobaoApplication.sActivityList.get(i).finish();
				}
				AbaobaoApplication.sActivityList.clear();

				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		};
		mDoubleDialog.showDialog(getString(R.string.confirm_exit), okListen);
	}

	private void dismissExitDialog()
	{
		if (mDoubleDialog != null && mDoubleDialog.isShowing())
			mDoubleDialog.dismiss();
		// The reference is cleared even when the dialog was already hidden, so the next
		// showExitDialog starts fresh.
		mDoubleDialog = null;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes a logout dialog that is still showing when the activity goes away.
		dismissExitDialog();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new MyHandler(this);

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler
	{
		private final WeakReference<Activity> mActivity;

		public MyHandler(Activity activity)
		{
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
			// Acts only while the weak reference still points at an activity. Message 0 hides the
			// loading dialog and shows the cache-cleared toast; any other code does nothing.
			if (mActivity.get() != null)
			{
				switch (msg.what)
				{
					case 0:
						{
							dismissLoadingDialog();
							AbaobaoApplication.showShortToast(R.string.cache_is_clean);
						}
						break;

					default:
						break;
				}
			}
		}
	}

}
