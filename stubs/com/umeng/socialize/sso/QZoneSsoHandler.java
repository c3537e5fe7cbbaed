// Stand-in for the Umeng share SDK (not served): QQ zone single sign-on.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
	/**
	 * appId and appKey are ignored here, while the Umeng handler uses them to sign in with QQ.
	 */
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(5657);
	}
}
