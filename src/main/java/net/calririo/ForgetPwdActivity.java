/*
 * Starts password recovery by phone number or email. A reusable input dialog collects the number
 * or address and checks it locally. A background thread then asks the server to send a
 * verification code, and on success ForgetPwdResetActivity opens with request code 10. mHandler,
 * which runs on the main thread, closes the progress dialog and shows the server's error or a
 * no-network toast. When the reset screen returns RESULT_OK, this screen finishes too.
 */
package net.calririo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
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

/**
 * @function 用于找回账号密码
 */
public class ForgetPwdActivity extends PortraitBaseActivity implements
		View.OnClickListener {

	private ImageView ivBack;
	private Button mBtnPhoneReset, mBtnEmailReset;
	private TextView tvTitle;
	private Dialog mInputDialog;
	/**
	 * Set from the dialog on the main thread before the worker thread reads it in
	 * sendMobileOrEmailBindSms.
	 */
	private String mBindNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);

		initFindViews();
		initViewsValue();
		initViewsEvent();
	}

	public void initFindViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		mBtnPhoneReset = (Button) findViewById(R.id.btn_forget_phone_reset);
		mBtnEmailReset = (Button) findViewById(R.id.btn_forget_email_reset);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	public void initViewsValue() {
		tvTitle.setText(getString(R.string.forget_account_pwd_title));
	}

	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		mBtnPhoneReset.setOnClickListener(this);
		mBtnEmailReset.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ivBack)) {
			finish();
		} else if (v.equals(mBtnPhoneReset)) {
			// 通过验证码重设密码
			showInputDialog(true);
		} else if (v.equals(mBtnEmailReset)) {
			// 通过邮箱重设密码
			// 确保输入地址可用
			showInputDialog(false);
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is closed for every result code before the switch.
			if (null != topProgressDialog) {
				topProgressDialog.dismiss();
			}
			switch (msg.what) {
			case -4:
				// A failure shows a toast only when the server gave an error message; otherwise
				// nothing is shown.
				if (!TextUtils.isEmpty(abaobao.getErrorMessage())) {
					Toast.makeText(ForgetPwdActivity.this,
							abaobao.getErrorMessage(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 4:
				// The boxed boolean that sendMobileOrEmailBindSms stores only on success. It tells
				// the reset screen whether to use phone or email.
				boolean isMobile = (Boolean) msg.obj;
				Intent intent = new Intent(ForgetPwdActivity.this,
						ForgetPwdResetActivity.class);
				intent.putExtra("flag", isMobile);
				// onActivityResult finishes on RESULT_OK without checking this request code.
				startActivityForResult(intent, 10);
				break;
			case 111:
				Toast.makeText(ForgetPwdActivity.this, R.string.common_connect_fail,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 有弹出对话框,输入手机号码/邮箱号码
	 */
	public void showInputDialog(final boolean isPhoneNum) {
		String titleMsg;
		if (isPhoneNum) {
			titleMsg = getString(R.string.please_input_moblie);
		} else {
			titleMsg = getString(R.string.please_input_email);
		}

		// The dialog is created once with the first title and then reused. The title, input type,
		// text and both listeners are set again on each call, so switching between phone and email
		// updates the same dialog.
		if (null == mInputDialog) {
			mInputDialog = Utils.showCustomInputDialog(this, titleMsg);
		}
		((TextView) (mInputDialog.getWindow()
				.findViewById(R.id.tv_common_title))).setText(titleMsg);
		Button btnBottomOk = (Button) mInputDialog
				.findViewById(R.id.btn_common_bottom_ok);
		Button btnBottomCancel = (Button) mInputDialog
				.findViewById(R.id.btn_common_bottom_cancel);
		final EditText editText = (EditText) mInputDialog
				.findViewById(R.id.et_input);
		editText.setText("");

		if (isPhoneNum) {
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		} else {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
		}

		// The listeners are replaced on every call so that the captured isPhoneNum matches the
		// current mode.
		btnBottomOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the input is checked, so the user must reopen it after
				// invalid input.
				mInputDialog.cancel();
				mBindNum = editText.getText().toString();
				if (isPhoneNum) {
					if (Utils.isEmptyString(mBindNum)) {
						Toast.makeText(ForgetPwdActivity.this,
								R.string.phone_num_is_empty, Toast.LENGTH_SHORT)
								.show();
					} else if (Utils.isCellphone(mBindNum)) {
						// Passes a thread that runs the request to showProgressDialog together
						// with the wait message.
						showProgressDialog(
								ForgetPwdActivity.this,
								"",
								getString(R.string.commiting_message_please_wait),
								new Thread(new Runnable() {
									@Override
									public void run() {
										sendMobileOrEmailBindSms(isPhoneNum);
									}
								}));
					} else {
						Toast.makeText(ForgetPwdActivity.this,
								R.string.mobile_incorrect, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					if (Utils.isEmptyString(mBindNum)) {
						Toast.makeText(ForgetPwdActivity.this,
								R.string.email_is_empty, Toast.LENGTH_SHORT)
								.show();
					} else if (Utils.isEmail(mBindNum)) {
						showProgressDialog(
								ForgetPwdActivity.this,
								"",
								getString(R.string.commiting_message_please_wait),
								new Thread(new Runnable() {
									@Override
									public void run() {
										sendMobileOrEmailBindSms(isPhoneNum);
									}
								}));
					} else {
						Toast.makeText(ForgetPwdActivity.this,
								R.string.email_incorrect, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

		});

		btnBottomCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mInputDialog.cancel();
			}
		});

		// Guards against calling show on a dialog that is already showing.
		if (!mInputDialog.isShowing()) {
			mInputDialog.show();
		}
	}

	/**
	 * 发送手机短信或者邮箱邮箱
	 */
	private void sendMobileOrEmailBindSms(boolean isPhoneNum) {
		Message msg = Message.obtain();
		abaobao = getInstance();
		try {
			if (!isNetConnect(this)) {
				msg.what = 111;
				// The finally block still posts code 111 after this return.
				return;
			}

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if (isPhoneNum) {
				// Phone uses otype "1" with the key "mobile"; email uses otype "2" with the key
				// "mail".
				params.add(new BasicNameValuePair("otype", "1"));
				params.add(new BasicNameValuePair("mobile", mBindNum));
			} else {
				params.add(new BasicNameValuePair("otype", "2"));
				params.add(new BasicNameValuePair("mail", mBindNum));
			}
			// A false reply and any exception both post -4. Only success carries the mode in
			// msg.obj.
			boolean b = abaobao.sendMoblieOrEmailGetVcode(params);
			if (b) {
				msg.obj = isPhoneNum;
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
