/*
 * Shows the profile of one parent of a target user, and for most roles a list of children, loaded
 * from the server by the "uid" passed in the intent. onCreate finds the views, wires the
 * listeners, then reads intent extras and stored preferences to choose a display mode and starts
 * the load. A background thread fills the inherited mFamilyInfoMap and posts a result code to
 * mHandler: 4 for success, -4 for failure, 111 for no network. On the main thread, code 4 fills
 * the screen through notifyDataChanged and the other codes mark the loading view as failed. The
 * click handlers read the same map and the baby list that notifyDataChanged stores.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calririo.adapter.BabyInfoAdapter;
import net.calririo.adapter.ParentInfoAdapter;
import net.calririo.common.LoadingView;
import net.calririo.entities.StudentInfoEntity;
import net.calririo.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

public class FamilyInfoActivity extends PersonalInfoBaseActivity implements
		View.OnClickListener{

	private ListView lvParentInfo, lvBabyInfo;
	private RelativeLayout rlContent;
	private ArrayList<StudentInfoEntity> babyInfoList;
	private LoadingView loadingView;
	/**
	 * The loader thread holds this lock for its whole run, so two loads started by this activity
	 * run one after the other instead of both writing mFamilyInfoMap at once.
	 */
	private Object mCommunicateServerLock = new Object();
	private StudentInfoEntity fatherInfoEntity, motherInfoEntity;
	private ImageView ivBack;
	private TextView tvTitle, tvName, tvType, tvPhone,tvClass;
	private ImageView ivPortrait;
	private RelativeLayout tv_phone_relativeLayout;
	private RelativeLayout btnSend;
	private RelativeLayout btn_send_msg,tv_growup;
	/**
	 * Filled from the "isLookFather" extra. True selects the "father" entry of the map and adapter
	 * mode 1 for the header, the phone and the list; false selects "mother" and mode 2.
	 */
	private boolean isLookFather = false;
	/**
	 * Role read from the preferences key "t". The value "0" and any value other than "-1" both
	 * load the baby list; "-1", the default, leaves it empty.
	 */
	private String type = "-1";
	/**
	 * Set in initViewsValue: 0 for role "0" viewing itself, 2 for any other role viewing itself,
	 * and 1 for any other role viewing someone else. It stays -1 when role "0" views someone else.
	 */
	private int infoShowType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinfo_parent);
		initFindViews();
		initViewsEvent();
		// Must run after initFindViews because it writes to the views. It starts the network load
		// as its last step.
		initViewsValue();
	}

	public void initFindViews() {
		tvClass = (TextView) findViewById(R.id.tv_class);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivPortrait = (ImageView) findViewById(R.id.iv_portrait);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvType = (TextView) findViewById(R.id.tv_type);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		lvParentInfo = (ListView) findViewById(R.id.lv_parentinfo);
		lvBabyInfo = (ListView) findViewById(R.id.lv_babyinfo);
		rlContent = (RelativeLayout) findViewById(R.id.rl_content);
		loadingView = (LoadingView) findViewById(R.id.loadingview);
		// 手机号所在布局
		tv_phone_relativeLayout = (RelativeLayout) findViewById(R.id.tv_phone_relativeLayout);		
		btn_send_msg = (RelativeLayout) findViewById(R.id.btn_send_msg);
	}

	public void initViewsValue() {
		tvTitle.setText(getString(R.string.personal_info));
		type = preferences.getString("t", "-1");
		Intent intent = getIntent();
		mTargetUid = intent.getStringExtra("uid");
		mTargetSname = intent.getStringExtra("sname");
		mTargetGroupName = intent.getStringExtra("groupName");
		isLookFather = intent.getBooleanExtra("isLookFather", false);
		// The content stays hidden behind the loading view until mHandler receives code 4.
		loadingView.setLoadingGoing("资料加载中...");
		rlContent.setVisibility(View.GONE);

		// 如果 要查看的是自己资料的话或者是要查看自己宝宝资料的话
		String currentUid = preferences.getString("uid", "-1");
		// Viewing your own profile hides the send-message button in both branches. Role "0"
		// disables the phone row, while other roles remove the phone icon and disable the phone
		// text instead.
		if ("0".equals(type)) {
			if (currentUid.equals(mTargetUid)) {
				infoShowType = 0;
				tv_phone_relativeLayout.setEnabled(false);
				btn_send_msg.setVisibility(View.GONE);
			}
		} else {
			if (currentUid.equals(mTargetUid)) {
				infoShowType = 2;
				tvPhone.setCompoundDrawables(null, null, null, null);
				tvPhone.setEnabled(false);
				btn_send_msg.setVisibility(View.GONE);
			} else {
				infoShowType = 1;
			}
		}
		getFamilyInfo();
	}

	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		btn_send_msg.setOnClickListener(this);
		tv_phone_relativeLayout.setOnClickListener(this);
		lvParentInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		lvBabyInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FamilyInfoActivity.this,
						BabyTimeLineActivity.class);
				// A baby whose type is "0" is opened with pid "0" rather than its own pid.
				if (babyInfoList.get(position).getType().equals("0")) {
					intent.putExtra("pid", "0");
				} else {
					intent.putExtra("pid", babyInfoList.get(position).getPid());
				}
				intent.putExtra("uid", babyInfoList.get(position).getUid());
				intent.putExtra("sname", babyInfoList.get(position).getName());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ivBack)) {
			finish();
		} else if (v.equals(tv_phone_relativeLayout)) {
			// Uses the mobile number of the first entry under "father" or "mother", matching
			// isLookFather. An empty number does nothing.
			String phoneNumber = mFamilyInfoMap.get(isLookFather ? "father" : "mother")
					.get(0).getMobile();
			if (!Utils.isEmptyString(phoneNumber)) {
				callTelephone(phoneNumber);
			}
		} else if (v.equals(btn_send_msg)) {
			sendMessage();
		}
	}

	/**
	 * 根据uid查询家庭成员资料
	 */
	private void getFamilyInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (mCommunicateServerLock) {
					Message msg = Message.obtain();
					// The start time is kept so the loading state lasts at least one second; see
					// the sleep below.
					long begin = System.currentTimeMillis();
					abaobao = getInstance();
					try {
						if (!isNetConnect(getApplicationContext())) {
							msg.what = 111;
							// Returning here still runs the finally block, so code 111 is posted.
							return;
						}

						List<BasicNameValuePair> params = getInstanceParamsByToken();
						params.add(new BasicNameValuePair("uid", mTargetUid));

						// A null map becomes -4, and any exception thrown below also becomes -4 in
						// the catch.
						mFamilyInfoMap = abaobao.getPersonalInfoList(params);
						if (null == mFamilyInfoMap) {
							msg.what = -4;
						} else {
							msg.what = 4;
						}

						long end = System.currentTimeMillis();
						// Pads a fast reply up to one second. For example, with begin = 0 and end
						// = 300, it sleeps 0 + 1000 - 300 = 700 ms.
						if (end - begin < 1000) {
							Thread.sleep(begin + 1000 - end);
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -4;
					} finally {
						// Runs on every path, including the early return, so each load posts
						// exactly one message.
						mHandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * Expects the map to hold at least one entry under both "father" and "mother", because the
	 * first of each is read.
	 */
	private void notifyDataChanged() {
		fatherInfoEntity = mFamilyInfoMap.get("father").get(0);
		motherInfoEntity = mFamilyInfoMap.get("mother").get(0);
		if (isLookFather) {
			// 如果 是查看的是爸爸，就调用爸爸的资料
			imageLoader.displayImage(fatherInfoEntity.getHurl(), ivPortrait,
					displayOptions);
			tvName.setText(fatherInfoEntity.getName());
			tvType.setText("爸爸");
			lvParentInfo.setAdapter(new ParentInfoAdapter(FamilyInfoActivity.this,
					mFamilyInfoMap, 1));
			setListItemHeight(lvParentInfo);

		} else {
			imageLoader.displayImage(motherInfoEntity.getHurl(), ivPortrait,
					displayOptions);
			tvName.setText(motherInfoEntity.getName());
			tvType.setText(getString(R.string.family_mother));
			lvParentInfo.setAdapter(new ParentInfoAdapter(FamilyInfoActivity.this,
					mFamilyInfoMap, 2));
			setListItemHeight(lvParentInfo);
		}
		// Role "0" also removes the phone icon and disables the phone text. Any other role except
		// "-1" only fills the baby list.
		if (type.equals("0")) {
			babyInfoList = (ArrayList<StudentInfoEntity>) mFamilyInfoMap.get("baby_list");
			lvBabyInfo.setAdapter(new BabyInfoAdapter(getApplicationContext(),
					babyInfoList));
			tvPhone.setCompoundDrawables(null, null, null, null);
			tvPhone.setEnabled(false);
			setListItemHeight(lvBabyInfo);
		} else if (!type.equals("-1")) {
			babyInfoList = (ArrayList<StudentInfoEntity>) mFamilyInfoMap.get("baby_list");
			lvBabyInfo.setAdapter(new BabyInfoAdapter(getApplicationContext(),
					babyInfoList));
			setListItemHeight(lvBabyInfo);
		}
		// The phone text always comes from the same parent chosen for the header.
		tvPhone.setText((isLookFather ? fatherInfoEntity : motherInfoEntity).getMobile());
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				loadingView.setLoadingSuccess();
				rlContent.setVisibility(View.VISIBLE);
				notifyDataChanged();
				break;
			case -4:
				loadingView.setLoadingFailure();
				loadingView.invalidate();
				break;
			case 111:
				loadingView.setLoadingFailure(getString(R.string.common_connect_fail));
				loadingView.invalidate();
				break;
			default:
				break;
			}
		}
	};

}
