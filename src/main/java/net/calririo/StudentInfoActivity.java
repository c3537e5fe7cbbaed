/*
 * Shows one student's profile fetched from the server and offers three actions on it: calling the
 * parent, opening the growth timeline and chatting with the parent. onCreate fills the name and
 * class at once from the intent extras, then getStudentInfo runs the request on a worker thread
 * and reports to mHandler with a message code. On code 4, notifyDataChanged replaces the
 * placeholders with the fetched data. Until mStudentInfo is set, every click other than back does
 * nothing.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.ChatActivity;

import java.util.List;

import net.calririo.entities.StudentInfoEntity;
import net.calririo.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 学生的个人信息：宝宝资料、家长电话、给家长发消息、宝宝的成长记录
 */
public class StudentInfoActivity extends PersonalInfoBaseActivity implements View.OnClickListener {

	private TextView mTvBack, mTvName, mTvClass, mTvBirthday, mTvPhone, mTvGrowup, mTvSend;
	private ImageView mIvPortrait;
	private StudentInfoEntity mStudentInfo;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 4:
				notifyDataChanged();
				break;
			case -4:
				show_net_prompt(Utils.isEmptyString(abaobao.getErrorMessage()) ? getString(R.string.data_loading_fail)
						: abaobao.getErrorMessage());
				break;
			case 111:
				show_net_prompt(getString(R.string.no_connection));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_student_info);
		((TextView) findViewById(R.id.tv_student_title)).setText(R.string.personal_info);
		mTvBack = (TextView) findViewById(R.id.tv_student_back);
		mIvPortrait = (ImageView) findViewById(R.id.iv_student_portrait);
		mTvName = (TextView) findViewById(R.id.tv_student_name);
		mTvClass = (TextView) findViewById(R.id.tv_student_class);
		mTvBirthday = (TextView) findViewById(R.id.tv_student_birthday);
		mTvPhone = (TextView) findViewById(R.id.tv_student_phone);
		mTvGrowup = (TextView) findViewById(R.id.tv_student_growup);
		mTvSend = (TextView) findViewById(R.id.tv_student_send_msg);
		mTvBack.setOnClickListener(this);
		mTvPhone.setOnClickListener(this);
		mTvGrowup.setOnClickListener(this);
		mTvSend.setOnClickListener(this);

		Intent intent = getIntent();
		// The uid is sent as the request parameter. The name and group name are shown only until
		// the response replaces them.
		mTargetUid = intent.getStringExtra("uid");
		mTargetSname = intent.getStringExtra("sname");
		mTargetGroupName = intent.getStringExtra("groupName");
		mTvName.setText(mTargetSname);
		mTvClass.setText(mTargetGroupName);

		showLoadingDialog(getString(R.string.tips_data_loading));
		getStudentInfo();
	}

	private void getStudentInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				// The finally block sends msg even after the early return for no network, so the
				// handler always runs and always dismisses the loading dialog.
				try {
					if (!isNetConnect(getApplicationContext())) {
						msg.what = 111;
						return;
					}
					List<BasicNameValuePair> params = getInstanceParamsByToken();
					params.add(new BasicNameValuePair("uid", mTargetUid));
					mFamilyInfoMap = abaobao.getPersonalInfoList(params);
					if (mFamilyInfoMap == null || mFamilyInfoMap.get("baby_list") == null) {
						msg.what = -4;
					} else {
						// Only the first entry of "baby_list" is used as this student's profile.
						mStudentInfo = mFamilyInfoMap.get("baby_list").get(0);
						msg.what = 4;
					}
				} finally {
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void notifyDataChanged() {
		imageLoader.displayImage(mStudentInfo.getHurl(), mIvPortrait, headDisplayOptions);
		mTvName.setText(mStudentInfo.getName());
		// When the server leaves class name or birthday empty, the earlier text stays in place.
		if (!Utils.isEmptyString(mStudentInfo.getCname())) {
			mTvClass.setText(mStudentInfo.getCname());
		}
		if (!Utils.isEmptyString(mStudentInfo.getBirthday())) {
			mTvBirthday.setText(getString(R.string.student_info_birthday, mStudentInfo.getBirthday(),
					mStudentInfo.getAge()));
		}
		mTvPhone.setText(getString(R.string.student_info_parent_phone, mStudentInfo.getMobile()));
		// 查看自己的孩子时不发消息（家长即自己）
		if (preferences.getString("uid", "-1").equals(mStudentInfo.getUid())) {
			mTvSend.setVisibility(View.GONE);
		}
	}

	/**
	 * 给孩子的家长发消息
	 */
	@Override
	public void sendMessage() {
		// A chat needs a connected chat session and the parent's chat user id from the profile. If
		// either is missing, a toast is shown instead.
		if (!EMChatManager.getInstance().isConnected()) {
			Toast.makeText(this, R.string.message_login_fail, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mStudentInfo.getHuser())) {
			Toast.makeText(this, R.string.message_chat_fail, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("userId", mStudentInfo.getHuser());
			intent.putExtra("HEAD", mStudentInfo.getHurl());
			intent.putExtra("NAME", mStudentInfo.getName());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mTvBack)) {
			finish();
		} else if (mStudentInfo == null) {
			return;
		} else if (v.equals(mTvPhone)) {
			if (Utils.isEmptyString(mStudentInfo.getMobile())) {
				Toast.makeText(this, R.string.mobile_phone_number_error, Toast.LENGTH_SHORT).show();
			} else {
				callTelephone(mStudentInfo.getMobile());
			}
		} else if (v.equals(mTvGrowup)) {
			Intent intent = new Intent(this, BabyTimeLineActivity.class);
			intent.putExtra("pid", mStudentInfo.getPid());
			intent.putExtra("uid", mStudentInfo.getUid());
			intent.putExtra("sname", mStudentInfo.getName());
			startActivity(intent);
		} else if (v.equals(mTvSend)) {
			sendMessage();
		}
	}
}
