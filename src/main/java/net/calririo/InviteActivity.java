/*
 * Lets the user invite a family member by phone number. onCreate reads the stored "familyRole" and
 * hides one of the first two children of the R.id.ll container. Role 0 hides the first, and any
 * other value, including the missing-key default of -1, hides the second. onClick handles three
 * kinds of view: the back icon finishes, a Button sends the phone from its sibling EditText to
 * abaobao.inviteParent on an AsyncTask, and any other view toggles its second child's visibility.
 */
package net.calririo;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class InviteActivity extends PortraitBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_parent);
		ViewGroup v = (ViewGroup) findViewById(R.id.ll);
		SharedPreferences p = getSharedPreferences("abaobao", MODE_PRIVATE);
		int role = p.getInt("familyRole", -1);
		// only one of the two invite entries is shown, depending on the family role
		if (role == 0) {
			v.getChildAt(0).setVisibility(View.GONE);
		} else {
			v.getChildAt(1).setVisibility(View.GONE);
		}

	}

	public void onClick(View v) {
		if (v.getId() == R.id.ivBack) {
			finish();
		} else if (v instanceof Button) {
			// The EditText must be the first child of the button's parent; trimming makes
			// whitespace-only input count as empty, so nothing is sent.
			final String phone = ((EditText) ((ViewGroup) v.getParent()).getChildAt(0)).getEditableText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				return;
			}
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					// Runs off the main thread, and the result reaches onPostExecute back on the
					// main thread.
					List<BasicNameValuePair> param = getInstanceParamsByToken();
					param.add(new BasicNameValuePair("mobile", phone));
					return abaobao.inviteParent(param);
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (result) {
						Toast.makeText(InviteActivity.this, R.string.errcode_success, Toast.LENGTH_SHORT).show();
					} else {
						// On failure a toast appears only when the error message is non-empty.
						if (!TextUtils.isEmpty(abaobao.getErrorMessage()))
							Toast.makeText(InviteActivity.this, abaobao.getErrorMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		} else {
			// Expands or collapses a container's second child, such as an invite form.
			ViewGroup invite = (ViewGroup) ((ViewGroup) v).getChildAt(1);
			invite.setVisibility((invite.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
		}
	}

}
