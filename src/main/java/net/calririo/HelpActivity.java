/*
 * Shows a fixed help page in a WebView with JavaScript enabled and keeps any followed links inside
 * that view. The back key, the back image and the title all step back through the WebView's
 * history, and once there is no history left the activity finishes.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressLint("SetJavaScriptEnabled")
public class HelpActivity extends PortraitBaseActivity implements View.OnClickListener{
	private String helpurl = "http://manual.example/";
	private WebView wv;
	private ImageView iv_node_back;
	private TextView tv_node_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initView();
		initOnclick();
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		wv.loadUrl(helpurl);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same view and returning true keeps navigation inside
				// this WebView instead of handing the link to another app.
				view.loadUrl(url);// 当加载一个网页的时候该函数使用
				return true;
			}
		});
	}
	private void initView() {
		wv = (WebView) findViewById(R.id.wv);
		iv_node_back = (ImageView) findViewById(R.id.iv_node_back);
		tv_node_title = (TextView) findViewById(R.id.tv_node_title);
	}
	private void initOnclick() {
		iv_node_back.setOnClickListener(this);
		tv_node_title.setOnClickListener(this);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while there is a previous page; on the first page it falls through
		// and closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack(); // goBack()表示返回前一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View arg0) {
		if (arg0.equals(iv_node_back) || arg0.equals(tv_node_title)) {
			if (wv.canGoBack()) {
				wv.goBack();
			} else {
				finish();
			}
		}

	}
}
