/*
 * Completes password recovery by checking a verification code and a new password typed twice. The
 * "flag" extra from ForgetPwdActivity chooses the phone or email tip text and the "type" value
 * sent to the server. Valid input is posted from a background thread, and mHandler reports the
 * result. On success it sets RESULT_OK and finishes, which makes the calling screen finish as
 * well.
 */
package net.calririo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.calririo.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

public class ForgetPwdResetActivity extends PortraitBaseActivity implements
		View.OnClickListener {

	private boolean mIsMobile;
	private TextView mTvTipMsg;
	private Button mBtnConfirm;
	private EditText mEtVcod, mNewPwd, mNewPwdAgain;
	private TextView tvTitle;
	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_reset);

		initFindViews();
		initViewsValue();
		initViewsEvent();
	}

	public void initFindViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		mTvTipMsg = (TextView) findViewById(R.id.tv_forget_pwd_msg);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mEtVcod = (EditText) findViewById(R.id.et_input_vcode);
		mNewPwd = (EditText) findViewById(R.id.et_input_new_pwd);
		mNewPwdAgain = (EditText) findViewById(R.id.et_input_new_pwd_again);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	public void initViewsValue() {
		tvTitle.setText("找回密码");
		// Defaults to true, meaning phone mode, when the extra is missing.
		mIsMobile = getIntent().getBooleanExtra("flag", true);
		if (mIsMobile) {
			mTvTipMsg.setText(R.string.find_pwd_mobile_msg);
		} else {
			mTvTipMsg.setText(R.string.find_pwd_email_msg);
		}
		// The fields are cleared so the screen always starts empty.
		mEtVcod.setText("");
		mNewPwd.setText("");
		mNewPwdAgain.setText("");
	}

	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is closed before any result is reported.
			if (null != topProgressDialog) {
				topProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 4:
				// The result is set before finish so the calling screen receives RESULT_OK.
				setResult(Activity.RESULT_OK);
				finish();
				Toast.makeText(ForgetPwdResetActivity.this,
						R.string.reset_success, Toast.LENGTH_SHORT).show();
				break;
			case -4:
				// Every failure, including a network exception caught in sendVcodeResetPwd, shows
				// the wrong-code message.
				Toast.makeText(ForgetPwdResetActivity.this,
						R.string.vcode_incorrect, Toast.LENGTH_SHORT).show();
				break;
			case 111:
				Toast.makeText(ForgetPwdResetActivity.this, R.string.common_connect_fail,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.equals(ivBack)) {
			finish();
		} else if (v.equals(mBtnConfirm)) {
			if (Utils.isEmptyString(mEtVcod.getText().toString())
					|| Utils.isEmptyString(mNewPwd.getText().toString())
					|| Utils.isEmptyString(mNewPwdAgain.getText().toString())) {
				String msg;
				// Only the first empty field is reported, checked in the order code, new password,
				// repeated password.
				if (Utils.isEmptyString(mEtVcod.getText().toString())) {
					msg = getString(R.string.vcode_is_empty);
				} else if (Utils.isEmptyString(mNewPwd.getText().toString())) {
					msg = getString(R.string.new_pwd_is_empty);
				} else {
					msg = getString(R.string.new_pwd_again_is_empty);
				}
				Toast.makeText(ForgetPwdResetActivity.this, msg,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Length is checked on the trimmed text, with a minimum of 6, but equality is
				// checked on the raw text. For example, "abcdef" and "abcdef " both pass the
				// length check but fail as a mismatch.
				if (mNewPwd.getText().toString().trim().length() < 6
						|| mNewPwdAgain.getText().toString().trim().length() < 6) {
					Toast.makeText(ForgetPwdResetActivity.this,
							R.string.pwd_length_is_too_short, Toast.LENGTH_SHORT).show();
					return;
				} else if (!mNewPwd.getText().toString()
						.equals(mNewPwdAgain.getText().toString())) {
					Toast.makeText(ForgetPwdResetActivity.this,
							R.string.new_pwd_again_is_wrong, Toast.LENGTH_SHORT).show();
					return;
				} else {
					showProgressDialog(
							ForgetPwdResetActivity.this,
							"",
							getString(R.string.commiting_message_please_wait),
							new Thread(new Runnable() {
								@Override
								public void run() {
									sendVcodeResetPwd();
								}
							}));
				}
			}
		}
	}

	/**
	 * 提交验证码和新密码以重设密码
	 */
	private void sendVcodeResetPwd() {
		Message msg = Message.obtain();
		abaobao = getInstance();
		try {
			if (!isNetConnect(this)) {
				msg.what = 111;
				// The finally block still posts code 111 after this return.
				return;
			}

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Type "1" is sent for phone and "2" for email, following mIsMobile.
			if (mIsMobile) {
				params.add(new BasicNameValuePair("type", "1"));
			} else {
				params.add(new BasicNameValuePair("type", "2"));
			}
			// The values are read from the fields on the worker thread, and the untrimmed password
			// is sent.
			params.add(new BasicNameValuePair("vcode", mEtVcod.getText()
					.toString()));
			params.add(new BasicNameValuePair("pwd", mNewPwd.getText()
					.toString()));
			// A false reply becomes -4, and exceptions become -4 in the catch. The finally block
			// posts exactly one message.
			boolean b = abaobao.sendVcodeResetPwd(params);
			if (b) {
				msg.what = 4;
			} else {
				msg.what = -4;
			}

		} catch (Exception e) {
			e.printStackTrace();
			msg.what = -4;
		} finally {
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
