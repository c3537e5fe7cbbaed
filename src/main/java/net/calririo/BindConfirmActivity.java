/*
 * Completes a binding by sending the verification code the user received, along with the token
 * and, in mobile mode, the number passed in as "bind_number". The code is checked only for
 * emptiness before a worker thread runs the request and reports 111, 4 or -4 to mHandler. On
 * success the bound value is saved to preferences under a key that includes the uid, and the
 * screen returns RESULT_OK to its caller.
 */
package net.calririo;

import android.content.Intent;
import android.content.SharedPreferences;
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

import net.calririo.utils.Properties;
import net.calririo.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

public class BindConfirmActivity extends PortraitBaseActivity implements
		View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private TextView mTvBindConfirmMsg;
	private EditText mEtBindVcode;
	private Button mBtnBindConfirm;
	private String mBindFlag;
	/**
	 * The value entered on the previous screen; it is saved locally only after the server accepts
	 * the code.
	 */
	private String mBindNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_setting_confirm);
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}

	public void initFindViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvBindConfirmMsg = (TextView) findViewById(R.id.tv_bind_confirm_msg);
		mEtBindVcode = (EditText) findViewById(R.id.et_input_vcode);
		mBtnBindConfirm = (Button) findViewById(R.id.btn_bind_confirm);

	}

	public void initViewsValue() {
		Intent intent = getIntent();
		mBindFlag = intent.getStringExtra("bind_flag");
		mBindNum = intent.getStringExtra("bind_number");
		if (Properties.BIND_MOBILE.equals(mBindFlag)) {
			tvTitle.setText(R.string.bind_mobile);
			mTvBindConfirmMsg.setText(R.string.bind_mobile_confirm_msg);
			mBtnBindConfirm.setText(R.string.confirm);
		} else if (Properties.BIND_EMAIL.equals(mBindFlag)) {
			tvTitle.setText(R.string.bind_email);
			mTvBindConfirmMsg.setText(R.string.bind_email_confirm_msg);
			mBtnBindConfirm.setText(R.string.confirm);
		}

	}

	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		mBtnBindConfirm.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ivBack)) {
			finish();
		} else if (v.equals(mBtnBindConfirm)) {
			// An empty code stops here with a toast, and no request is sent.
			if (Utils.isEmptyString(mEtBindVcode.getText().toString())) {
				Toast.makeText(this, R.string.vcode_is_empty,Toast.LENGTH_SHORT).show();
			} else {
				showProgressDialog(BindConfirmActivity.this, "",
						getString(R.string.commiting_message_please_wait),
						new Thread(new Runnable() {
							@Override
							public void run() {
								sendVcodeBindMobileOrEmail();
							}
						}));
			}
		}
	}

	private void sendVcodeBindMobileOrEmail() {
		Message msg = Message.obtain();
		abaobao = getInstance();
		try {
			if (!isNetConnect(this)) { // no network
				msg.what = 111;
			} else {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("Token", token));
				params.add(new BasicNameValuePair("vcode", mEtBindVcode.getText().toString()));
				boolean success = false;
				if (Properties.BIND_MOBILE.equals(mBindFlag)) {
					params.add(new BasicNameValuePair("mobile", mBindNum));
					success = abaobao.sendVcodeBindMobile(params);
				} else {
					success = abaobao.sendVcodeBindEmail(params);
				}
				if (success) {
					msg.what = 4;
				} else {
					msg.what = -4;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = -4;
		} finally {
			// Posted from finally, so the progress dialog is dismissed even after an exception.
			mHandler.sendMessage(msg);
		}

	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (topProgressDialog != null) {
				topProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 4:
				SharedPreferences.Editor editor = preferences.edit();
				if (Properties.BIND_MOBILE.equals(mBindFlag)) {
					// The key joins the kind and the uid; for example, uid 42 gives "mobile42".
					editor.putString("mobile"+uid, mBindNum);
				}else if (Properties.BIND_EMAIL.equals(mBindFlag)) {
					editor.putString("email"+uid, mBindNum);
				}
				editor.commit();
				// RESULT_OK tells the opener the binding finished, and BindActivity closes itself
				// when it receives it.
				setResult(RESULT_OK);// 绑定成功
				finish();
				Toast.makeText(BindConfirmActivity.this, R.string.bind_success,Toast.LENGTH_SHORT).show();
				break;
			case -4:
				// -4 covers both a rejected code and an exception, and both are shown as an
				// incorrect code.
				Toast.makeText(BindConfirmActivity.this,R.string.vcode_incorrect, Toast.LENGTH_SHORT).show();
				break;
			case 111:
				Toast.makeText(BindConfirmActivity.this, R.string.common_connect_fail,Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
