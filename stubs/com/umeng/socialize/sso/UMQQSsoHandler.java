// Stand-in for the Umeng share SDK (not served): QQ single sign-on.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	/**
	 * appId and appKey are ignored here, while the Umeng handler uses them to sign in with QQ.
	 */
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(5658);
	}
}
