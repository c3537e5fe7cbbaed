/*
 * Shows the mobile number or email address stored for the current user and, after the user
 * confirms in a dialog, asks the server on a worker thread to send an unbind code to it. The
 * "unbind_flag" extra chooses the mode in initViewsValue, and onClick and the request test it
 * again, so it has to match Properties.UNBIND_MOBILE or UNBIND_EMAIL. The worker thread reports
 * through mHandler, which on success opens UnBindConfirmActivity. A RESULT_OK coming back from
 * that screen closes this one too.
 */
package net.calririo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.calririo.utils.Properties;
import net.calririo.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

public class UnBindActivity extends PortraitBaseActivity implements View.OnClickListener{
	
	private ImageView ivBack;
	private TextView tvTitle;
	private TextView mTvUnBindNum;
	private TextView mTvUnBindMsg;
	private Button mBtnUnBind;
	
	private String mUnBindFlag; //解绑类型，手机或者邮箱

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unbind_setting);
		
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}
	
	public void initFindViews(){
		ivBack = (ImageView)this.findViewById(R.id.ivBack);
		tvTitle = (TextView)this.findViewById(R.id.tvTitle);
		mTvUnBindNum = (TextView)this.findViewById(R.id.tv_unbind_num);
		mTvUnBindMsg = (TextView)this.findViewById(R.id.tv_unbind_msg);
		mBtnUnBind = (Button)this.findViewById(R.id.btn_unbind_confirm);
	}
	
	public void initViewsValue(){
		Intent intent = getIntent();
		// If the extra is missing or matches neither constant, no branch runs and the layout's
		// default texts stay; the unbind button then does nothing either, because onClick tests
		// the same constants.
		mUnBindFlag = intent.getStringExtra("unbind_flag");
		if(Properties.UNBIND_MOBILE.equals(mUnBindFlag)){
			// Stored values are keyed by user id, so uid 42 gives the key "mobile42". An absent
			// key yields an empty string, and that empty value later stops the request in
			// showConfirmDialog.
			String mobile = preferences.getString("mobile"+uid, "");
			tvTitle.setText(R.string.unbind_mobile);
			mTvUnBindNum.setText(mobile);
			mTvUnBindMsg.setText(R.string.unbind_mobile_msg);
			mBtnUnBind.setText(R.string.unbind_name);
		}else if(Properties.UNBIND_EMAIL.equals(mUnBindFlag)){
			String email = preferences.getString("email"+uid,"");
			tvTitle.setText(R.string.unbind_email);
			mTvUnBindNum.setText(email);
			mTvUnBindMsg.setText(R.string.unbind_email_msg);
			mBtnUnBind.setText(R.string.unbind_name);
		}
	}
	
	public void initViewsEvent(){
		ivBack.setOnClickListener(this);
		mBtnUnBind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(ivBack)){
			finish();
		}else if(v.equals(mBtnUnBind)){
			if(Properties.UNBIND_MOBILE.equals(mUnBindFlag)){
				showConfirmDialog(getString(R.string.unbind_confirm_msg));
			}else if(Properties.UNBIND_EMAIL.equals(mUnBindFlag)){
				showConfirmDialog(getString(R.string.unbind_confirm_msg));
			}
		}
	}
	
	public void showConfirmDialog(String contentMsg){
		// The shared dialog layout has a top confirm button and a bottom OK/Cancel pair; hiding
		// the top one and showing OK leaves a two-choice prompt.
		final Dialog dialog = Utils.showCustomDialog(UnBindActivity.this, contentMsg);
		Button btnTopConfirm = (Button)dialog.findViewById(R.id.btn_common_top_confirm); 
		Button btnBottomOk = (Button)dialog.findViewById(R.id.btn_common_bottom_ok);
		Button btnBottomCancel = (Button)dialog.findViewById(R.id.btn_common_bottom_cancel);
		btnTopConfirm.setVisibility(View.GONE);
		btnBottomOk.setVisibility(View.VISIBLE);
		
		btnBottomOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the check, so pressing OK with an empty number just
				// closes it, with no request and no message.
				dialog.cancel();
				if(!Utils.isEmptyString(mTvUnBindNum.getText().toString())){
					// The network call runs on the thread handed to showProgressDialog rather than
					// on the UI thread; its result comes back through mHandler, which dismisses
					// topProgressDialog.
					showProgressDialog(UnBindActivity.this, "", getString(R.string.commiting_message_please_wait), 
							new Thread(new Runnable() {
								@Override
								public void run() {
									sendMoblieOrEmailUnBindMsg();
								}
							}));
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
	
	private void sendMoblieOrEmailUnBindMsg(){
		// msg gets a code on every path and is sent in the finally block, so the handler runs even
		// when the request throws.
		Message msg = Message.obtain();
		abaobao = getInstance();
		try {
			if (!isNetConnect(this)) {
				msg.what = 111;
			} else{
				boolean b = false;
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("Token", token));
				if(Properties.UNBIND_MOBILE.equals(mUnBindFlag)){
					// The value is read from the TextView, so the request and the next screen use
					// exactly what was displayed.
					params.add(new BasicNameValuePair("mobile", mTvUnBindNum.getText().toString()));
					b = abaobao.sendMoblieUnBindSms(params);
				}else if(Properties.UNBIND_EMAIL.equals(mUnBindFlag)){
					params.add(new BasicNameValuePair("mail", mTvUnBindNum.getText().toString()));
					// The sender name falls back to the "login_user" preference when "sname" is
					// absent, and to an empty string when both are missing.
					params.add(new BasicNameValuePair("sname", preferences.getString("sname", preferences.getString("login_user", ""))));
					b = abaobao.sendEmailUnBindMsg(params);
				}
				if(b){
					// The number or address travels in msg.obj so the handler can pass it on as
					// the "unbind_number" extra.
					msg.obj = mTvUnBindNum.getText().toString();
					msg.what = 4;
				}else{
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
	
	// 111: no network, -4: request failed, 4: code sent
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissing before the switch means every result code, including unknown ones, ends
			// the progress dialog.
			if(topProgressDialog != null){
				topProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 111:
				Toast.makeText(UnBindActivity.this, R.string.common_connect_fail, Toast.LENGTH_SHORT).show();
				break;
			case -4:
				Toast.makeText(UnBindActivity.this, R.string.mobile_incorrect, Toast.LENGTH_SHORT).show();
				break;
			case 4:
				String unbindnum = (String)msg.obj;
				Intent intent = new Intent(UnBindActivity.this, UnBindConfirmActivity.class);
				intent.putExtra("unbind_flag", mUnBindFlag);
				intent.putExtra("unbind_number", unbindnum);
				// Request code 9 is not checked on return; onActivityResult reacts to resultCode
				// alone.
				startActivityForResult(intent, 9);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UnBindConfirmActivity sets RESULT_OK after a successful unbind, so this screen closes as
		// well; pressing back there returns RESULT_CANCELED and leaves this screen open.
		switch (resultCode) {
		case RESULT_OK:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
