/*
 * Shows one teacher's profile. onCreate finds the views, wires their clicks, and then picks one of
 * three display modes. The mode comes from the target uid in the launching Intent and from the
 * viewer's uid and role "t" in the "abaobao" preferences. getTeacherInfo fetches the profile on a
 * worker thread and posts a result code to mHandler, which fills the views on the main thread
 * through notifyDataChanged. After that, clicks use the loaded mTeacherInfoEntity to dial, open a
 * chat, open the growth album or open a full-size photo. The worker thread writes that field and
 * the main thread reads it after the success message.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.ChatActivity;
import com.mobclick.android.MobclickAgent;

import java.util.List;

import net.calririo.entities.TeacherInfoEntity;
import net.calririo.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 老师的个人信息 采用照片缓存
 * 
 */
@SuppressLint("HandlerLeak")
public class TeacherInfoActivity extends PersonalInfoBaseActivity implements View.OnClickListener {
	/**
	 * Held for the whole request in getTeacherInfo, so overlapping loads run one after another
	 * instead of interleaving their writes to mTeacherInfoEntity.
	 */
	private Object mCommunicateServerLock = new Object();

	public SharedPreferences preferences;

	/** 老师信息的ui定义 */
	private ImageView ivBack;
	private ImageView ivPortrait;
	private TextView tvTitle;
	private TextView tvName;
	private TextView tvType;
	private RelativeLayout tvPhone;
	private TextView tvClass;
	private LinearLayout tvGrowup;
	private RelativeLayout btnSend;

	// 隐藏的某些model
	private LinearLayout llSentGrowup;

	/**
	 * Written by the worker thread in getTeacherInfo and stays null until a load returns data,
	 * which is why the phone and send clicks check it first.
	 */
	private TeacherInfoEntity mTeacherInfoEntity;

	// 个人信息页面有三种类型显示。
	// 家长查看老师信息          =0。
	// 老师查看别的老师信息      =1。
	// 老师查看自己的信息        =2。不发送信息、不显示电话
	private int infoShowType = -1;

	/** 处理信息加载成功或失败 */
	Handler mHandler = new Handler() {
		// Runs on the main thread, because the Handler is built in a field initializer of the
		// activity. The worker sends code 4 when data arrived, -4 when the server returned
		// nothing, and 111 when there is no network. Both failure codes only close the loading
		// dialog and leave the views as they were.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 加载个人信息成功
			case 4:
				// A second self-check using the application's uid rather than the preference uid.
				// It hides the send button whenever the loaded profile is the viewer's own.
				if (mTeacherInfoEntity.getUid().equals(AbaobaoApplication.uid)) {
					btnSend.setVisibility(View.GONE);
				}

				// This container was hidden in initViewsValue and is shown only once data exists
				// to fill it.
				llSentGrowup.setVisibility(View.VISIBLE);
				dismissLoadingDialog();
				notifyDataChanged();
				break;
			// 加载个人信息失败或为空
			case -4:
				dismissLoadingDialog();
				break;
			case 111:
				dismissLoadingDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinfo_teacher);

		// Mode 0 is MODE_PRIVATE. initViewsValue reads the viewer's "uid" and role "t" from this
		// file, so it must be loaded before that call.
		preferences = getSharedPreferences("abaobao", 0);

