// Stand-in for the Umeng share SDK (not served): what a platform shares (text, title, link, image).
package com.umeng.socialize.media;

public class BaseShareContent {
	protected String shareContent;
	protected String title;
	protected String targetUrl;
	protected UMImage shareImage;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}
}
