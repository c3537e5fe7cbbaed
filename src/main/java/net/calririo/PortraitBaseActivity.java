/*
 * Base activity for the app's screens. onCreate locks portrait orientation, opens the local
 * database and builds the HTTP API client and the image-loader options. It also copies the stored
 * login and settings from the "abaobao" preferences into static fields of AbaobaoApplication.
 * Subclasses then call its helpers, many of which run network calls on new threads and hand
 * results back to the two Handlers. These Handlers write preferences and either return to
 * StartActivity after wiping data or broadcast a new-version notice. Static lists cache
 * address-book and family data across activity instances. onCreate must run before any helper,
 * because preferences, dbHelper and abaobao are null until then.
 */
package net.calririo;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.calririo.db.AddressBookGroupDao;
import net.calririo.db.DBAdapter;
import net.calririo.db.FamilyMemberDao;
import net.calririo.entities.AddressBookEntity;
import net.calririo.entities.AddressBookGroupEntity;
import net.calririo.entities.BindingInfoEntity;
import net.calririo.entities.FamilyMemberEntity;
import net.calririo.entities.StudentInfoEntity;
import net.calririo.entities.UserLogin;
import net.calririo.entities.VersionEntity;
import net.calririo.http.AbaobaoGet2Api;
import net.calririo.http.AbaobaoGet2ApiImpl;
import net.calririo.service.UpdateBarService;
import net.calririo.utils.AppSetting;
import net.calririo.utils.DebugLog;
import net.calririo.utils.FileManager;
import net.calririo.utils.Properties;
import net.calririo.utils.Utils;
import net.calririo.view.utils.AbsCustomAlertDialog;
import net.calririo.view.utils.LoadingDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ウィンドウを表示固定するクラス
 */
public class PortraitBaseActivity extends ActivityGroup {
	public static List<AddressBookEntity> childList;
	/**
	 * Written by the worker thread in getAddressBookData, so it is shared by every activity
	 * instance.
	 */
	public static List<AddressBookGroupEntity> groupList;
	/**
	 * Loaded once by getFamilyMemberList and then returned as is; later database changes are not
	 * reread while it is non-null.
	 */
	public static List<FamilyMemberEntity> sFamilyMemberList;
	
