/*
 * Hosts a web-based points mall in a WebView with JavaScript, zoom and DOM storage turned on,
 * loading the mall page with the token appended to its URL. The WebViewClient shows a loading
 * dialog when each page starts. It posts message 1 to mHandler when the page finishes, and
 * mHandler dismisses the dialog. On a load error it swaps an error view into the WebView's parent
 * layout, and every followed link loads in place while tNum counts navigations to relabel the back
 * text. Both the back text and the hardware back key walk WebView history before finishing, but
 * they follow different rules.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.tsz.afinal.FinalActivity;
import com.net.tsz.afinal.annotation.view.ViewInject;

import net.calririo.common.LoadingTipView;

@SuppressLint("SetJavaScriptEnabled") 
public class IntegralMallActiivty extends PortraitBaseActivity {

	@ViewInject(click = "onClick", id = R.id.intergal_mall_back)
	TextView mBackText;
	@ViewInject(id = R.id.integral_mall_webview)
	WebView mWeb;
	
	/**
	 * Value of the "h5url" preference, or "-1" when it is absent.
	 */
	private String h5Url = "";
	private View mErrorView;
	/**
	 * True while the error view sits in the layout, so the next page start knows to remove it.
	 */
	private boolean mIsErrorPage;
	/**
	 * Set by the first back-text press that goes back in history; any later press finishes even
	 * when history remains.
	 */
	boolean isExit = false;
	/**
	 * Count of intercepted links: 0 and 1 pick the back label, and higher counts leave the label
	 * as it is.
	 */
	private int tNum = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_mall);
		FinalActivity.initInjectedView(this);
		preferences = getSharedPreferences("abaobao", MODE_PRIVATE);
		h5Url = preferences.getString("h5url", "-1");
		initData();
	
	}

	@SuppressLint("NewApi")
	private void initData() {
		mWeb.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		mWeb.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); //水平不显示等滚动条。
		
		mWeb.getSettings().setSupportZoom(true); 					//设置可以放大
		mWeb.getSettings().setBuiltInZoomControls(true); 			// 设置显示缩放按钮
		mWeb.getSettings().setJavaScriptEnabled(true); 			// 支持js
		mWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 	// 设置js可以直接打开新窗口
		
		mWeb.getSettings().setAllowFileAccess(true); 			// 设置可以访问文件
		
		mWeb.getSettings().setAppCacheEnabled(true);
		mWeb.getSettings().setDomStorageEnabled(true);
		
		mWeb.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Removes an earlier error view before a new load, such as a retry.
				if (mIsErrorPage) {
					hideErrorPage();
				}
				LoadingTipView.showProgressDialog(IntegralMallActiivty.this, getString(R.string.tips_data_loading));
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Dismissing through mHandler lets onDestroy drop a pending dismiss with
				// removeMessages(1).
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				showErrorPage();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// the back button label depends on how deep the navigation has gone
				if(tNum == 0){
					mBackText.setText(R.string.exit_integral);
				}else if(tNum == 1){
					mBackText.setText(R.string.return_integral);
				}
				
				tNum ++;
				// Loading in this WebView and returning true keeps navigation inside the app.
				view.loadUrl(url);
				return true;
			}
		});
		
		mWeb.loadUrl("https://store.mall.example/mobile?Token="+ token);
	}
	
	protected void showErrorPage() {
		// Requires the WebView's parent to be a LinearLayout with the WebView as its last child;
		// the cast throws otherwise.
		LinearLayout webParentView = (LinearLayout) mWeb.getParent();

		initErrorPage();
		// Removes every child except the last one, the WebView, so repeated errors leave one error
		// view instead of a stack.
		while (webParentView.getChildCount() > 1) {
			webParentView.removeViewAt(0);
		}

		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Index 0 places the error view before the WebView, and MATCH_PARENT makes it fill the
		// parent.
		webParentView.addView(mErrorView, 0, lp);
		
		mIsErrorPage = true;
	}

	protected void hideErrorPage() {
		LinearLayout webParentView = (LinearLayout) mWeb.getParent();
		mIsErrorPage = false;

		// Same trimming as showErrorPage, leaving only the WebView.
		while (webParentView.getChildCount() > 1) {
			webParentView.removeViewAt(0);
		}
	}
	
	protected void initErrorPage() {
		// The error view is inflated once and reused for each later error.
		if (mErrorView == null) {
			mErrorView = View.inflate(this, R.layout.empty_view, null);

			TextView text = (TextView) mErrorView.findViewById(R.id.empty_text);
			text.setText(R.string.data_loading_fail);

			mErrorView.setOnClickListener(null);
		}
	}
	
	public void onClick(View v) {
		if(v == mBackText) {
			// No history finishes the activity; with history, the first press goes back one page
			// and relabels to exit, and any later press finishes.
			if(!mWeb.canGoBack()){
				finish();
			}else if(mWeb.canGoBack() && !isExit){
				mBackText.setText(R.string.exit_integral);
				isExit = true;
				mWeb.goBack();
			}else if(mWeb.canGoBack() && isExit){
				finish();
			}
		} 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		LoadingTipView.dismiss(this);
		// Drops a pending dismiss so the handler does not act after destruction.
		mHandler.removeMessages(1);
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LoadingTipView.dismiss(IntegralMallActiivty.this);
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed, and other keys return false without calling super.
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ret = true;
			// Unlike the back text, the hardware key steps back one page at a time until history
			// runs out.
			if (mWeb.canGoBack()) {
				mWeb.goBack();
			} else {
				finish();
			}
			break;
		default:
			break;
		}

		return ret;
	}

}
