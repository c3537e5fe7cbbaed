/*
 * Starts binding a mobile number or an email address to the account, with the mode taken from the
 * "bind_flag" extra. The bind button opens an input dialog, and valid input is sent by a
 * background thread that reports the outcome to mHandler as a message code. On success the
 * confirmation screen is opened for a result, and an OK result finishes this screen too.
 */
package net.calririo;

import android.app.Dialog;
import android.content.Intent;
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

public class BindActivity  extends PortraitBaseActivity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private TextView mTvBindMsg;
	private Button mBtnBind;
	/**
	 * Either Properties.BIND_MOBILE or BIND_EMAIL. Any other value keeps the layout's title and
	 * texts and makes the bind button do nothing.
	 */
	private String mBindFlag;
	/**
	 * Set from the dialog on the UI thread before the worker thread reads it.
	 */
	private String mBindNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_setting);
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}

	public void initFindViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvBindMsg = (TextView) findViewById(R.id.tv_bind_confirm_msg);
		mBtnBind = (Button) findViewById(R.id.btn_bind_confirm);
	}

	public void initViewsValue() {
		mBindFlag = getIntent().getStringExtra("bind_flag");
		if (Properties.BIND_MOBILE.equals(mBindFlag)) {
			tvTitle.setText(R.string.bind_mobile);
			mTvBindMsg.setText(R.string.bind_mobile_msg);
			mBtnBind.setText(R.string.bind_name);
		} else if (Properties.BIND_EMAIL.equals(mBindFlag)) {
			tvTitle.setText(R.string.bind_email);
			mTvBindMsg.setText(R.string.bind_email_msg);
			mBtnBind.setText(R.string.bind_name);
		}
	}

	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		mBtnBind.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ivBack)) {
			finish();
		} else if (v.equals(mBtnBind)) {
			if (Properties.BIND_MOBILE.equals(mBindFlag)) {
				showInputDialog(getString(R.string.please_input_moblie));
			} else if (Properties.BIND_EMAIL.equals(mBindFlag)) {
				showInputDialog(getString(R.string.please_input_email));
			}
		}
	}

	public void showInputDialog(String titleMsg) {
		final Dialog dialog = Utils.showCustomInputDialog(this, titleMsg);
		Button btnBottomOk = (Button) dialog
				.findViewById(R.id.btn_common_bottom_ok);
		Button btnBottomCancel = (Button) dialog
				.findViewById(R.id.btn_common_bottom_cancel);
		final EditText editText = (EditText) dialog.findViewById(R.id.et_input);
		// Only mobile mode changes the input type; the email dialog keeps the layout's own type.
		if (Properties.BIND_MOBILE.equals(mBindFlag)) {
			editText.setInputType(3);
		}

		btnBottomOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before validation, so after a rejected entry the user must
				// reopen it from the bind button.
				dialog.cancel();
				mBindNum = editText.getText().toString();
				if (Properties.BIND_MOBILE.equals(mBindFlag)) {
					// An empty entry and a malformed number get separate toasts; only input that
					// passes both checks reaches the network.
					if (Utils.isEmptyString(mBindNum)) {
						Toast.makeText(BindActivity.this,
								R.string.phone_num_is_empty, Toast.LENGTH_SHORT)
								.show();
					} else if (!Utils.isCellphone(mBindNum)) {
						Toast.makeText(BindActivity.this,
								R.string.mobile_incorrect, Toast.LENGTH_SHORT)
								.show();
					} else {
						// The request thread is handed to showProgressDialog, and mHandler
						// dismisses topProgressDialog when the result arrives.
						showProgressDialog(BindActivity.this, "",
								getString(R.string.commiting_message_please_wait),
								new Thread(new Runnable() {
									@Override
									public void run() {
										sendMobileOrEmailBindSms();
									}
								}));
					}
				} else if (Properties.BIND_EMAIL.equals(mBindFlag)) {
					if (Utils.isEmptyString(mBindNum)) {
						Toast.makeText(BindActivity.this,
								R.string.email_is_empty, Toast.LENGTH_SHORT)
								.show();
					} else if (!Utils.isEmail(mBindNum)) {
						Toast.makeText(BindActivity.this,
								R.string.email_incorrect, Toast.LENGTH_SHORT)
								.show();
					} else {
						showProgressDialog(BindActivity.this, "",
								getString(R.string.commiting_message_please_wait),
								new Thread(new Runnable() {
									@Override
									public void run() {
										sendMobileOrEmailBindSms();
									}
								}));
					}
				}
			}
		});

		btnBottomCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Runs on the worker thread. Sets msg.what to 111 when there is no network, to 4 with the
	 * entered value in obj when the server accepts, and to -4 on refusal or any exception. The
	 * finally block always posts the message, so the progress dialog is closed in every case.
	 */
	private void sendMobileOrEmailBindSms() {
		Message msg = Message.obtain();
		abaobao = getInstance();
		try {
			if (!isNetConnect(this)) { // no network
				msg.what = 111;
			} else {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("Token", token));
				boolean success = false;
				if (Properties.BIND_MOBILE.equals(mBindFlag)) {
					params.add(new BasicNameValuePair("mobile", mBindNum));
					success = abaobao.sendMoblieBindSms(params);
				} else if (Properties.BIND_EMAIL.equals(mBindFlag)) {
					params.add(new BasicNameValuePair("mail", mBindNum));
					// The sname sent for email falls back to the stored login_user, then to an
					// empty string.
					params.add(new BasicNameValuePair("sname", preferences.getString("sname", preferences.getString("login_user", ""))));
					success = abaobao.sendEmailBindMsg(params);
				}
				if (success) {
					msg.obj = mBindNum;
					msg.what = 4;
				} else {
					msg.what = -4;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = -4;
		} finally {
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Created on the UI thread while the activity is constructed, so handleMessage runs there and
	 * may touch views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (topProgressDialog != null) {
				topProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 4:
				String mobile = (String) msg.obj;
				Intent intent = new Intent(BindActivity.this,	BindConfirmActivity.class);
				intent.putExtra("bind_flag", mBindFlag);
				intent.putExtra("bind_number", mobile);
				// Request code 8 is not checked in onActivityResult; any OK result closes this
				// screen.
				startActivityForResult(intent, 8);
				break;
			case -4:
				Toast.makeText(BindActivity.this, "绑定信息发送失败", Toast.LENGTH_SHORT).show();
				break;
			case 111:
				Toast.makeText(BindActivity.this, R.string.common_connect_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {// 绑定成功，返回重新加载绑定信息
			finish();// finish来自哪里就回哪里
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