	/**
	 * Static, so a second showProgressDialog call from any instance replaces the reference the
	 * listeners use.
	 */
	protected static ProgressDialog topProgressDialog = null;
	/**
	 * Set to true only when the progress dialog is cancelled; the worker thread is never
	 * interrupted, so it must poll this flag itself.
	 */
	protected boolean topIsCancel = false;
	public AbaobaoGet2Api abaobao = null;
	public DBAdapter dbHelper = null;
	public String uid;
	public String username;
	public SharedPreferences preferences;
	public String token;
	Dialog dialog;
	Toast toast;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions displayOptions;
	protected DisplayImageOptions headDisplayOptions;
	protected Display display;
	private AlertDialog.Builder builder;
	private LoadingDialog mLoadingDialog;
	protected SharedPreferences sharedPreferencesRefreLoginUser;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * may touch the UI. For what 1, msg.obj is a UserLogin: a non-null user stores its query
	 * string as the new token and clears AbaobaoApplication.bBadToken. A null user, like what 2,
	 * wipes the database and preferences and returns to StartActivity.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1:
					UserLogin user = (UserLogin) msg.obj;
					Editor editor = preferences.edit();
					if (user != null) {
						editor.putString("token", user.getQuery());
						editor.commit();
						AbaobaoApplication.bBadToken = false;
					} else {
						dbHelper.logoutClear();
						preferences.edit().clear().commit();
						preferences.edit().commit();
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), StartActivity.class);
						// With CLEAR_TOP, if StartActivity is already in the task, the activities
						// above it are finished instead of stacking a new copy.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
					break;
				case 2:
					dbHelper.logoutClear();
					preferences.edit().clear().commit();
					preferences.edit().commit();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), StartActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
	
					// The text shown is the last error held by the shared API client, read after
					// the wipe; no toast appears when it is empty.
					if(!TextUtils.isEmpty(abaobao.getErrorMessage())){
						Toast.makeText(PortraitBaseActivity.this,abaobao.getErrorMessage(),
					    Toast.LENGTH_SHORT).show();	
					}
					
					break;
			}
		}
	};
	/**
	 * Receives what 4 from checkUpdate's thread; the -4 sent on failure matches no case, so a
	 * failed check writes nothing.
	 */
	Handler upgradeHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				SharedPreferences.Editor preferencesEdit = getSharedPreferences("abaobao", 0).edit();
				// Kept in the public entity field, so the last result stays readable after the
				// message is handled.
				entity = (VersionEntity) msg.obj;
				
				// A null entity or a result of zero or less clears both new-version flags. A
				// positive result stores link, name, description and the versionUpgrade string,
				// sets both flags and broadcasts "version_new_notification".
				if (entity == null 
						|| entity.result <= 0) {
					preferencesEdit.putBoolean("level_isHaveNewVersion", false);
					preferencesEdit.putBoolean("level_isShowHaveNewVersionDialog", false);
				}
				if(entity!=null&&entity.result>0){
					preferencesEdit.putString("NewVersion_url", entity.versionLink);
					preferencesEdit.putString("NewVersion_name", entity.versionName);
					preferencesEdit.putString("NewVersion_desc", entity.versionDesc);	
					preferencesEdit.putString("versionUpgrade", entity.versionUpgrade);
					preferencesEdit.putBoolean("level_isHaveNewVersion", true);
					preferencesEdit.putBoolean("level_isShowHaveNewVersionDialog", true);		
					
					Intent intent = new Intent();
					intent.setAction("version_new_notification");
					sendBroadcast(intent);
				}
				// The check date is stored with the pattern yyyy年MM月dd日 in both outcomes; all
				// edits go out in the single commit below.
				Date dt = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				String currentTime = sdf.format(dt);
				preferencesEdit.putString("getLastVersionTime", currentTime);
				preferencesEdit.commit();
				break;
			}
		}
	};
	public VersionEntity entity;
	
	public static int timeline;
	public static int photo;
	public static int attend;
	public static int video;
	public static int news;
	public static int activity;
	public static int note;
	public static int cook;
	public static int weekplan;
	
	/**
	 * One in-memory cache per address-book flag value; see saveAddressBookData and
	 * getAddressBookList.
	 */
	public static List<AddressBookGroupEntity> sAddressBookList;
	public static List<AddressBookGroupEntity> sAddressBookGroupSelectList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Screen size is taken from the default display at creation, so it is recorded in portrait
		// or landscape depending on the current rotation.
		AbaobaoApplication.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		AbaobaoApplication.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		sharedPreferencesRefreLoginUser = getSharedPreferences(AbaobaoApplication.refreLoginUser, Activity.MODE_PRIVATE);
		dbHelper = new DBAdapter(getApplicationContext());
		// The adapter must be opened before the DAO helpers and the Handlers' logoutClear calls
		// use it.
		dbHelper.open();
		abaobao = getInstance();
		imageLoader = ImageLoader.getInstance();
		preferences = getSharedPreferences("abaobao", MODE_PRIVATE);
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at
        // the cost of alpha. Images are stretched to the target size exactly and cached both in
        // memory and on disc.
        displayOptions = new DisplayImageOptions.Builder()  
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)  
        .cacheInMemory(true)  
        .cacheOnDisc(true)  
        .build();
        
        // Head images fall back to ico_large_portrait when the URI is empty or loading fails.
        headDisplayOptions = new DisplayImageOptions.Builder()
        .showImageOnFail(R.drawable.ico_large_portrait)
	    .showImageForEmptyUri(R.drawable.ico_large_portrait)
	    .showImageForEmptyUri(R.drawable.ico_large_portrait)  
	    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	    .bitmapConfig(Bitmap.Config.RGB_565)  
	    .cacheInMemory(true)
	    .cacheOnDisc(true)
	    .build();
        
        // Globals are filled before the activity registers itself, so code walking sActivityList
        // sees consistent settings.
        checkToken();
		AbaobaoApplication.sActivityList.add(this);
		// Directory setup touches storage, so it runs off the main thread; checkSDCard only posts
		// to handler, which is allowed from any thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				createSdCard();
			}
		}).start();
		
	}
	
	/*
	 * 取得tokenから、ユーザ情報設定
	 */
	protected void checkToken() {
		// A stored uid must be numeric: parseInt throws NumberFormatException otherwise. An empty
		// uid leaves AbaobaoApplication.uid unchanged.
		uid = preferences.getString("uid", "");
		username = preferences.getString("username", "");
		if(!Utils.isEmptyString(uid)){
			AbaobaoApplication.uid = Integer.parseInt(uid);
		}

		display = getWindowManager().getDefaultDisplay();
		
		// A token already set on this instance wins; otherwise the stored one is used, or an empty
		// string if none was stored.
		token = token != null ? token : preferences.getString("token", "");
		AbaobaoApplication.token=token;
		
		// Per-user keys append the uid, e.g. uid 42 reads "upload_wifi42"; this relies on
		// AbaobaoApplication.uid having been set just above.
		AbaobaoApplication.isSetUploadWifi=preferences.getBoolean("upload_wifi"+AbaobaoApplication.uid, false);
		AbaobaoApplication.UserMold=preferences.getInt("usermold", -1);
		AbaobaoApplication.get_role=preferences.getString("t", "0");
		
		// The teacher path needs both a role other than "0" and UserMold 2. For example, role "1"
		// with UserMold 2 gives the teacher string, accountName and ptype 0. Role "1" with
		// UserMold 1, or role "0", gives the family string and the stored identity name and ptype.
		AbaobaoApplication.role_name=("0".equals(AbaobaoApplication.get_role)||AbaobaoApplication.UserMold!=2)?getResources().getString(R.string.family):getResources().getString(R.string.teacher);

		if("0".equals(AbaobaoApplication.get_role)||AbaobaoApplication.UserMold!=2){
			AbaobaoApplication.user_name=preferences.getString("isSelectIdentity_name","");
			AbaobaoApplication.ptype=preferences.getInt("isSelectIdentity_name_ptype", -1);
		}else{
			AbaobaoApplication.user_name=preferences.getString("accountName", "");
			AbaobaoApplication.ptype=0;
		}
		
		AbaobaoApplication.bSchoolLevel=preferences.getBoolean("school_lever", false);
		AbaobaoApplication.pic_quality=preferences.getBoolean("pic_quality"+AbaobaoApplication.uid, false);
		
		AbaobaoApplication.class_name=preferences.getString("classname", "");
	}
	
	/**
	 * Lazy creation, so onCreate and subclasses share one client per instance.
	 */
	protected AbaobaoGet2Api getInstance() {
		if (abaobao == null) {
			abaobao = new AbaobaoGet2ApiImpl();
		}
		return abaobao;
	}
	
	
	/**
	 * Builds an optional first pair, then Token, from and to. For example, ("cid", "7", 0, 20)
	 * gives cid=7, Token, from=0, to=20; an empty name skips the first pair. It uses the token
	 * field as it stands, unlike getInstanceParamsByToken.
	 */
	protected List<NameValuePair> getInstanceParams(String temp_name, String temp_value, int from, int to) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (!Utils.isEmptyString(temp_name)) {
			params.add(new BasicNameValuePair(temp_name, temp_value));
		}
		params.add(new BasicNameValuePair("Token", token));
		params.add(new BasicNameValuePair("from", (from + "")));
		params.add(new BasicNameValuePair("to", to + ""));
		return params;
	}
	
	/**
	 * isActive is cleared only when no process of this package reports foreground importance, so
	 * switching between the app's own activities keeps it set.
	 */
	protected void onStop() {
		super.onStop();
		
		if(!isAppOnForeground()){
			AbaobaoApplication.isActive = false;
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		try{
			// Errors from the push library here are swallowed; onPause makes its call unguarded.
			JPushInterface.onResume(this);
		}catch (Exception e) {
		}
		
	};
	
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		
	};
	
	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the shared list never holds a destroyed activity.
		AbaobaoApplication.sActivityList.remove(this);
		super.onDestroy();
	};
	
	/**
	 * Rereads the token from preferences on each call, picking up a token refreshed by handler
	 * case 1, and updates the token field too.
	 */
	public List<BasicNameValuePair> getInstanceParamsByToken() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		token = preferences.getString("token", "");
		params.add(new BasicNameValuePair("Token", token));
		return params;
	}
	
	/*
	 * アクティビティを遷移する
	 */
	protected void setIntentFormTo(Activity ctx, Class<?> toCtx) {
		// Starts the activity from ctx, which need not be this instance.
		Intent intent = new Intent(ctx, toCtx);
		ctx.startActivity(intent);
	}
	
	
	protected void setIntentFormTo(Intent intent) {
		startActivity(intent);
	}
	
	/**
	 * 待機プログレスバー
	 * 
	 * @param String title 
	 * @param String msg 
	 * @param Thread progressThread 
	 */
	protected void showProgressDialog(Context ct,String title, String msg, Thread progressThread) {
		// Indeterminate and cancelable: the back key cancels the dialog, while touches outside are
		// ignored because of the next line.
		topProgressDialog = ProgressDialog.show(ct,title, msg, true, true);
		topProgressDialog.setCanceledOnTouchOutside(false);
		topIsCancel = false;
		// ダイアログを閉じられるようにする
		topProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				topProgressDialog.dismiss();
			}
		});
		topProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			// Cancelling only marks topIsCancel; the thread passed in keeps running.
			public void onCancel(DialogInterface dialog) {
				// ダイアログがキャンセルされた場合
				topProgressDialog.dismiss();
				topIsCancel = true;
				
			}
		});
		// スレッド開始
		progressThread.start();
	}
	
	
	/**
	 * True only when the active network's type name is exactly "WIFI" and it is available; a
	 * "MOBILE" network or no active network gives false.
	 */
	public static boolean isWifiNetConnect(Context context) {
		boolean connected = false;
		ConnectivityManager localConnectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
		if (localConnectivityManager != null) {
			NetworkInfo netWrokInfo = localConnectivityManager.getActiveNetworkInfo();
			if (netWrokInfo != null) {
				String typeName = netWrokInfo.getTypeName();
				if (typeName.equals("WIFI") && netWrokInfo.isAvailable()) {
					connected = true;
				}
			}
		}

		return connected;
	}

	
	
	/**
	 * ct must be an Activity; any other Context throws ClassCastException, which is caught and
	 * logged like every other failure here.
	 */
	public void hideInputManager(Context ct) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			boolean isOpen = inputMethodManager.isActive();
			if (isOpen && ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE) != null) && ((Activity) ct).getCurrentFocus() != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((Activity) ct).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			Log.e("KDActivity","hideInputManager Catch error,skip it!", e);
		}
	}

	/**
	 * Flag 0 requests the soft keyboard without forcing it; failures are logged and ignored.
	 */
	public void showInputManager(View v){
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(v, 0);
		} catch (Exception e) {
			Log.e("KDActivity","showInputManager Catch error,skip it!", e);
		}
	}
	
	
	/**
	 * Any available active network counts, whatever its type.
	 */
	public static boolean isNetConnect(Context context) {
		boolean connected = false;
		ConnectivityManager localConnectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
		if (localConnectivityManager != null) {
			NetworkInfo netWrokInfo = localConnectivityManager.getActiveNetworkInfo();
			if (netWrokInfo!= null && netWrokInfo.isAvailable()) {
				connected = true;
			}
		}
		return connected;
	}
	
	/**
	 * A custom layout is inflated on every call, but one Toast per activity is reused. Below API
	 * 11 the showing toast is cancelled first so the new text replaces it.
	 */
	public void show_net_prompt(String content){
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.my_toast,(LinearLayout) findViewById(R.id.my_toast));
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(content);
		text.setTypeface(Typeface.DEFAULT_BOLD);
		try {
			if (toast == null) {
				toast = new Toast(getApplicationContext());
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
			}else{
				if(Build.VERSION.SDK_INT<11) {
					toast.cancel();
				}
				toast.setView(layout);
				toast.show();
			}
		} catch (Exception excp) {
			 excp.printStackTrace();
		}
	}
	
	/*
	 * ローカルにある家族情報を取得
	 */
	public List<FamilyMemberEntity> getFamilyMemberList() {
		// The uid field falls back to the stored value when empty.
		if (Utils.isEmptyString(uid)) {
			uid = preferences.getString("uid", "");
		}

		// Only the first call queries the database. Because the list is static, later callers get
		// the list loaded for whichever uid was current then.
		if (sFamilyMemberList == null) {
			FamilyMemberDao familyMemberDao = new FamilyMemberDao(dbHelper);
			sFamilyMemberList = familyMemberDao.getFamilyMemberList(uid);
		}
		
		return sFamilyMemberList;
	}

	
	/*
	 * 親電話番号、メルアドを保存する（APP設定にだけ使う）
	 */
	public void saveBindingInfo(BindingInfoEntity entity) {
		// Keys carry the uid, e.g. "mobile42" and "email42". A null entity leaves the stored
		// values untouched.
		if(Utils.isEmptyString(uid)) {
			uid = preferences.getString("uid", "");
		}

		if(entity != null) {
			Editor editor = preferences.edit();
			editor.putString("mobile" + uid, entity.getMobile());
			editor.putString("email" + uid, entity.getEmail());
			editor.commit();
		}
	}
	
	/**
	 * checkToken reads this key back into AbaobaoApplication.bSchoolLevel.
	 */
	public void saveSchoolLever(boolean isOpen) {
		Editor editor = preferences.edit();
		editor.putBoolean("school_lever", isOpen);
		editor.commit();
	}
	
	/**
	 * Returns null when both the stored mobile and email are empty; otherwise an entity with both
	 * values, either of which may be empty.
	 */
	public BindingInfoEntity getBindingInfo() {
		
		if(Utils.isEmptyString(uid)) {
			uid = preferences.getString("uid", "");
		}
		
		String mobile = preferences.getString("mobile" + uid, "");
		String email = preferences.getString("email" + uid, "");
		BindingInfoEntity entity = null;
		if(!Utils.isEmptyString(mobile) || !Utils.isEmptyString(email)) {
			entity = new BindingInfoEntity();
			entity.setMobile(mobile);
			entity.setEmail(email);
		}
		
		return entity;
	}
	
	/**
	 * A null list is ignored. Flags other than the two known ones are still persisted through the
	 * DAO but are not cached in memory.
	 */
	public void saveAddressBookData(List<AddressBookGroupEntity> list, String uid, int flag) {
		if(list != null) {
			if (flag == Properties.ADDRESS_BOOK_FLAG_CONTACT) {
				sAddressBookList = list;
			} else if (flag == Properties.ADDRESS_BOOK_FLAG_GROWTH_SELECT) {
				sAddressBookGroupSelectList = list;
			}
			
			AddressBookGroupDao addressBookDao = new AddressBookGroupDao(dbHelper);
			addressBookDao.saveAddressBookGroupList(uid, list, flag);
		}
	}
	
	/**
	 * Always queries the database. Only the GROWTH_SELECT flag returns the list. For CONTACT the
	 * result goes into sAddressBookList and the method returns null, as it does for any other
	 * flag.
	 */
	public List<AddressBookGroupEntity> getAddressBookList(String uid, int flag) {
		if (Utils.isEmptyString(uid)) {
			uid = preferences.getString("uid", "");
		}
		
		if (flag == Properties.ADDRESS_BOOK_FLAG_CONTACT) {
			AddressBookGroupDao addressBookDao = new AddressBookGroupDao(dbHelper);
			sAddressBookList = addressBookDao.getAddressBookGroupList(uid, flag);
			
		} else if (flag == Properties.ADDRESS_BOOK_FLAG_GROWTH_SELECT) {
			AddressBookGroupDao addressBookDao = new AddressBookGroupDao(dbHelper);
			sAddressBookGroupSelectList = addressBookDao.getAddressBookGroupList(uid, flag);
			return sAddressBookGroupSelectList;
			
		}
		
		return null;
	}
	
	/**
	 * Nothing runs, and the handler gets no message, when the role is "0". A list found locally is
	 * sent with what 0, since Message.obtain clears what. A list fetched from the server gives
	 * what 1, and any exception gives -1. Because getAddressBookList returns null for CONTACT,
	 * that flag always goes to the server.
	 */
	protected void getAddressBookData(final Context context, final Handler handler, final String token, final String uid, final int flag) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = Message.obtain();
				if (!AbaobaoApplication.get_role.equals("0")) {
					try {
						groupList = getAddressBookList(uid, flag);
						msg.obj = null;
						if(groupList == null){
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("Token", token));
							groupList = abaobao.getAddressBookGroupList(params);
							// A null server result throws here and is reported as -1; an empty
							// result is not saved.
							if (groupList.size() > 0) {
								saveAddressBookData(groupList, uid, flag);
							}
							msg.what = 1;
						}
					} catch (Exception e) {
						msg.what = -1;
					} finally {
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}
				}
			}
		}).start();
	}
	
	//電話番号を保存する
	public void getUserBindingInfo(final Context context, final String token) {
		// Runs on its own thread with no callback; the result is written by saveBindingInfo, which
		// ignores null.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("Token", token));
				BindingInfoEntity bindingInfoEntity = abaobao.getBindingInfo(params);
				saveBindingInfo(bindingInfoEntity);
			}
		}).start();
	}
	
	/*
	 * 起動時ApkUrl確認
	 */
	protected void checkUpdate() {
		// Offline, nothing is sent to upgradeHandler, so the stored check date and flags keep
		// their old values.
		if (isNetConnect(this)) {
			Thread myThread = new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = Message.obtain();
					try {
						// Sends the stored Token, type=2 and the installed version name.
						List<BasicNameValuePair> params = getInstanceParamsByToken();
						params.add(new BasicNameValuePair("type","2"));
						params.add(new BasicNameValuePair("ver",Utils.getVersionName(getApplicationContext())));
						VersionEntity entity = abaobao.getLastVersionFromServer(params);
						msg.obj = entity;
						msg.what = 4;
					} catch (Exception e) {
						// The empty string concatenation keeps Log.e from receiving a null
						// message.
						Log.e("", e.getMessage()+"");
						msg.what = -4;
					} finally {
						upgradeHandler.sendMessage(msg);
					}
				}
			});
			myThread.start();
		}
	}

	
	/**
	 * Reads the values upgradeHandler stored, so checkUpdate must have succeeded earlier for the
	 * dialog to have content. The dialog cannot be dismissed with the back key.
	 */
	protected void showUpgradeDialog(Context ct) {
		final String d_url = preferences.getString("NewVersion_url", "");

		builder = new AlertDialog.Builder(ct).setCancelable(false)
				.setTitle(getString(R.string.UMUpdateTitle) 
						+ preferences.getString("NewVersion_name", ""))
				.setMessage(preferences.getString("NewVersion_name", "") != null ? preferences.getString("NewVersion_desc", "") : "")
				.setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without an SD card the dialog stays open and only a toast is shown. With
						// a card and a blank URL, the dialog simply closes.
						if (FileManager.checkSDCardExist()) {
							dialog.dismiss();
							if (d_url != null&& !d_url.trim().equals("")) {
								try {
									Intent updateIntent = new Intent()
											.setClass(PortraitBaseActivity.this,UpdateBarService.class);
									updateIntent.putExtra("titleId",R.string.app_name);
									updateIntent.putExtra("address",d_url);
									startService(updateIntent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}else{
							Toast.makeText(PortraitBaseActivity.this,R.string.check_no_sdcard_please_enable_sdcard, Toast.LENGTH_LONG).show();
						}
						
					}
				});
		

		// parseBoolean accepts "true" in any case. When true, no negative button is added, leaving
		// the upgrade button as the only way out.
		boolean upgrade = Boolean.parseBoolean(getSharedPreferences("abaobao",0).getString("versionUpgrade", "false"));
		if (!upgrade) {
			builder.setNegativeButton(R.string.UMNotNow,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}

		dialog = builder.create();
		// TYPE_SYSTEM_ALERT shows the dialog as a system-level window, which needs the
		// SYSTEM_ALERT_WINDOW permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}
	
	/**
	 * Skipped for role "0", like getSchoolLevel itself; runs the blocking call off the calling
	 * thread.
	 */
	protected void getSchoolLevelNewThread(final String token) {
		if (!"0".equals(AbaobaoApplication.get_role)) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					getSchoolLevel(token);
				}
			}).start();
		}
	}
	
	/**
	 * The finally block always stores b. If the API call throws, false is saved and published, and
	 * the exception still propagates to the caller.
	 */
	protected void getSchoolLevel(String token) {
		if (!"0".equals(AbaobaoApplication.get_role)) {
			boolean b = false;
			try {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("Token", token));
				b=abaobao.getSchoolLevel(params);
			}  finally {
				saveSchoolLever(b);
				AbaobaoApplication.bSchoolLevel=b;
			}
		}
	}
	
	/**
	 * Fields are copied in order. An exception stops the copy, leaving the remaining fields unset;
	 * a null infoEntity yields an empty entity.
	 */
	protected FamilyMemberEntity tranFamilyInfoToFamilyMember(StudentInfoEntity infoEntity) {
		FamilyMemberEntity entity = new FamilyMemberEntity();
		try {
			entity.setId(infoEntity.getPid());
			entity.setUid(infoEntity.getUid());
			entity.setType(infoEntity.getType());
			entity.setName(infoEntity.getName());
			entity.setSex(infoEntity.getSex());
			entity.setHeadUrl(infoEntity.getHurl());
			entity.setBackgroud(infoEntity.getBackgroud());
			entity.setBirthday(infoEntity.getBirthday());
			entity.setAge(infoEntity.getAge());
			entity.setCname(infoEntity.getCname());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * Each row is measured with spec 0 (UNSPECIFIED) to get its natural height. The total is the
	 * rows plus the dividers between them plus 5 pixels. For example, three 100-pixel rows with a
	 * 2-pixel divider give 300 + 4 + 5 = 309. An empty adapter gives 5 minus one divider height.
	 */
	protected void setListItemHeight(ListView listView) {
		ListAdapter childListAdapter = listView.getAdapter();
		int totalHeight = 0;

		if (childListAdapter != null) {
			for (int i = 0; i < childListAdapter.getCount(); i++) {
				View childListItem = childListAdapter.getView(i, null, listView);
				childListItem.measure(0, 0);
				totalHeight += childListItem.getMeasuredHeight();
			}
			
			int scrollViewInitHeight = 0;
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = scrollViewInitHeight + totalHeight + (listView.getDividerHeight() * (childListAdapter.getCount() - 1)) + 5;

			listView.setLayoutParams(params);
		}
	}
	
	protected void logoutWork(){
		
		// The server logout runs only online and when AppSetting reports no conflict. It runs on
		// its own thread and is not awaited, so local clearing below proceeds at once.
		if (isNetConnect(this)&&!AppSetting.getInstance(this).isConflict()) {
			new Thread(){
				public void run() {
					List<BasicNameValuePair> params = getInstanceParamsByToken();
					params.add(new BasicNameValuePair("os","1"));
					abaobao.userLogOut(params);
				};
			}.start();
		}
		
		// The chat SDK logout happens only when it is logged in and an "hx_user" value is stored.
		if (EMChat.getInstance().isLoggedIn()
				&& !TextUtils.isEmpty(getSharedPreferences("abaobao", 0).getString("hx_user", null))) {
			EMChatManager.getInstance().logout();
			DebugLog.s("EMC lougout");
		}
		
		// Passing nulls clears the push alias and tags for this device.
		JPushInterface.setAliasAndTags(getApplicationContext(), null, null);
		dbHelper.logoutClear();
		// The username and the per-user upload and quality flags are read before the clear so they
		// survive logout. AbaobaoApplication.uid still holds the old user, so the keys match.
		String loginname = preferences.getString("username", "");
		
		boolean cbUploadWifi =  preferences.getBoolean("upload_wifi"+ AbaobaoApplication.uid, false);
		boolean cbPicQuality = preferences.getBoolean("pic_quality"+ AbaobaoApplication.uid, false);
		
		SharedPreferences.Editor editor = getSharedPreferences("abaobao",MODE_PRIVATE).edit();
		// The clear is committed first; the same editor then writes the kept values, which a later
		// commit saves.
		editor.clear();
		editor.commit();
		editor.putString("username", loginname).commit();
		editor.putBoolean("upload_wifi"+ AbaobaoApplication.uid, cbUploadWifi);
		editor.putBoolean("pic_quality"+ AbaobaoApplication.uid, cbPicQuality);
		editor.commit();
		
		imageLoader.clearMemoryCache(); 
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
		manager.cancelAll(); 
		AbaobaoApplication.isapplieding = false;
	};
	
	/**
	 * Any previous loading dialog is dismissed first, so at most one is tracked per activity.
	 */
	public void showLoadingDialog(String msg) {
		dismissLoadingDialog();
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.showDialog(msg);
		
	}
	
	public void showLoadingDialog(String msg, boolean isCancelable) {
		dismissLoadingDialog();
		mLoadingDialog = new LoadingDialog(this, isCancelable);
		mLoadingDialog.showDialog(msg);
		
	}
	
	/**
	 * Delegates to AbsCustomAlertDialog, which receives null when no dialog was shown yet.
	 */
	public void dismissLoadingDialog() {
		AbsCustomAlertDialog.dismissDialog(mLoadingDialog);
	}
	
	
	/**
	 * Besides returning false, a missing card posts what 4 to handler.
	 */
	protected boolean checkSDCard(){
		boolean isExists=true;
		if (!FileManager.checkSDCardExist()) {
			Message msg=new Message();
			msg.what=4;
			handler.sendMessage(msg);
			isExists=false;
		}
		
		return isExists;
	}
	
	
	/**
	 * mkdirs creates missing parents for the base and image paths, while the temp paths use mkdir
	 * and need their parent to exist. The ".nomedia" file keeps the media scanner from indexing
	 * the temp directory. Old "attachment" and "images" folders are emptied first, because
	 * File.delete fails on a non-empty directory. Any exception stops the remaining steps.
	 */
	protected void createSdCard(){
		if(!checkSDCard()){
			Message msg=new Message();
			msg.what=4;
			handler.sendMessage(msg);
		}else{
		
				File sdPath;
				try {
					sdPath = new File(FileManager.SDPATH);
					if(!sdPath.exists()){
						sdPath.mkdirs();
					}
					//画像保存パス
					File sdPathImg = new File(FileManager.SDPATH_IMAGE);
					if(!sdPathImg.exists()){
						sdPathImg.mkdirs();
					}
					//キャッシュパス
					File tempPath=new File(FileManager.SDPATH_TEMP);
					if(!tempPath.exists()){
						tempPath.mkdir();
					}
					
					//一時画像パス
					File tempPathImg=new File(FileManager.SDPATH_TEMP_IMAGE);
					if(!tempPathImg.exists()){
						tempPathImg.mkdir();
					}

					//no media
					File mediaPath=new File(FileManager.SDPATH_TEMP+".nomedia");
					if(!mediaPath.exists()){
						mediaPath.createNewFile();
					}
					
					
					//移行処理
					File file=new File(FileManager.SDPATH+"attachment");
					if(file.exists() && file.isDirectory()){
						FileManager.deleteAllFile(file.getAbsolutePath());
						file.delete();
					}
					
					//移行処理
					file=new File(FileManager.SDPATH+"images");
					if(file.exists() && file.isDirectory()){
						FileManager.deleteAllFile(file.getAbsolutePath());
						file.delete();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
	
	/*
	 * フォグランウンドで動いていることを確認
	 */
	public boolean isAppOnForeground() {
		
		  // Returns a list of application processes that are running on the device
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// A process matches only when its name equals the package name exactly, so processes named
		// with a suffix after a colon are not counted.
		String packageName =getApplicationContext().getPackageName();


		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null process list is treated as background.
		if (appProcesses == null)
		    return false;

		for (RunningAppProcessInfo appProcess : appProcesses) {
		    if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
		    	return true;
		    }
		}
		return false;
	}
}
