/*
 * Base screen for showing a user's profile. It holds the target user's name, uid, group and family
 * data for subclasses. callTelephone asks for confirmation before calling; the dialog is built
 * from a formatted message on first use and reused after that.
 */
package net.calririo;

import android.app.Dialog;

import java.util.List;
import java.util.Map;

import net.calririo.entities.StudentInfoEntity;
import net.calririo.utils.Utils;

/**
 * @func 展示用户信息界面基类
 */
public class PersonalInfoBaseActivity extends PortraitBaseActivity {

	protected String mTargetSname;
	protected String mTargetUid;
	protected Dialog mCallPhoneDialog;
	protected String mTargetGroupName;
	protected Map<String, List<StudentInfoEntity>> mFamilyInfoMap;
	protected boolean isTeacher = false;

	public void sendMessage() {
	}

	public void callTelephone(String mobileNum) {
		// 打电话
		showCallPhoneDialog(mobileNum);
	}
	
	/**
	 * 弹出是否拨打电话Dialog
	 * @param mobileNum
	 */
	private void showCallPhoneDialog(String mobileNum) {
		String msg = String.format(getString(R.string.confirm_call_phone),
				mobileNum);
		try {
			// Any exception from building the dialog is swallowed.
			if (mCallPhoneDialog == null)
				mCallPhoneDialog = Utils.showCallDialog(this, msg, mobileNum);
		} catch (Exception e) {
		}
		if (!mCallPhoneDialog.isShowing())
			mCallPhoneDialog.show();
	}
}
