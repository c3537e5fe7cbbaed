/*
 * Sets up process-wide services when the app starts and holds shared state in public static
 * fields. onCreate records the instance, creates the app folder, configures the image loader and
 * crash handler, initializes chat with custom notification text and click handling, starts push
 * and analytics, records the app version and language, and lets manifest meta-data override the
 * update flag and API base. Network calls go through one Volley queue that is created on first use
 * and carries a fixed retry policy. Toasts are posted to a static main-thread handler and reuse a
 * single Toast object.
 */
package net.calririo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.calririo.common.CrashHandler;
import net.calririo.http.HttpConstants;
import net.calririo.utils.FileManager;
import net.calririo.utils.Utils;

/**
 * Application<br/>
 * 程序的入口
 * 
 */
public class AbaobaoApplication extends Application {

	/** log标记 */
	public static final String TAG = "net.calririo";
	/** 是否开启调试信息 */
	private static final boolean DBG = true;

	/** Application实例 */
	private static AbaobaoApplication sInstance;
	/**
	 * Static and created on first use by getRequestQueue; cancelPendingRequests checks for null so
	 * it never creates a queue.
	 */
	private static RequestQueue requestQueue;

	
   public static String refreLoginUser="abaobao.com.refreLoginUser";
	public static long uid;
	public static String token;
   public static String user_name;
	
	/**
	 * A single shared Toast, so rapid calls replace the visible text instead of queuing several
	 * toasts.
	 */
	private static Toast toast;
	/**
	 * Built during class initialization; a no-argument Handler binds to the looper of the thread
	 * that first loads this class, and toasts run there.
	 */
	private static Handler mHandler = new Handler();

	public static int screenWidth;
	public static int screenHeight;
	public static int ptype;
	
	public static Boolean bSchoolLevel=false;
	//是否需要重新登录
	public static Boolean bBadToken=false;
	
	//用户网络状况
	public static boolean isNetWifi=false;
	public static boolean isSetUploadWifi=false;
	public static String netType="";

	public static List<Activity> sActivityList = new ArrayList<Activity>();
	
    public static String query;
    public static Boolean isNeedRefreshInteract=false;
    
    public static String get_role = "";
    public static String role_name = "";
    public static String class_name = "";
    public static String class_id = "";
    public static int UserMold=-1;
    public static String  version;
    public static String lang;
    public static String  video_type;
    public static  Boolean isinit_growup=true;
    
    public static int notificationId=100001;
    public static  Boolean isapplieding=false;
    
    public static Boolean pic_quality;
    
    /**
     * Starts null, so readers must check for null before use.
     */
    public static Set<String> sLiveIdSet = null;
    
    /** 是否在前台 */
    public static boolean isActive = false;
    public static MediaPlayer mediaPlayer = null;
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so getInstance and the static toast helpers work for the rest of startup;
		// showShortToast(int) needs it because it resolves strings through sInstance.
		sInstance = this;
        FileManager.createFolder(this);
        initImageLoader();
        
		  CrashHandler crashHandler = new CrashHandler(this);  
		   
		// 环信即时通讯
		EMChat.getInstance().init(getApplicationContext());
		