		// 友盟统计
		MobclickAgent.updateOnlineConfig(this);
		// The order matters: views must be found before listeners and values are set, and
		// initViewsValue starts the network load, so it runs last.
		initFindViews();
		initViewsEvent();
		initViewsValue();
	}

	/** 初始化控件 */
	public void initFindViews() {

		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivPortrait = (ImageView) findViewById(R.id.iv_portrait);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvType = (TextView) findViewById(R.id.tv_type);
		tvPhone = (RelativeLayout) findViewById(R.id.tv_phone);
		tvClass = (TextView) findViewById(R.id.tv_class);

		tvGrowup = (LinearLayout) findViewById(R.id.tv_growup);
		btnSend = (RelativeLayout) findViewById(R.id.btn_send_msg);

		llSentGrowup = (LinearLayout) findViewById(R.id.llContent);
	}

	/**
	 * Picks infoShowType before loading. If "t" is "0", the mode is 0, and viewing one's own uid
	 * there still hides send but shows the growth album. Any other role, including the "-1"
	 * default when the key is missing, counts as a teacher: mode 2 for one's own uid, otherwise 1.
	 * A null "uid" extra never equals the current uid, so it falls into the "other" case.
	 */
	public void initViewsValue() {
		tvTitle.setText(getResources().getString(R.string.detailed_information));
		isTeacher = true;
		Intent intent = getIntent();
		mTargetUid = intent.getStringExtra("uid");
		mTargetSname = intent.getStringExtra("sname");
		mTargetGroupName = intent.getStringExtra("groupName");

		String currentUid = preferences.getString("uid", "-1");

		String type = preferences.getString("t", "-1");
		if ("0".equals(type)) {

			infoShowType = 0;
			// 不显示成长相册
			tvGrowup.setVisibility(View.GONE);
			// 查看自己的信息则隐藏发送按钮
			if (currentUid.equals(mTargetUid)) {
				btnSend.setVisibility(View.GONE);
				tvGrowup.setVisibility(View.VISIBLE);
			}
		} else {

			// 老师查看自己的信息
			if (currentUid.equals(mTargetUid)) {
				infoShowType = 2;
				// 不显示电话 不能发送信息
				tvPhone.setVisibility(View.INVISIBLE);
				btnSend.setVisibility(View.INVISIBLE);
			} else {
				// 老师查看别人的信息
				infoShowType = 1;
			}
		}

		llSentGrowup.setVisibility(View.GONE);

		// 加载老师信息
		showLoadingDialog("");
		// The dialog is opened before the thread starts, so every handler branch that dismisses it
		// has one to close.
		getTeacherInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		tvPhone.setOnClickListener(this);
		tvGrowup.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		tvTitle.setOnClickListener(this);
	}

	/**
	 * Fixed views are matched by reference. The three thumbnails are matched by id because they
	 * are looked up only in notifyDataChanged, and they get this listener only when a picture
	 * exists for them.
	 */
	public void onClick(View v) {
		// 返回
		if (v.equals(ivBack)) {
			finish();
		} else if (v.equals(tvPhone) && mTeacherInfoEntity != null) {
			if (!Utils.isEmptyString(mTeacherInfoEntity.getMobile())) {
				callTelephone(mTeacherInfoEntity.getMobile());
			} else {
				Toast.makeText(getApplicationContext(), R.string.mobile_phone_number_error, Toast.LENGTH_SHORT).show();
			}

		} else if (v.equals(tvGrowup)) {
			// The growth album opens even before the load finishes, in which case the entity extra
			// is null.
			Intent intent = new Intent(this, GrowupTeacherSentActivity.class);
			intent.putExtra("targetUid", mTargetUid);
			intent.putExtra("infoShowType", infoShowType);
			intent.putExtra("teacherInfotity", mTeacherInfoEntity);
			startActivity(intent);
		} else if (v.equals(btnSend) && mTeacherInfoEntity != null) {
			String headUrl = mTeacherInfoEntity.getHurl();
			String name = mTeacherInfoEntity.getName();
			Intent intent = new Intent(this, ChatActivity.class).putExtra("HEAD", headUrl).putExtra("NAME", name);

			// A chat opens only when the chat client is connected and the entity has a non-empty
			// chat user id (huser). Otherwise a toast explains which check failed.
			if (!EMChatManager.getInstance().isConnected()) {
				Toast.makeText(this, R.string.message_login_fail, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(mTeacherInfoEntity.getHuser())) {
				Toast.makeText(this, R.string.message_chat_fail, Toast.LENGTH_SHORT).show();
			} else {
				intent.putExtra("userId", mTeacherInfoEntity.getHuser());
				startActivity(intent);
			}
		} else if (v.getId() == R.id.iv_0) {
			Intent it = new Intent(this, PhotoViewActivity.class);
			// The single-picture flag is true only when exactly one picture exists. iv_1 and iv_2
			// get listeners only when there are at least two or three pictures, so their flag is
			// fixed at false. Example: with 3 pictures, tapping iv_2 opens position 2 of
			// getLargePics().
			it.putExtra("is_single_picture", mTeacherInfoEntity.getPics().length == 1 ? true : false);
			it.putExtra("position", 0);
			it.putExtra("imageUrls", mTeacherInfoEntity.getLargePics());
			startActivity(it);
		} else if (v.getId() == R.id.iv_1) {
			Intent it = new Intent(this, PhotoViewActivity.class);
			it.putExtra("is_single_picture", false);
			it.putExtra("position", 1);
			it.putExtra("imageUrls", mTeacherInfoEntity.getLargePics());
			startActivity(it);
		} else if (v.getId() == R.id.iv_2) {
			Intent it = new Intent(this, PhotoViewActivity.class);
			it.putExtra("is_single_picture", false);
			it.putExtra("position", 2);
			it.putExtra("imageUrls", mTeacherInfoEntity.getLargePics());
			startActivity(it);
		}

	}

	/** 与服务器进行通信，获取老师信息 */
	public void getTeacherInfo() {
		// Keeps network I/O off the main thread. The result reaches the UI only through mHandler.
		new Thread(new Runnable() {
			public void run() {
				synchronized (mCommunicateServerLock) {
					Message message = Message.obtain();
					abaobao = getInstance();
					List<BasicNameValuePair> params;

					try {
						if (!isNetConnect(getApplicationContext())) {
							message.what = 111;
							// The early return still passes through finally, so code 111 is
							// delivered and the dialog closes.
							return;
						}
						params = getInstanceParamsByToken();

						params.add(new BasicNameValuePair("uid", mTargetUid));
						mTeacherInfoEntity = abaobao.getTeacherPersonalInfo(params);
						if (mTeacherInfoEntity == null) {
							message.what = -4;
						} else {
							// An empty class name becomes the "nothing" string, so tvClass never
							// shows a blank.
							if (Utils.isEmptyString(mTeacherInfoEntity.getCname())) {
								mTeacherInfoEntity.setCname(getResources().getString(R.string.nothing));
							}
							message.what = 4;
						}

					} finally {
						mHandler.sendMessage(message);
					}
				}
			}
		}).start();
	}

	/**
	 * Called only from handler case 4, so the entity is non-null here. Modes 0 and 1 set name and
	 * class. Mode 2 sets only the name and leaves tvClass with its layout text.
	 */
	private void notifyDataChanged() {
		// 加载图像
		imageLoader.displayImage(mTeacherInfoEntity.getHurl(), ivPortrait, headDisplayOptions);

		// 根据显示类型设置文字
		if (infoShowType == 0) {

			tvName.setText(mTeacherInfoEntity.getName());
			tvClass.setText(mTeacherInfoEntity.getCname());

		} else if (infoShowType == 1) {

			tvName.setText(mTeacherInfoEntity.getName());
			tvClass.setText(mTeacherInfoEntity.getCname());

		} else if (infoShowType == 2) {

			tvName.setText(mTeacherInfoEntity.getName());

		}

		int position = mTeacherInfoEntity.getPosition();
		tvType.setText(Utils.getPositionString(this, position));

		if (Utils.isEmptyString(mTeacherInfoEntity.getMobile())) {
			tvPhone.setVisibility(View.GONE);
		} else {
			tvPhone.setVisibility(View.VISIBLE);
		}

		// Fills up to three thumbnail slots. Slot i is loaded and made clickable when there are
		// more than i pictures, and is hidden otherwise. Example: with 2 pictures, iv_0 and iv_1
		// load and iv_2 is GONE. A null array leaves all three as the layout defines them.
		if (mTeacherInfoEntity.getPics() != null) {
			ImageView iv_0 = (ImageView) findViewById(R.id.iv_0);
			if (mTeacherInfoEntity.getPics().length > 0) {
				iv_0.setOnClickListener(this);
				imageLoader.displayImage(mTeacherInfoEntity.getPics()[0], iv_0);
			} else {
				iv_0.setVisibility(View.GONE);
			}

			ImageView iv_1 = (ImageView) findViewById(R.id.iv_1);
			if (mTeacherInfoEntity.getPics().length > 1) {
				iv_1.setOnClickListener(this);
				imageLoader.displayImage(mTeacherInfoEntity.getPics()[1], iv_1);
			} else {
				iv_1.setVisibility(View.GONE);
			}

			ImageView iv_2 = (ImageView) findViewById(R.id.iv_2);
			if (mTeacherInfoEntity.getPics().length > 2) {
				iv_2.setOnClickListener(this);
				imageLoader.displayImage(mTeacherInfoEntity.getPics()[2], iv_2);
			} else {
				iv_2.setVisibility(View.GONE);
			}
		}
	}
}
