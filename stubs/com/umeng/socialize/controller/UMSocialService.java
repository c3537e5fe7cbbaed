// Stand-in for the Umeng share SDK (not served): opens nothing outside; a share or an authorization answers its listener at once as done (status 200).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.utils.OauthHelper;

public class UMSocialService {
	private static final int ST_SUCCESS = 200;
	private final SocializeEntity entity;
	private BaseShareContent shareMedia;
	private String shareContent;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareMedia(BaseShareContent media) {
		shareMedia = media;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	/**
	 * Shares nothing and answers onComplete(200) at once, where Umeng answers after the platform's
	 * share.
	 */
	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(platform, ST_SUCCESS, entity);
		}
	}

	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		postShare(context, platform, listener);
	}

	/**
	 * Opens no authorization page and completes at once with an empty Bundle, unlike Umeng.
	 */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		OauthHelper.saveAuthorized(context, platform);
		listener.onComplete(new Bundle(), platform);
	}
}