		// These listeners shape chat notifications: a new message shows the ticker string, and the
		// summary string is formatted with sender and message counts, for example 3 senders and 5
		// messages fill its two placeholders.
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setNotifyText(new OnMessageNotifyListener() {
			@Override
			public String onNewMessageNotify(EMMessage message) {
				return getString(R.string.notification_ticker);
			}

			@Override
			public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
				return getString(R.string.notification_im_content,fromUsersNum, messageNum);
			}

			@Override
			public String onSetNotificationTitle(EMMessage arg0) {
				return null;
			}

			@Override
			public int onSetSmallIcon(EMMessage arg0) {
				return 0;
			}
		});
		
		// A tap broadcasts TYPE 0 to the home receiver and then returns the intent that opens
		// MainActivity.
		options.setOnNotificationClickListener(new OnNotificationClickListener() {
			@Override
			public Intent onNotificationClick(EMMessage arg0) {
				sendBroadcast(new Intent("net.abaobao.service.frame_home_receiver").putExtra("TYPE", 0));
				return new Intent(AbaobaoApplication.this, MainActivity.class);
			}
		});
		
		
		//极光推送
		JPushInterface.setDebugMode(true);
        // Push debug mode is enabled just before init.
        JPushInterface.init(this);     		
		//友盟统计		
		MobclickAgent.onError(this);
		MobclickAgent.setDebugMode(false);
		//  初始化  版本  语言  全局变量
		version = Utils.getVersionName(getApplicationContext());
		// Stores only the language code of the default locale, for example "en", without the
		// country part.
		lang = Locale.getDefault().getLanguage();
		
		//  FIR 更新 Debug 开关
        String meta_fir = Utils.getMetaValue(this, "FIR");
        // Boolean.parseBoolean yields true only for "true" in any letter case, so any other value
        // turns the flag off; a missing key keeps the current default.
        HttpConstants.DEBUG_UPDATE_BY_FIR = (meta_fir != null) ? Boolean.parseBoolean(meta_fir) : HttpConstants.DEBUG_UPDATE_BY_FIR;
        
		// URL
        String meta_url = Utils.getMetaValue(this, "URL");
        // A missing URL entry leaves the built-in API base unchanged.
        HttpConstants.GET_API = (meta_url != null) ? meta_url : HttpConstants.GET_API;
	}

	/**
	 * Returns null if called before onCreate has run.
	 */
	public static synchronized AbaobaoApplication getInstance() {
		return sInstance;
	}

	/**
	 * The queue is created on the first call and the same instance is returned on every later
	 * call.
	 */
	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	/**
	 * 向请求队列中添加{@link Request}
	 * 
	 * @param req
	 * @param tag
	 *            标记，用于取消未完成的请求
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag becomes "VolleyPatterns", so passing that string to
		// cancelPendingRequests cancels all such untagged requests at once.
		req.setTag(TextUtils.isEmpty(tag) ? "VolleyPatterns" : tag);
		// 设置超时时间、重连次数、超时因子
		req.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
				1,
				2.0F));
		VolleyLog.d("Adding request to queue: %s", req.getUrl());
		getRequestQueue().add(req);
	}

	/**
	 * If no request has created the queue yet, nothing is cancelled and only the log line runs.
	 */
	public void cancelPendingRequests(Object tag) {
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
		VolleyLog.d("cancel request from queue: %s", tag.toString());
	}

	/**
	 * Images are cached in memory and on disk, use the portrait drawable while loading, on failure
	 * and for empty URIs, and the disk cache is limited to 100 MB and 100 files; any exception is
	 * discarded, leaving ImageLoader uninitialized while startup continues.
	 */
	private void initImageLoader() {
	 try{
         DisplayImageOptions option = new DisplayImageOptions.Builder()
                                                                                                                                 .cacheInMemory(true).cacheOnDisk(true)
                                                                                                                                 .showImageForEmptyUri(R.drawable.portrait)
                                                                                                                                 .showImageOnFail(R.drawable.portrait)
                                                                                                                                 .showImageOnLoading(R.drawable.portrait)
                                                                                                                                 .build();
         ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                                                                                                        .defaultDisplayImageOptions(option)
                                                                                                            .discCacheSize(100*1024*1024)//100M
                                                                                                            .discCacheFileCount(100)
                                                                                                            .writeDebugLogs()
                                                                                                            .build();
         ImageLoader.getInstance().init(config);
     }
     catch(Exception e){
     }
	}

	/**
	 * Posting to mHandler lets callers on any thread show a toast; msg is final so the Runnable
	 * can capture it.
	 */
	public static void showShortToast(final CharSequence msg) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(sInstance, msg,
							Toast.LENGTH_SHORT);
				} else {
					toast.setText(msg);
				}
				toast.show();
			}
		});

	}

	public static void showShortToast(int resId) {
		showShortToast(sInstance.getString(resId));
	}

	/**
	 * Output only while DBG is true; concatenating with an empty string turns a null message into
	 * "null".
	 */
	public static void showLog(Object msg) {
		if (DBG) {
			Log.i("abaobao",msg+"");
		}
	}

	/**
	 * An empty or null tag falls back to TAG, and String.valueOf turns a null message into "null".
	 */
	public static void debug(String tag, Object msg) {
		if (DBG) {
			Log.d(TextUtils.isEmpty(tag) ? TAG : tag, String.valueOf(msg));
		}
	}

}
