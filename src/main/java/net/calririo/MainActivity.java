package net.calririo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.ChatActivity;
import com.easemob.chatuidemo.InteractActivity;
import com.easemob.chatuidemo.NotifyUtils;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calririo.db.CAddress;
import net.calririo.db.MessageNotificationCenter;
import net.calririo.entities.Join_CAddressEntity;
import net.calririo.entities.LatestNotifyMsg;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;
import net.calririo.service.UploadGrowthMessageService;
import net.calririo.utils.AppSetting;
import net.calririo.utils.DebugLog;
import net.calririo.utils.Utils;
import net.calririo.view.utils.DoubleButtonDialog;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
@SuppressWarnings("deprecation")
public class MainActivity extends PortraitBaseActivity implements
		View.OnClickListener {
	private ImageView nav_growup, nav_interact, nav_contact, nav_me;
	private ImageView nav_newcount_me;
	TextView nav_newcount_growup, nav_newcount_interact;
	private RelativeLayout nav_rl_growup, nav_rl_interact, nav_rl_contact,
			nav_rl_me;

	private TextView nav_tx_growup, nav_tx_interact, nav_tx_contact, nav_tx_me;
	public static LinearLayout ll_nav;
	private LinearLayout container;

	private Exit exit = new Exit();

	private Map rolelist;
	private CAddress caddress;
	private LinearLayout audit_toast;
	private TextView audit_msg, audit_link;
	private final int GETAUDITSTATUS_SUCCESS = 1, CLOSEAUDIT_SUSSESS = 3,
			CLOSEAUDIT_FAIT = 4;
	private int Aduit_stauts = 0;

	public Boolean unusedFlag;

	private String Aduit_msgid;

	SharedPreferences blingPreferences;
	private String storedValue;

	UpdateAppliedReceiver updateAppliedReceiver;
	ServiceFrameHomeReceiver frameHomeReceiver;
	ServiceHaveVersionNotificationReceiver serviceHaveVersionNotificationReceiver;
	ControlNavigetionReceiver controlNavigetionReceiver;
	private NewMessageBroadcastReceiver msgReceiver;

	private boolean isForeground;

	private Dialog offlineDialog;
	public boolean isO2OVisited = true;
	private boolean isFirst = true;

	public class UpdateAppliedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int appliedstaus = intent.getExtras().getInt("appliedstaus");
			if (appliedstaus == 10) {
				audit_toast.setVisibility(View.GONE);

			} else if (appliedstaus == 11) {
				getAuditStatus();
			}

		}

	}

	public class ServiceFrameHomeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle.getInt("TYPE", -1) == 0) {
				// 切换到互动页
				nav_rl_interact.performClick();
			} else if (1 == bundle.getInt("TYPE")) {
				refreshTabNInteract();
			} else if (2 == bundle.getInt("TYPE")) {
				// 不处理

			} else if (3 == bundle.getInt("TYPE")) {
				changeScrollView(1);
				resetGrowupBadge();
			} else if (4 == bundle.getInt("TYPE")) {
				// 通知
				addMessage("notify");
			} else if (5 == bundle.getInt("TYPE")) {
				addMessage("course");
			} else if (6 == bundle.getInt("TYPE")) {
				addMessage("special");
			} else if (7 == bundle.getInt("TYPE")) {
				// 接送提醒
				addMessage("pick");
			}
			/**
			 * 成长档案新增条目数，累加到成长角标上
			 */
			else {
				int oldNum = Integer.parseInt(nav_newcount_growup.getText()
						.toString());
				int grouwn_count = bundle.getInt("grouwn_count", 0);
				if (grouwn_count > 0) {
					nav_newcount_growup.setVisibility(View.VISIBLE);
					nav_newcount_growup.setText(grouwn_count + oldNum + "");
				}

			}

		}

	}

	public class ServiceHaveVersionNotificationReceiver extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 当显示版本升级的时候时候没有升级版本就不显示了
			if (preferences.getBoolean("level_isShowHaveNewVersionDialog",
					false)
					&& preferences.getBoolean("level_isHaveNewVersion", false)) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("level_isShowHaveNewVersionDialog", false);
				editor.commit();
				showUpgradeDialog(MainActivity.this);

			}

		}

	}

	/**
	 * 控制底部导航栏显示的广播接收器
	 */
	public class ControlNavigetionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Boolean isgone = intent.getBooleanExtra("isgone", false);
			Message msg = new Message();
			msg.obj = isgone;
			lHandler.handleMessage(msg);
		}
	}

	class Exit {

		private boolean isExit = false;
		private Runnable task = new Runnable() {

			@Override
			public void run() {
				isExit = false;
			}
		};

		/**
		 * 在3s内再次点击back键时回到手机界面，否则提示退出app
		 */
		public void doExitInOneSecond() {
			isExit = true;
			HandlerThread thread = new HandlerThread("doTask");
			thread.start();
			Handler handler = new Handler(thread.getLooper());
			handler.postDelayed(task, 3000);
		}

		public boolean isExit() {
			return isExit;
		}

		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}
	}

	EMConnectionListener emListener = new EMConnectionListener() {
		@Override
		public void onConnected() {
			DebugLog.s("onConnected");
			AppSetting.getInstance(MainActivity.this).setConflict(false);
		}

		@Override
		public void onDisconnected(final int error) {
			// -1014: 账号在其他设备登录
			if (error == -1014) {
				DebugLog.s("onDisconnected");
				AppSetting.getInstance(MainActivity.this).setConflict(true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						logoutWork();
						if(isForeground) {
							offlineDialog(1);
						}
					}
				});
			}
		}
	};
	private String h5Url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
		initViewsEvent();
		registerListener();
		initValue();

		this.blingPreferences = getSharedPreferences("abaobao_bling", 0);

		this.storedValue = this.preferences.getString("t", "-1");

		changeScrollView(1);
		String namePost;
		int role = this.preferences.getInt("isSelectIdentity", 0);
		if (role == 0) {
			namePost = preferences.getString("uid", "");
		} else {
			namePost = preferences.getString("uid", "") + "_" + role;
		}

		MessageNotificationCenter.getInstance();
		MessageNotificationCenter.dbHelper = dbHelper;
		// 注册一个监听连接状态的listener，用于判断是否被踢掉
		EMChatManager.getInstance().addConnectionListener(emListener);

		// 查询O2O访问状态，决定“我”页签的红点
		if (isNetConnect(MainActivity.this)) {
			new Thread() {

				@Override
				public void run() {
					List<BasicNameValuePair> param = getInstanceParamsByToken();
					param.add(new BasicNameValuePair("os", "1"));
					isO2OVisited = abaobao.isO2OVisited(param);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (AbaobaoApplication.UserMold == 2
									&& "0".equals(AbaobaoApplication.get_role)
									&& !isO2OVisited) {
								nav_newcount_me.setVisibility(View.VISIBLE);
							} else {
								nav_newcount_me.setVisibility(View.GONE);
							}

						}
					});

				}
			}.start();

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		if (isNetConnect(this)) {
			getVersionUpdate();
			preferences = getSharedPreferences("abaobao", MODE_PRIVATE);
			h5Url = preferences.getString("h5url", "");
			if (isFirst || "".equals(h5Url)) {
				isFirst = false;
				getUrl();
			}
		}

		if (AbaobaoApplication.isapplieding) {
			Aduit_stauts = 1;
			audit_toast.setVisibility(View.VISIBLE);
			audit_msg.setText(R.string.under_review);
			audit_link.setText(R.string.see_detail);

		} else {
			audit_toast.setVisibility(View.GONE);
		}

		if (!AppSetting.getInstance(MainActivity.this).isConflict()) {
			updateUnreadLabel();
			EMChatManager.getInstance().activityResumed();
		} else {
			offlineDialog(1);
		}
		if (AbaobaoApplication.bBadToken) {
			logoutWork();
			offlineDialog(2);
		}
		if (!isLatest) {
			getLatestNotify();
		}
		if (AbaobaoApplication.UserMold == 2
				&& "0".equals(AbaobaoApplication.get_role) && !isO2OVisited) {
			nav_newcount_me.setVisibility(View.VISIBLE);
		} else {
			nav_newcount_me.setVisibility(View.GONE);
		}
	}

	/**
	 * 检查版本是否更新
	 */
	private void getVersionUpdate() {
		if (HttpConstants.DEBUG_UPDATE_BY_FIR) {
			new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					return abaobao.checkUpdateOnFir(Utils
							.getVersionCode(MainActivity.this));
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (result) {
						new DoubleButtonDialog(MainActivity.this).showDialog(
								getString(R.string.found_version),
								new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_url = Uri
												.parse("http://fir.im/example");
										intent.setData(content_url);
										startActivity(intent);
									}
								});
					}
				}

			}.execute();
		} else {
			String lastVersionTime = preferences.getString("getLastVersionTime", "");
			Date dt = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat(
					getString(R.string.simple_date_format));
			String currentTime = sdf.format(dt);
			// 检查升级
			if (!lastVersionTime.equals(currentTime)) {
				checkUpdate();
				doDAU();
			} else {
				SharedPreferences sp1 = getSharedPreferences("abaobao",
						Context.MODE_PRIVATE);
				boolean upgrade = Boolean.parseBoolean(sp1.getString(
						"versionUpgrade", "false"));
				if (upgrade) {
					checkUpdate();
				}
			}
			if (preferences.getBoolean("level_isShowHaveNewVersionDialog", false)
					&& preferences.getBoolean("level_isHaveNewVersion", false)) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("level_isShowHaveNewVersionDialog", false);
				editor.commit();
				showUpgradeDialog(this);
			}
		}
	}

	public void getUrl() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", AbaobaoApplication.token);
		params = HttpHelper.addCommParams(
				HttpConstants.GET_HTML_URL, params);
		client.post(HttpConstants.GET_API
				+ HttpConstants.GET_HTML_URL, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String responseString, Throwable arg3) {
					}

					@SuppressLint("CommitPrefEdits") @Override
					public void onSuccess(int arg0, Header[] arg1,
							String responseString) {
						SharedPreferences.Editor editor = MainActivity.this
								.getSharedPreferences("abaobao",
										Context.MODE_PRIVATE).edit();
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							if (jsonObject.getInt("result") == 0) {
								String ss = jsonObject.getJSONObject("query")
										.getString("h5url");
								editor.putString("h5url", ss);
							} else {
								AbaobaoApplication.showShortToast(jsonObject
										.getString("message"));
							}

						} catch (Exception e) {
						}
						editor.commit();
					}
				});
	}

	public void initViews() {
		nav_growup = (ImageView) findViewById(R.id.nav_growup);
		nav_interact = (ImageView) findViewById(R.id.nav_interact);
		nav_contact = (ImageView) findViewById(R.id.nav_contact);
		nav_me = (ImageView) findViewById(R.id.nav_me);
		container = (LinearLayout) findViewById(R.id.containerBody);
		ll_nav = (LinearLayout) findViewById(R.id.ll_nav);
		nav_rl_growup = (RelativeLayout) findViewById(R.id.nav_rl_growup);
		nav_rl_interact = (RelativeLayout) findViewById(R.id.nav_rl_interact);
		nav_rl_contact = (RelativeLayout) findViewById(R.id.nav_rl_contact);
		nav_rl_me = (RelativeLayout) findViewById(R.id.nav_rl_me);
		nav_tx_growup = (TextView) findViewById(R.id.nav_tx_growup);
		nav_tx_interact = (TextView) findViewById(R.id.nav_tx_interact);
		nav_tx_contact = (TextView) findViewById(R.id.nav_tx_contact);
		nav_tx_me = (TextView) findViewById(R.id.nav_tx_me);
		nav_newcount_growup = (TextView) findViewById(R.id.nav_newcount_growup);
		nav_newcount_interact = (TextView) findViewById(R.id.nav_newcount_interact);
		nav_newcount_me = (ImageView) findViewById(R.id.nav_newcount_me);

		audit_toast = (LinearLayout) findViewById(R.id.audit_toast);
		audit_msg = (TextView) findViewById(R.id.audit_msg);
		audit_link = (TextView) findViewById(R.id.audit_link);

	}

	public void initValue() {
		abaobao = getInstance();
		caddress = new CAddress(dbHelper);
		rolelist = new HashMap();
		rolelist.put("0", "学生");
		rolelist.put("1", "老师");
		rolelist.put("2", "园医");
		rolelist.put("3", "助理");
		rolelist.put("4", "园长");

		int message_count[] = dbHelper.getNotificationMessage(preferences
				.getString("uid", ""));

		if (message_count != null) {
			Intent intent2 = new Intent(
					"net.abaobao.service.frame_home_receiver");

			intent2.putExtra("grouwn_count", message_count[0]);
			intent2.putExtra("interact_count", message_count[1]);

			sendBroadcast(intent2);
		}

		if (AbaobaoApplication.UserMold != 2) {
			getAuditStatus();
		} else {
			AbaobaoApplication.isapplieding = false;
		}
	}

	public void initViewsEvent() {
		nav_growup.setOnClickListener(this);
		nav_contact.setOnClickListener(this);
		nav_interact.setOnClickListener(this);
		nav_me.setOnClickListener(this);

		nav_rl_growup.setOnClickListener(this);
		nav_rl_interact.setOnClickListener(this);
		nav_rl_contact.setOnClickListener(this);
		nav_rl_me.setOnClickListener(this);

		audit_toast.setOnClickListener(this);

	}

	private void getAuditStatus() {
		new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				String aid = preferences.getString("Appliedid", "");

				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("Token",
						AbaobaoApplication.token));
				params.add(new BasicNameValuePair("aid", aid));
				if (!isNetConnect(MainActivity.this)) {
					msg.what = 111;
					aduithandler.sendMessage(msg);
				} else {
					String res = abaobao.Join_Audit(params);
					if (res != null) {
						if (res.equals("[]")) {

						} else {
							if (res.contains("type")) {
								msg.what = GETAUDITSTATUS_SUCCESS;
								msg.obj = res;
								aduithandler.sendMessage(msg);
							} else if (res.contains("msg")) {
								try {
									Looper.prepare();
									JSONObject jsonobject = new JSONObject(res);
									String message = jsonobject.getJSONObject(
											"msg").optString("msg");
									Toast.makeText(MainActivity.this, message,
											Toast.LENGTH_SHORT).show();
									Looper.loop();
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					} else {
						if (!TextUtils.isEmpty(abaobao.getErrorMessage())) {
							Looper.prepare();
							Toast.makeText(MainActivity.this,
									abaobao.getErrorMessage(),
									Toast.LENGTH_SHORT).show();
							Looper.loop();
						}
					}
				}

			}
		}.start();
	}

	Handler aduithandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject jsonObject;
			switch (msg.what) {

			case GETAUDITSTATUS_SUCCESS:
				String message = (String) msg.obj;

				try {
					jsonObject = new JSONObject(message);
					if (jsonObject.has("type")) {
						String type = jsonObject.getString("type");

						if ("1".equals(type)) {
							Aduit_stauts = 1;
							audit_toast.setVisibility(View.VISIBLE);
							audit_msg.setText("您申请的幼儿园正在审核中...");

							audit_link.setText("查看详情");
							AbaobaoApplication.isapplieding = true;
							String applied_msg = jsonObject.getString("ret");

							if (applied_msg != null
									&& !applied_msg.equals("null")
									&& applied_msg.length() > 0) {
								JSONObject jsonObject_applied = new JSONObject(
										applied_msg);

								// 获取地址
								String Provincename = getPreAddess(jsonObject_applied
										.getString("pid"));
								String Cityname = getPreAddess(jsonObject_applied
										.getString("cid"));
								String Regionname = getPreAddess(jsonObject_applied
										.getString("aid"));

								String tx_address = (Provincename == null ? ""
										: Provincename)
										+ (Cityname == null ? "" : Cityname)
										+ (Regionname == null ? ""
												: Regionname);

								String class_msg = jsonObject_applied
										.getString("class");
								JSONArray jsonarray_class = new JSONArray(
										class_msg);

								String tx_class = "";
								if (jsonarray_class != null
										&& jsonarray_class.length() > 0) {
									for (int i = 0; i < jsonarray_class.length(); i++) {
										JSONObject jsonobject_class = new JSONObject(
												jsonarray_class.optString(i));
										tx_class = tx_class
												+ jsonobject_class
														.getString("cname")
												+ ",";
									}
								}
								SharedPreferences.Editor editor_applied = getSharedPreferences(
										"abaobao", MODE_PRIVATE).edit();

								editor_applied.putString("applied_address",
										tx_address);
								editor_applied.putString("applied_preschool",
										jsonObject_applied.getString("sname"));
								editor_applied.putString(
										"applied_role",
										(String) rolelist
												.get(jsonObject_applied
														.getString("position")));
								editor_applied.putString("applied_classs",
										tx_class);
								editor_applied.putString("make",
										jsonObject_applied.getString("mark"));
								editor_applied.putString("Appliedid",
										jsonObject_applied.getString("applyid"));
								editor_applied.commit();
							}
						}
						break;
					}
					if (jsonObject.has("msg")) {
						Aduit_stauts = 2;
						audit_toast.setVisibility(View.VISIBLE);
						JSONObject jsonObject_msg = new JSONObject(
								jsonObject.getString("msg"));

						audit_msg.setText("您申请的幼儿园园方审核不通过，理由："
								+ jsonObject_msg.getString("msg"));

						audit_link.setText("不再提示");
						AbaobaoApplication.isapplieding = false;
						Aduit_msgid = jsonObject_msg.getString("mid");
					}
					break;
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case CLOSEAUDIT_SUSSESS:
				topProgressDialog.dismiss();
				audit_toast.setVisibility(View.GONE);

				break;
			case CLOSEAUDIT_FAIT:
				topProgressDialog.dismiss();

				break;
			case 111:
				Toast.makeText(MainActivity.this, R.string.common_connect_fail,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	Handler lHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Boolean isgone = (Boolean) msg.obj;
			if (isgone) {
				ll_nav.setVisibility(View.GONE);
			} else {
				ll_nav.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 获取地区名称
	 * 
	 * @param preschoolid
	 * @return
	 */
	private String getPreAddess(String preschoolid) {
		ArrayList<Join_CAddressEntity> caddress_a = caddress
				.getAddress(preschoolid);

		if (caddress_a != null && caddress_a.size() > 0) {
			return caddress_a.get(0).getName();
		}
		return null;
	}

	private void registerListener() {
		updateAppliedReceiver = new UpdateAppliedReceiver();
		IntentFilter applied_filter = new IntentFilter();
		applied_filter.addAction("net.abaobao.service.updateapplied");
		registerReceiver(updateAppliedReceiver, applied_filter);

		frameHomeReceiver = new ServiceFrameHomeReceiver();
		IntentFilter home_filter = new IntentFilter();
		home_filter.addAction("net.abaobao.service.frame_home_receiver");
		registerReceiver(frameHomeReceiver, home_filter);

		controlNavigetionReceiver = new ControlNavigetionReceiver();
		IntentFilter controlNavigetionfilter = new IntentFilter();
		controlNavigetionfilter
				.addAction("net.abaobao.controlNavigetionReceiver");
		registerReceiver(controlNavigetionReceiver, controlNavigetionfilter);

		// 版本更新广播响应
		serviceHaveVersionNotificationReceiver = new ServiceHaveVersionNotificationReceiver();
		IntentFilter newVersionNotificationfilter = new IntentFilter();
		newVersionNotificationfilter.addAction("version_new_notification");
		registerReceiver(serviceHaveVersionNotificationReceiver,
				newVersionNotificationfilter);

		startService(new Intent(this.getApplication(),
				UploadGrowthMessageService.class));
		UploadGrowthMessageService.dbHelper = dbHelper;
		UploadGrowthMessageService.abaobao = getInstance();
		UploadGrowthMessageService.token = token;
		// 注册新消息的广播接收者
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(nav_rl_growup) || v.equals(nav_growup)) {
			changeScrollView(1);
			nav_growup.setImageResource(R.drawable.nav_growup_down);
			nav_tx_growup.setTextColor(getResources().getColor(
					R.color.tab_normal));

			nav_interact
					.setImageResource(R.drawable.navigation_selector_interact);
			nav_tx_interact.setTextColor(getResources().getColor(
					R.color.action_menu_normal));
			nav_contact
					.setImageResource(R.drawable.navigation_selector_addressbook);
			nav_tx_contact.setTextColor(getResources().getColor(
					R.color.action_menu_normal));

			nav_me.setImageResource(R.drawable.navigation_selector_me);
			nav_tx_me.setTextColor(getResources().getColor(
					R.color.action_menu_normal));

			getLatestNotify();

		} else if (v.equals(nav_rl_interact) || v.equals(nav_interact)) {
			changeScrollView(2);
			nav_growup.setImageResource(R.drawable.navigation_selector_growup);
			nav_tx_growup.setTextColor(getResources().getColor(
					R.color.action_menu_normal));

			nav_interact.setImageResource(R.drawable.nav_interact_down);
			nav_tx_interact.setTextColor(getResources().getColor(
					R.color.tab_normal));
			nav_contact
					.setImageResource(R.drawable.navigation_selector_addressbook);
			nav_tx_contact.setTextColor(getResources().getColor(
					R.color.action_menu_normal));

			nav_me.setImageResource(R.drawable.navigation_selector_me);
			nav_tx_me.setTextColor(getResources().getColor(
					R.color.action_menu_normal));

		} else if (v.equals(nav_rl_contact) || v.equals(nav_contact)) {
			changeScrollView(3);
			nav_growup.setImageResource(R.drawable.navigation_selector_growup);
			nav_tx_growup.setTextColor(getResources().getColor(
					R.color.action_menu_normal));

			nav_interact
					.setImageResource(R.drawable.navigation_selector_interact);
			nav_tx_interact.setTextColor(getResources().getColor(
					R.color.action_menu_normal));
			nav_contact.setImageResource(R.drawable.nav_addressbook_nordown);
			nav_tx_contact.setTextColor(getResources().getColor(
					R.color.tab_normal));

			nav_me.setImageResource(R.drawable.navigation_selector_me);
			nav_tx_me.setTextColor(getResources().getColor(
					R.color.action_menu_normal));

		} else if (v.equals(nav_rl_me) || v.equals(nav_me)) {
			changeScrollView(4);
			nav_growup.setImageResource(R.drawable.navigation_selector_growup);
			nav_tx_growup.setTextColor(getResources().getColor(
					R.color.action_menu_normal));

			nav_interact
					.setImageResource(R.drawable.navigation_selector_interact);
			nav_tx_interact.setTextColor(getResources().getColor(
					R.color.action_menu_normal));

			nav_contact
					.setImageResource(R.drawable.navigation_selector_addressbook);
			nav_tx_contact.setTextColor(getResources().getColor(
					R.color.action_menu_normal));
			nav_me.setImageResource(R.drawable.nav_me_down);
			nav_tx_me.setTextColor(getResources().getColor(R.color.tab_normal));

		} else if (v.equals(audit_toast)) {

			if (Aduit_stauts == 1) {
				startActivity(new Intent(this, JoinPreschoolActivity.class));

			} else {
				CloseAduitToast(Aduit_msgid);
			}
		}

	}

	/**
	 * 关闭申请园所提示
	 * 
	 * @param mid
	 */
	private void CloseAduitToast(final String mid) {
		showProgressDialog(MainActivity.this, "", "正在关闭...", new Thread(
				new Runnable() {
					Message msg = Message.obtain();

					@Override
					public void run() {
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("Token",
								AbaobaoApplication.token));
						params.add(new BasicNameValuePair("mid", mid));
						if (!isNetConnect(MainActivity.this)) {
							msg.what = 111;
							aduithandler.sendMessage(msg);
						} else {
							boolean c = abaobao.Close_AuditToast(params);
							if (c) {
								msg.what = CLOSEAUDIT_SUSSESS;
								aduithandler.sendMessage(msg);

							} else {
								if (!TextUtils.isEmpty(abaobao
										.getErrorMessage())) {
									AbaobaoApplication.showShortToast(abaobao.getErrorMessage());
								}
								aduithandler
										.sendEmptyMessage(CLOSEAUDIT_FAIT);
							}
						}
					}
				}));
	}

	private void changeScrollView(int position) {
		Intent destIntent = null;
		if (position == 1) {
			destIntent = new Intent(this, GrowupActivity.class);
		} else if (position == 2) {
			destIntent = new Intent(this, InteractActivity.class);
		} else if (position == 3) {
			destIntent = new Intent(this, AddressActivity.class);
		} else if (position == 4) {
			destIntent = new Intent(this, MyActivity.class);
		}

		container.removeAllViews();
		container.addView(getLocalActivityManager().startActivity(
				String.valueOf(position), destIntent).getDecorView());
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			pressAgainExit();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	private void pressAgainExit() {
		if (exit.isExit()) {
			try {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				finish();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					R.string.again_to_exit_current_app, Toast.LENGTH_SHORT)
					.show();
			exit.doExitInOneSecond();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		isForeground = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (frameHomeReceiver != null)
			unregisterReceiver(frameHomeReceiver);
		if (updateAppliedReceiver != null)
			unregisterReceiver(updateAppliedReceiver);
		if (serviceHaveVersionNotificationReceiver != null)
			unregisterReceiver(serviceHaveVersionNotificationReceiver);
		if (controlNavigetionReceiver != null)
			unregisterReceiver(controlNavigetionReceiver);
		unregisterReceiver(msgReceiver);

		AppSetting.getInstance(this).setConflict(false);
		AbaobaoApplication.bBadToken = false;
	}

	private void offlineDialog(int i) {
		if (offlineDialog == null) {
			offlineDialog = new AlertDialog.Builder(MainActivity.this)
					.setTitle(R.string.offline)
					.setMessage((1 == i) ? R.string.offline_connect_conflict
							: R.string.offline_bad_token).setCancelable(false)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							for (int i = 0; i < AbaobaoApplication.sActivityList
									.size(); i++) {
								AbaobaoApplication.sActivityList.get(i)
										.finish();
							}
							AbaobaoApplication.sActivityList.clear();
							Intent intent = new Intent();
							intent.setClass(MainActivity.this,
									LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							AppSetting.getInstance(MainActivity.this).setConflict(false);

						}
					}).create();
		}
		offlineDialog.show();
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 主页面收到消息后，主要为了提示未读，实际消息内容需要到chat页面查看
			String msgId = intent.getStringExtra("msgid");

			// 消息id
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			String from;
			if (message.getChatType() == EMMessage.ChatType.Chat) {
				from = intent.getStringExtra("from");
			} else {
				from = message.getTo();
			}
			DebugLog.s("message intent.getStringExtra = "
					+ intent.getStringExtra("from"));
			DebugLog.s("message message.getTo = " + message.getTo());
			DebugLog.s("message message.getFrom = " + message.getFrom());

			EMMessage.ChatType chatType = message.getChatType();

			DebugLog.s("main msgCount = "
					+ EMChatManager.getInstance().getConversation(from)
							.getMsgCount());
			boolean hasData = false;
			try {
				if (EMChatManager.getInstance().getConversation(from)
						.getMsgCount() > 0) {
					EMMessage firstMessage = EMChatManager.getInstance()
							.getConversation(from).getLastMessage();
					message.setAttribute("HEAD",
							firstMessage.getStringAttribute("HEAD"));
					message.setAttribute("NAME",
							firstMessage.getStringAttribute("NAME"));
					DebugLog.s("main = "
							+ firstMessage.getStringAttribute("NAME"));
					DebugLog.s("main = "
							+ firstMessage.getStringAttribute("HEAD"));
					hasData = true;
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
				hasData = false;
			}

			DebugLog.s("hasData = " + hasData);

			if (!hasData) {
				final String s = from;
				new Thread() {
					@Override
					public void run() {
						List<BasicNameValuePair> params = getInstanceParamsByToken();
						if (chatType == EMMessage.ChatType.Chat) {
							params.add(new BasicNameValuePair("huser", s));
						} else if (chatType == EMMessage.ChatType.GroupChat
								&& "0".equals(AbaobaoApplication.get_role)) {
							params.add(new BasicNameValuePair("huser", intent
									.getStringExtra("from")));
						} else {
							params.add(new BasicNameValuePair("groupid", s));
						}

						DebugLog.s("main get param = " + params.toString());
						final String[] info = abaobao.getHXUserInfo(params);
						if (info != null) {
							final String headUrl = info[0];
							final String name = info[1];
							message.setAttribute("HEAD", headUrl);
							message.setAttribute("NAME", name);
							DebugLog.s("main get = " + name);
							DebugLog.s("main get = " + headUrl);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									doInReceiver(s, message,
											NewMessageBroadcastReceiver.this);
								}
							});
						} else if (!TextUtils.isEmpty(abaobao
								.getErrorMessage())) {

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(MainActivity.this,
											abaobao.getErrorMessage(),
											Toast.LENGTH_SHORT).show();
								}
							});
						}

					}
				}.start();
			} else {
				doInReceiver(from, message, NewMessageBroadcastReceiver.this);
			}
		}
	}

	public void updateUnreadLabel() {
		int i = 0;
		LatestNotifyMsg lnm = AppSetting.getInstance(MainActivity.this)
				.getLatestNotifyMsg();
		if (!lnm.isNotifRead()) {
			i++;
		}
		if (!lnm.isCookRead()) {
			i++;
		}
		if (!lnm.isPickRead() && "0".equals(AbaobaoApplication.get_role)) {
			i++;
		}
		int unreadMsgCountTotal = EMChatManager.getInstance()
				.getUnreadMsgsCount() + i;
		DebugLog.s("main unreadMsgCountTotal = " + unreadMsgCountTotal);
		if (unreadMsgCountTotal > 0) {
			nav_newcount_interact.setText(String.valueOf(unreadMsgCountTotal));
			nav_newcount_interact.setVisibility(View.VISIBLE);
		} else {
			nav_newcount_interact.setVisibility(View.INVISIBLE);
		}
	}

	private void doInReceiver(String from, EMMessage message,
			BroadcastReceiver receiver) {
		// 如果是群聊消息，获取到group id
		if (ChatActivity.activityInstance == null) {
			// 小红点提示
			// abortBroadcast调用，则intent不再传递
			receiver.abortBroadcast();
			DebugLog.s("main = updateUnreadLabel");
			refreshTabNInteract();

		} else {
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				// 当前正在该群的聊天页面时不处理
				if (!message.getTo().equals(
						ChatActivity.activityInstance.getToChatUsername())) {
					// 小红点提示
					// abortBroadcast调用，则intent不再传递
					receiver.abortBroadcast();
					DebugLog.s("main = updateUnreadLabel");
					refreshTabNInteract();

				}
			} else {
				// 如果是单聊消息，当前正在与对方聊天时不处理
				if (!from.equals(ChatActivity.activityInstance
						.getToChatUsername())) {
					// 小红点提示
					// abortBroadcast调用，则intent不再传递
					receiver.abortBroadcast();
					DebugLog.s("main = updateUnreadLabel");
					refreshTabNInteract();
				}
			}

		}
	}

	/**
	 * 刷新互动角标和互动的消息数量
	 */
	public void refreshTabNInteract() {
		if (2 == AbaobaoApplication.UserMold) {
			updateUnreadLabel();
			int currentTabIndex = Integer.parseInt(getLocalActivityManager()
					.getCurrentId());
			if (currentTabIndex == 2
					&& getLocalActivityManager().getCurrentActivity() != null) {
				InteractActivity activity = (InteractActivity) getLocalActivityManager()
						.getCurrentActivity();
				activity.refresh();
			}
		}

	}

	/**
	 * 重置成长角标
	 */
	public void resetGrowupBadge() {
		nav_newcount_growup.setVisibility(View.GONE);
		nav_newcount_growup.setText("0");
	}

	private boolean isLatest = false;

	/**
	 * 获取最新的通知消息
	 */
	private void getLatestNotify() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params1 = new RequestParams();
		params1.put("Token", AbaobaoApplication.token);
		params1 = HttpHelper.addCommParams(
				HttpConstants.LATEST_NOTIFY, params1);
		client.post(HttpConstants.GET_API
				+ HttpConstants.LATEST_NOTIFY, params1,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String responseString, Throwable arg3) {
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String responseString) {
						if (!Utils.isEmptyString(responseString)) {
							try {
								JSONObject obj = new JSONObject(responseString);
								int status = obj.getInt("result");
								if (status == 0) {
									LatestNotifyMsg msg = new LatestNotifyMsg(
											obj.getJSONObject("query"));
									if (msg != null) {
										AppSetting.getInstance(
												MainActivity.this)
												.setLatestNotifyMsg(msg);
										refreshTabNInteract();
										isLatest = true;
									}
								} else {
									if (status == -2) {
										AbaobaoApplication.bBadToken = true;
									}
									AbaobaoApplication
											.showShortToast(obj
													.getString("message"));
								}

							} catch (Exception e) {
							}
						}
					}
				});
	}

	/**
	 * 接收最新的通知
	 * 
	 * @param str
	 */
	private void addMessage(final String str) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params1 = new RequestParams();
		params1.put("Token", AbaobaoApplication.token);
		params1 = HttpHelper.addCommParams(
				HttpConstants.LATEST_NOTIFY, params1);
		client.post(HttpConstants.GET_API
				+ HttpConstants.LATEST_NOTIFY, params1,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String responseString, Throwable arg3) {
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String responseString) {
						if (!Utils.isEmptyString(responseString)) {
							try {
								JSONObject obj = new JSONObject(responseString);
								int status = obj.getInt("result");
								if (status == 0) {
									LatestNotifyMsg msg = new LatestNotifyMsg(
											obj.getJSONObject("query"));
									updateData(str, msg);
								} else {
									if (status == -2) {
										AbaobaoApplication.bBadToken = true;
									}
									AbaobaoApplication
											.showShortToast(obj
													.getString("message"));
								}

							} catch (Exception e) {
							}
						}
					}
				});
	}

	private void updateData(String str, LatestNotifyMsg msg) {
		if (msg != null) {
			try {
				if ("notify".equals(str)) {
					if (!TextUtils.isEmpty(msg.getNotifContent())
							&& EMChat.getInstance().isLoggedIn()) {
						LatestNotifyMsg lnm = AppSetting
								.getInstance(MainActivity.this)
								.getLatestNotifyMsg();
						lnm.setNotifContent(msg.getNotifContent());
						lnm.setNotifTime(msg.getNotifTime());
						lnm.setNotifRead(false);

						AppSetting.getInstance(MainActivity.this)
								.setLatestNotifyMsg(lnm);
					}
				} else if ("course".equals(str)) {
					if (!TextUtils.isEmpty(msg.getNotifContent())
							&& EMChat.getInstance().isLoggedIn()) {
						LatestNotifyMsg lnm = AppSetting
								.getInstance(MainActivity.this)
								.getLatestNotifyMsg();
						lnm.setCookContent(msg.getCookContent());
						lnm.setCookTime(msg.getCookTime());
						lnm.setCookRead(false);

						AppSetting.getInstance(MainActivity.this)
								.setLatestNotifyMsg(lnm);
					}
				} else if ("pick".equals(str)) {
					LatestNotifyMsg lnm = AppSetting.getInstance(
							MainActivity.this).getLatestNotifyMsg();
					lnm.setPickTime(msg.getPickTime());
					lnm.setPickRead(false);

					AppSetting.getInstance(MainActivity.this)
							.setLatestNotifyMsg(lnm);
				} else if ("special".equals(str)) {
					if (!TextUtils.isEmpty(msg.getTitle())) {
						NotifyUtils.addMessage("item_special_column",
								msg.getTitle(), false, msg.getPublish_time());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			refreshTabNInteract();
			isLatest = true;
		}
	}

	private void doDAU() { // 上报用户活跃数据
		if (isNetConnect(this)) {
			new Thread() {
				@Override
				public void run() {
					super.run();
					List<BasicNameValuePair> params = getInstanceParamsByToken();
					params.add(new BasicNameValuePair("os", Build.VERSION.RELEASE));
					TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					params.add(new BasicNameValuePair("code", tManager.getDeviceId()));
					abaobao.doDAU(params);
				}
			}.start();
		}
	}
}
