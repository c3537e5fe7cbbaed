/*
 * Shows the screen that follows registration, with a way back to the main screen or on to the
 * preschool join flow, and on creation sends device push-registration data from a background
 * thread. The back key and the back icon share one exit path, which starts a MainActivity only
 * when the app's activity list has none.
 */
package net.calririo;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RegisterCompleteActivity extends PortraitBaseActivity implements
		View.OnClickListener {
	private Button btn_intohome;
	private Button btn_appliedpre;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_complete);
		InitView();
		InitOnclick();

		int isSelect = preferences.getInt("isSelectIdentity", 0);
		String regid = preferences.getString("uid", "");
		if (isSelect == 0) {
			String alias = regid;
		} else {
			String alias = regid + "_" + isSelect;
		}

		registPushData();
	}

	private void InitView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_intohome = (Button) findViewById(R.id.btn_intohome);
		btn_appliedpre = (Button) findViewById(R.id.btn_appliedpre);

	}

	private void InitOnclick() {
		iv_back.setOnClickListener(this);
		btn_intohome.setOnClickListener(this);
		btn_appliedpre.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Sends the hardware back key through the same logic as the back icon, so leaving by
		// either route gives the same result.
		iv_back.performClick();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(iv_back)) {
			boolean isExit = false;
			// Scans the app-wide activity list; if a MainActivity is already there, this screen
			// just finishes, and a new MainActivity is started only when none is found.
			for (Activity activity : AbaobaoApplication.sActivityList) {
				if (activity instanceof MainActivity) {
					isExit = true;
					break;
				}
			}

			if (!isExit) {
				Intent intent = new Intent(RegisterCompleteActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
			finish();
		} else if (v.equals(btn_appliedpre)) {
			AbaobaoApplication.isapplieding = false;
			Intent intent1 = new Intent(RegisterCompleteActivity.this,
					JoinPreschoolActivity.class);
			startActivity(intent1);
			finish();
		} else if (v.equals(btn_intohome)) {
			Intent intent3 = new Intent(RegisterCompleteActivity.this,
					MainActivity.class);
			startActivity(intent3);
			finish();
		}

	}

	private void registPushData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Builds and sends the request on a new thread so the work stays off the UI
				// thread; the alias is the stored uid, or an empty string when none is saved.
				abaobao = getInstance();

				List<BasicNameValuePair> params = getInstanceParamsByToken();
				params.add(new BasicNameValuePair("tag", ""));
				params.add(new BasicNameValuePair("imei",
						((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
								.getDeviceId()));
				// The OS value is the text "android " followed by the release string, e.g.
				// "android 4.4.2".
				params.add(new BasicNameValuePair("os", "android "
						+ android.os.Build.VERSION.RELEASE));
				params.add(new BasicNameValuePair("alias", preferences
						.getString("uid", "")));

				abaobao.registPushData(params);
			}
		}).start();
	}
}
