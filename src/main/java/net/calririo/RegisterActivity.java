/*
 * Handles the first registration step: the user types a mobile number, asks for a verification
 * code, types the code received and moves on to RegisterActivity2. The code request runs on a
 * background thread inside a progress dialog, and sendVerification fills a Message that vhandler
 * then handles on the main thread. A successful request stores the expected code and the mobile it
 * was sent to, and starts a three-minute countdown that keeps the request button disabled. The
 * register button goes ahead only when both typed values match those stored values.
 */
package net.calririo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.calririo.utils.Utils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterActivity extends PortraitBaseActivity implements
	View.OnClickListener {
    /**
     * Static reference to the latest created instance, so RegisterActivity2 can finish this screen
     * after a successful registration.
     */
    static public RegisterActivity instance;
    private Button goregister;
    private ImageView iv_back;
    private TextView tv_title;
    private Button bt_getverification;
    private EditText ed_mobile;
    private EditText ed_vericafition;
    private MyCount mc;
    /**
     * Code and mobile from the last successful code request; both stay empty until one succeeds,
     * so before that the register button always shows the verification error.
     */
    private String vericafition = "";
    private String vmobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	instance = this;
	setContentView(R.layout.activity_register_verification);
	InitView();
	InitOnclick();

    }

    private void InitView() {
	goregister = (Button) findViewById(R.id.goregister);
	iv_back = (ImageView) findViewById(R.id.iv_back);
	tv_title = (TextView) findViewById(R.id.tv_title);
	bt_getverification = (Button) findViewById(R.id.bt_getverification);
	ed_mobile = (EditText) findViewById(R.id.mobile);
	ed_vericafition = (EditText) findViewById(R.id.vericafition);
    }

    private void InitOnclick() {
	goregister.setOnClickListener(this);
	iv_back.setOnClickListener(this);
	tv_title.setOnClickListener(this);
	bt_getverification.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	if (v.equals(goregister)) {
	    if (Utils.isEmptyString(ed_vericafition.getText().toString())) {
		Toast.makeText(this, R.string.please_input_vcode,
			Toast.LENGTH_SHORT).show();
	    } else if (!vericafition
		    .equals(ed_vericafition.getText().toString())
		    || !vmobile.equals(ed_mobile.getText().toString())) {
		// The typed mobile must still equal the number the code was sent to, so editing the number
		// after requesting a code makes this check fail.
		Toast.makeText(this, R.string.verification_error,
			Toast.LENGTH_SHORT).show();
	    } else {
		Intent i = new Intent(RegisterActivity.this,
			RegisterActivity2.class);
		i.putExtra("mobile", ed_mobile.getText().toString());
		// Only the mobile is passed on; RegisterActivity2 reads it from the "mobile" extra.
		setIntentFormTo(i);
	    }

	} else if (v.equals(iv_back) || v.equals(tv_title)) {
	    finish();
	} else if (v.equals(bt_getverification)) {
	    if (Utils.isEmptyString(ed_mobile.getText().toString())) {
		ed_mobile.requestFocus();
		Toast.makeText(RegisterActivity.this,
			getString(R.string.please_input_moblie),
			Toast.LENGTH_SHORT).show();

	    } else {
		// The network work runs on this thread, off the main thread; the result comes back as a
		// Message through vhandler.
		showProgressDialog(RegisterActivity.this, "",
			getString(R.string.getvcodeing), new Thread(
				new Runnable() {

				    @Override
				    public void run() {
					Message msg = Message.obtain();
					if (!isNetConnect(RegisterActivity.this)) {
					    msg.obj = getResources().getString(
						    R.string.no_connection);
					    // what codes: 4 means the code was sent, -4 a server or parsing error, 111
					    // no network; every code other than 4 has its text shown in a toast.
					    msg.what = 111;
					} else {
					    sendVerification(msg);
					}
					vhandler.sendMessage(msg);
				    }
				}));
	    }

	}

    }

    /**
     * 获取验证码
     * 
     */

    private void sendVerification(Message msg) {

	try {
	    String version = Utils.getVersionName(RegisterActivity.this);

	    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	    params.add(new BasicNameValuePair("mobile", ed_mobile.getText()
		    .toString()));
	    params.add(new BasicNameValuePair("version", version));
	    params.add(new BasicNameValuePair("os", "android "
		    + Build.VERSION.RELEASE));
	    // Runs on the worker thread, and the request result is parsed straight away.
	    abaobao = getInstance();
	    String res_Verification = abaobao.getVerification(params);
	    if (res_Verification != null) {

		JSONObject obj = new JSONObject(res_Verification);
		int status = obj.getInt("result");

		// On result 0 the query field is itself a JSON string, so it is parsed a second time
		// before vcode is read.
		if (status == 0) {
		    String query = obj.getString("query");
		    JSONObject obj_q = new JSONObject(query);
		    if (obj_q != null) {
			// vcode is read as an int and turned into its decimal text for comparison with what
			// the user types.
			vericafition = obj_q.getInt("vcode") + "";
			vmobile = params.get(0).getValue();
			msg.obj = getResources().getString(
				R.string.verification_send);
			msg.what = 4;
		    }

		} else {
		    // A non-zero result passes the server's message text on to the toast.
		    msg.obj = obj.getString("message");

		    msg.what = -4;
		}

	    } else {

		msg.obj = getResources().getString(R.string.verification_error);
		msg.what = -4;
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	    // Any exception, including a missing field or bad JSON, ends as the generic verification
	    // error with code -4.
	    msg.obj = getResources().getString(R.string.verification_error);
	    msg.what = -4;
	}

    }

    Handler vhandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    // The dialog is dismissed only while the activity is not finishing; the toast and the
	    // switch below run either way.
	    if (RegisterActivity.this != null
		    && !RegisterActivity.this.isFinishing()) {
		if (topProgressDialog != null) {

		    topProgressDialog.dismiss();
		}
	    }
	    String message = (String) msg.obj;
	    if (msg.what != 4) {
		Toast.makeText(RegisterActivity.this, message,
			Toast.LENGTH_LONG).show();
	    }
	    switch (msg.what) {
	    case 4:
		ed_vericafition.requestFocus();
		// 1000 × 3 × 60 = 180,000 ms, that is three minutes, ticking once a second.
		mc = new MyCount(1000 * 3 * 60, 1000);
		mc.start();
		break;

	    }
	}

    };

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Stops the countdown so its callbacks no longer update the button after the screen is
	// destroyed.
	if (mc != null) {
	    mc.cancel();
	}
    }

    class MyCount extends CountDownTimer {

	public MyCount(long millisInFuture, long countDownInterval) {
	    super(millisInFuture, countDownInterval);
	    // The button is disabled as soon as the timer is built, before start, and is enabled again
	    // only in onFinish.
	    bt_getverification.setEnabled(false);

	}

	@Override
	public void onTick(long millisUntilFinished) {

	    new Date(millisUntilFinished);

	    // Shows whole seconds left by integer division; for example 179,500 ms shows as 179.
	    bt_getverification.setText(getResources().getString(R.string.resend)
		    + "(" + millisUntilFinished / 1000 + ")");

	}

	@Override
	public void onFinish() {
	    bt_getverification.setEnabled(true);
	    bt_getverification.setText(getResources().getString(
		    R.string.verification_code));
	}

    }
}
