// Stand-in for the Umeng share SDK (not served): a platform's single-sign-on handler, known by its request code.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	// 没有打开外部授权页面，不会有授权结果
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
