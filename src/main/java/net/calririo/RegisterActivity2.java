/*
 * Handles the second registration step: it takes the mobile number passed from RegisterActivity
 * and sends it, with the typed name and password, to the register call. The call runs on a
 * background thread behind a progress dialog, doRegister writes the outcome into a Message, and
 * rhandler acts on it on the main thread. On success the handler saves the token and user id to
 * the application and to shared preferences, opens RegisterCompleteActivity and finishes the
 * earlier login and registration screens.
 */
package net.calririo;

import android.content.SharedPreferences;
import android.os.Build;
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
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity2 extends PortraitBaseActivity implements
	View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private EditText ed_babyname;
    private EditText ed_password;
    private Button register;
    /**
     * The verified mobile from the Intent's "mobile" extra; it is read once in InitValues and sent
     * with the register request.
     */
    private String Mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_register);
	InitView();
	InitOnclick();
	InitValues();

    }

    private void InitView() {
	iv_back = (ImageView) findViewById(R.id.iv_back);
	tv_title = (TextView) findViewById(R.id.tv_title);
	register = (Button) findViewById(R.id.register);
	ed_babyname = (EditText) findViewById(R.id.ed_babyname);
	ed_password = (EditText) findViewById(R.id.ed_password);
    }

    private void InitOnclick() {
	iv_back.setOnClickListener(this);
	tv_title.setOnClickListener(this);
	register.setOnClickListener(this);
    }

    private void InitValues() {
	Mobile = getIntent().getStringExtra("mobile");
    }

    @Override
    public void onClick(View v) {
	if (v.equals(iv_back) || v.equals(tv_title)) {
	    finish();
	} else if (v.equals(register)) {
	    // Checks run in order and stop at the first empty field, which then gets the focus.
	    if (Utils.isEmptyString(ed_babyname.getText().toString())) {
		Toast.makeText(RegisterActivity2.this, R.string.fill_baby_name,
			Toast.LENGTH_SHORT).show();
		ed_babyname.requestFocus();
	    } else if (Utils.isEmptyString(ed_password.getText().toString())) {
		Toast.makeText(RegisterActivity2.this,
			R.string.please_input_password, Toast.LENGTH_SHORT)
			.show();
		ed_password.requestFocus();
	    } else {
		showProgressDialog(RegisterActivity2.this, "",
			getString(R.string.registering), new Thread(
				new Runnable() {

				    @Override
				    public void run() {
					Message msg = Message.obtain();
					// what codes follow RegisterActivity: 4 for success, -4 for failure, 111 for
					// no network.
					if (!isNetConnect(RegisterActivity2.this)) {
					    msg.obj = getResources().getString(
						    R.string.no_connection);
					    msg.what = 111;
					} else {
					    doRegister(msg);
					}

					// Always sent, so the dialog is dismissed whatever the outcome of the request.
					rhandler.sendMessage(msg);
				    }
				}));

	    }

	}
    }

    /**
     * 注册
     * 
     */
    private void doRegister(Message msg) {

	try {
	    String version = Utils.getVersionName(RegisterActivity2.this);

	    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	    params.add(new BasicNameValuePair("name", ed_babyname.getText()
		    .toString()));
	    params.add(new BasicNameValuePair("pwd", ed_password.getText()
		    .toString()));
	    params.add(new BasicNameValuePair("mobile", Mobile));
	    params.add(new BasicNameValuePair("version", version));
	    params.add(new BasicNameValuePair("os", "android "
		    + Build.VERSION.RELEASE));
	    // Runs on the worker thread; the register call blocks until the response is available.
	    abaobao = getInstance();
	    String res_Verification = abaobao.Register(params);
	    if (res_Verification != null) {

		JSONObject obj = new JSONObject(res_Verification);
		int status = obj.getInt("result");
		if (status == 0) {
		    // Success is marked before the query is parsed; if parsing then throws, a catch block
		    // below resets the code to -4.
		    msg.what = 4;
		    String query = obj.getString("query");
		    JSONObject obj_q = new JSONObject(query);
		    if (obj_q != null) {
			token = obj_q.getString("token");
			// optLong gives 0 when userid is missing instead of throwing, so registration still
			// counts as a success.
			AbaobaoApplication.uid = obj_q.optLong("userid");
			msg.obj = getResources().getString(
				R.string.registration_success);
		    }

		} else {
		    msg.obj = obj.getString("message");

		    msg.what = -4;
		}

	    } else {

		// A null response is treated the same as a failed registration.
		msg.obj = getResources().getString(R.string.registration_failed);
		msg.what = -4;
	    }

	} catch (JSONException e) {
	    e.printStackTrace();
	    msg.obj = getResources().getString(R.string.registration_failed);
	    msg.what = -4;

	} catch (Exception e) {
	    e.printStackTrace();
	    // Both catch blocks produce the same result, so a JSON error and any other failure look
	    // alike to the user.
	    msg.obj = getResources().getString(R.string.registration_failed);
	    msg.what = -4;
	}

    }

    Handler rhandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);

	    if (topProgressDialog != null) {
		topProgressDialog.dismiss();
	    }

	    String message = (String) msg.obj;
	    // The message is toasted for every outcome, including the success text.
	    Toast.makeText(RegisterActivity2.this, message, Toast.LENGTH_SHORT)
		    .show();

	    switch (msg.what) {
	    case 4:
		// token was set by doRegister on the worker thread and is published to the application
		// here, on the main thread.
		AbaobaoApplication.token = token;

		// Mode 0 is private mode; the uid is stored as its decimal text, for example 0 when the
		// server sent no userid.
		SharedPreferences.Editor editor = getSharedPreferences(
			"abaobao", 0).edit();

		editor.putString("token", token);
		editor.putString("Nname", ed_babyname.getText().toString());
		editor.putString("uid",
			AbaobaoApplication.uid + "");
		// commit writes to storage synchronously before the next screen opens.
		editor.commit();

		setIntentFormTo(RegisterActivity2.this,
			RegisterCompleteActivity.class);
		finish();
		// Finishing the earlier login and registration screens leaves the completion screen
		// without those earlier steps behind it.
		if (RegisterActivity.instance != null) {
		    RegisterActivity.instance.finish();
		}
		if (LoginActivity.instance != null) {
		    LoginActivity.instance.finish();
		}
		break;
	    }
	}
    };

}
