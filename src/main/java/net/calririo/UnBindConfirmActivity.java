/*
 * Takes the verification code the user received and submits it to finish unbinding the mobile
 * number or email given by the "unbind_flag" and "unbind_number" extras. The submit runs on a
 * worker thread and reports to mHandler with the same result codes as UnBindActivity. On success
 * the handler clears the stored mobile or email for this uid, sets RESULT_OK so the calling
 * UnBindActivity also closes, and finishes.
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

public class UnBindConfirmActivity extends PortraitBaseActivity implements View.OnClickListener{
	
	private ImageView ivBack;
	private TextView tvTitle;
	private TextView mTvUnBindConfirmMsg;
	private EditText mEtUnBindVcode;
	private Button mBtnUnBindConfirm;
	
	private String mUnBindFlag; //解绑类型，手机或者邮箱
	private String mUnBindNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unbind_setting_confirm);
		
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}
	
	public void initFindViews(){
		ivBack = (ImageView)this.findViewById(R.id.ivBack);
		tvTitle = (TextView)this.findViewById(R.id.tvTitle);
		mTvUnBindConfirmMsg = (TextView)this.findViewById(R.id.tv_unbind_confirm_msg);
		mEtUnBindVcode = (EditText)this.findViewById(R.id.et_input_vcode);
		mBtnUnBindConfirm = (Button)this.findViewById(R.id.btn_unbind_confirm);
	}
	
	public void initViewsValue(){
		Intent intent = getIntent();
		mUnBindFlag = intent.getStringExtra("unbind_flag");
		mUnBindNum = intent.getStringExtra("unbind_number");
		
		if(Properties.UNBIND_MOBILE.equals(mUnBindFlag)){
			tvTitle.setText(R.string.unbind_mobile);
			// The string resource is used as a format template, with the number or address as its
			// single argument.
			mTvUnBindConfirmMsg.setText(String.format(getString(R.string.unbind_mobile_confirm_msg), mUnBindNum));
			mBtnUnBindConfirm.setText(R.string.confirm);
		}else if(Properties.UNBIND_EMAIL.equals(mUnBindFlag)){
			tvTitle.setText(R.string.unbind_email);
			mTvUnBindConfirmMsg.setText(String.format(getString(R.string.unbind_email_confirm_msg), mUnBindNum));
			mBtnUnBindConfirm.setText(R.string.confirm);
		}
	}
	
	public void initViewsEvent(){
		ivBack.setOnClickListener(this);
		mBtnUnBindConfirm.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if(v.equals(ivBack)){
			finish();
		}else if(v.equals(mBtnUnBindConfirm)){
			// Only emptiness is checked here; the server decides whether the code is right, and a
			// wrong code comes back as -4.
			if(Utils.isEmptyString(mEtUnBindVcode.getText().toString())){
				Toast.makeText(UnBindConfirmActivity.this, R.string.vcode_is_empty, Toast.LENGTH_SHORT).show();
			}else{
				showProgressDialog(UnBindConfirmActivity.this, "", getString(R.string.commiting_message_please_wait), 
						new Thread(new Runnable() {
							@Override
							public void run() {
								sendVcodeUnBindMobile();
							}
						}));
			}
		}
	}

	private void sendVcodeUnBindMobile(){
		Message msg = Message.obtain();
		abaobao = getInstance();
		try {
			if (!isNetConnect(this)) {
				msg.what = 111;
			} else {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				// Both modes send the token and vcode; only the mobile mode also sends the number,
				// under "mobile".
				params.add(new BasicNameValuePair("Token", token));
				params.add(new BasicNameValuePair("vcode", mEtUnBindVcode.getText().toString()));
				boolean b = false;
				if(Properties.UNBIND_MOBILE.equals(mUnBindFlag)){
					params.add(new BasicNameValuePair("mobile", mUnBindNum));
					b = abaobao.sendVcodeUnBindMobile(params);
				}else{
					b = abaobao.sendVcodeUnBindEmail(params);
				}
				if(b){
					msg.what = 4;
				}else{
					msg.what = -4;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = -4;
		} finally {
			// Sent from finally, so the handler runs and dismisses the progress dialog on every
			// path, exceptions included.
			mHandler.sendMessage(msg);
		}
	}
	
	// 111: no network, -4: wrong code or failure, 4: unbound
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(topProgressDialog != null){
				topProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 111:
				Toast.makeText(UnBindConfirmActivity.this, R.string.common_connect_fail, Toast.LENGTH_SHORT).show();
				break;
			case -4:
				Toast.makeText(UnBindConfirmActivity.this, R.string.vcode_incorrect, Toast.LENGTH_SHORT).show();
				break;
			case 4:
				SharedPreferences.Editor editor = preferences.edit();
				if(Properties.UNBIND_MOBILE.equals(mUnBindFlag)){
					// Writing an empty string under the same uid-keyed name that UnBindActivity
					// reads makes the value show as empty the next time that screen opens.
					editor.putString("mobile"+uid, "");
				}else if(Properties.UNBIND_EMAIL.equals(mUnBindFlag)){
					editor.putString("email"+uid, "");
				}
				// commit writes synchronously on the UI thread, so the cleared value is stored
				// before the result is set and the screen finishes.
				editor.commit();
				// RESULT_OK is the value UnBindActivity.onActivityResult checks before it closes
				// itself.
				setResult(RESULT_OK);
				finish();
				Toast.makeText(UnBindConfirmActivity.this, R.string.unbind_success, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
