/*
 * Shows a web page inside the activity. The page address is built once in onCreate from the stored
 * "h5url" preference and the session token. Every link the page opens loads in the same WebView,
 * and the hardware back key steps through the WebView's history before it leaves the activity.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 一元抢购（互动页在is_indiana为1时显示的入口）：H5页面，地址为h5url加上用户的Token
 */
@SuppressLint("SetJavaScriptEnabled")
public class SnapUpActivity extends PortraitBaseActivity implements View.OnClickListener {

	private WebView mWebView;
	private View mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_snap_up);
		((TextView) findViewById(R.id.tv_snap_up_title)).setText(R.string.snap_up);
		mBack = findViewById(R.id.tv_snap_up_back);
		mBack.setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.wv_snap_up);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The url is loaded here and true is returned, so every navigation stays inside
				// this WebView and is not handed to another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(preferences.getString("h5url", "") + "/indiana/?Token=" + token);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mBack)) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps one page back while the WebView has history, and leaves the activity only
		// once there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
