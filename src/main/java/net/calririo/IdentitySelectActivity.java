/*
 * Lets a parent pick mother or father, saves the choice as "familyRole" in the "abaobao"
 * preferences, and then moves on to MainActivity. Tapping either option writes the value (1 for
 * mother, 0 for father), commits it, and then starts MainActivity. The back image only finishes
 * the screen.
 */
package net.calririo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 更改家长身份
 * 
 */
public class IdentitySelectActivity extends PortraitBaseActivity {
	private LinearLayout t_identity_mother;
	private LinearLayout t_identity_father;
	private ImageView ivBack;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity_select);
		init();
	}

	private void init() {
		t_identity_father = (LinearLayout) findViewById(R.id.t_identity_father);
		t_identity_father.setOnClickListener(clickListener);
		t_identity_mother = (LinearLayout) findViewById(R.id.t_identity_mother);
		t_identity_mother.setOnClickListener(clickListener);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.t_identity_mother:
				saveInformation(R.id.t_identity_mother);
				break;
			case R.id.t_identity_father:
				saveInformation(R.id.t_identity_father);
				break;
			case R.id.ivBack:
				finish();
				break;
			}
		}
	};

	private void saveInformation(int id) {
		SharedPreferences.Editor editor = getSharedPreferences("abaobao",
				Context.MODE_PRIVATE).edit();
		switch (id) {
		case R.id.t_identity_mother:
			editor.putInt("familyRole", 1);
			break;
		case R.id.t_identity_father:
			editor.putInt("familyRole", 0);
			break;
		}
		// commit writes synchronously, so the role is stored before MainActivity starts.
		editor.commit();
		startOtherActivity(MainActivity.class);
	}

	private void startOtherActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		// Finishing here means back from MainActivity does not return to this selection screen.
		finish();
	}
}
