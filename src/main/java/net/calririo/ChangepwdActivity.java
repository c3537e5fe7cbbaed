/*
 * Lets the user change their password, checks the input before sending it, and reports the
 * server's answer. onCreate binds the views, sets the title and wires the back and save buttons to
 * onClick. On save, the three fields are checked in a fixed order and the first failure shows a
 * toast. When all checks pass, a Runnable handed to showProgressDialog sends the old and new
 * password, or notes that there is no network, then posts a result code. The handler closes the
 * dialog and turns codes 4, -4 and 111 into success, failure and connection-failure feedback.
 */
package net.calririo;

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

import java.util.List;

import net.calririo.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

public class ChangepwdActivity extends PortraitBaseActivity implements
		View.OnClickListener {

	private ImageView ivBack;
	private Button mBtnSave;
	private EditText txt_old_pass;
	private EditText txt_new_pass;
	private EditText txt_pass_again;
	private TextView tvTitle;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_password);

		initFindViews();
		initViewsValue();
		initViewsEvent();

	}

	/**
	 * 初始化findViews
	 */

	public void initFindViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		txt_old_pass = (EditText) findViewById(R.id.et_oldpwd);
		txt_new_pass = (EditText) findViewById(R.id.et_newpwd);
		txt_pass_again = (EditText) findViewById(R.id.et_repeatpwd);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	public void initViewsValue() {
		tvTitle.setText(getString(R.string.setting_change_password));
	}

	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ivBack)) {
			finish();
		} else if (v.equals(mBtnSave)) {
			// The order of the checks decides which toast appears: an empty old password gives the
			// incomplete-input message even if the other fields are also too short.
			if(Utils.isEmptyString(txt_new_pass.getText().toString())||Utils.isEmptyString(txt_old_pass.getText().toString())||Utils.isEmptyString(txt_pass_again.getText().toString())){
				Toast.makeText(this,R.string.input_message_incomplete_please_confirm, Toast.LENGTH_SHORT).show();
			}else if(txt_new_pass.getText().toString().trim().length()<6||txt_old_pass.getText().toString().trim().length()<6||txt_pass_again.getText().toString().trim().length()<6){
				Toast.makeText(this, "密码长度必须大于等于6,否则重设密码失败", Toast.LENGTH_SHORT).show();
			}else if(!(txt_new_pass.getText().toString().equals(txt_pass_again.getText().toString()))){
				Toast.makeText(this,R.string.new_pwd_repeat_pwd_inconsistent_please_confirm, Toast.LENGTH_SHORT).show();
			}else{
				/**
				 * 提交数据等待框
				 */
				showProgressDialog(this, "", getString(R.string.commiting_edit_please_wait), new Thread(
						new Runnable() {
							@Override
							public void run() {
								Message msg=Message.obtain();
								
								// Code 111 marks a missing network; otherwise updatePWD sets 4 on
								// success or -4 on failure.
								if (!isNetConnect(ChangepwdActivity.this)) {
									msg.what= 111;
								} else {
									updatePWD(msg);
								}
								
								// The result goes to handler, which was built on the thread that
								// created the activity, so the toasts and finish() run there.
								handler.sendMessage(msg);
				
							}

							private void updatePWD(Message msg) {
								abaobao = getInstance();
								// The token-based parameters are extended with the old password as
								// "op" and the new one as "np"; the repeat field is not sent
								// because it already had to match.
								List<BasicNameValuePair> params = getInstanceParamsByToken();
								params.add(new BasicNameValuePair("op",txt_old_pass.getText().toString()));
								params.add(new BasicNameValuePair("np",txt_new_pass.getText().toString()));
								Boolean b = abaobao.updatePWD(params);
								if (b) {
									msg.what =4;
								} else {
									msg.what =-4;
								}
							}

						}));

				
			}
		}

	}

	/**
	 * Maps the result codes from the save Runnable to user feedback.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed before the switch, so it closes for every code, including
			// ones no case handles.
			if(topProgressDialog!=null){
				topProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 4:

				// On success the new password replaces the stored "userpass" value, and commit()
				// writes it before the screen finishes.
				SharedPreferences.Editor e = preferences.edit();
				e.putString("userpass",txt_new_pass.getText().toString());// 密码
				e.commit();
				Toast.makeText(ChangepwdActivity.this, R.string.modify_pwd_success,Toast.LENGTH_SHORT).show();
				finish();
				break;
			case -4:
				Toast.makeText(ChangepwdActivity.this, R.string.modify_pwd_fail,Toast.LENGTH_SHORT).show();
				break;
			case 111:
				Toast.makeText(ChangepwdActivity.this,R.string.common_connect_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
