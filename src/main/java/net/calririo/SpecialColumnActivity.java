/*
 * Hosts a web page in a bridge WebView and adds payment and sharing around it. onCreate builds the
 * page URL from the "h5url" preference, a type, the token and sometimes a timestamp, then loads
 * it. Each page load shows a loading dialog and clears any error view; a load error inserts an
 * error view in front of the WebView. A page call on "testObjcCallback" starts a payment, and the
 * result comes back through `handler`. The share popup sends the chosen entry to a per-platform
 * method that uses the page title, shareDESC and a screenshot, all through the one mController.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.abaobao.jsbridge.BridgeHandler;
import com.abaobao.jsbridge.BridgeWebView;
import com.abaobao.jsbridge.CallBackFunction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

import net.calririo.aliplay.AliPayTools;
import net.calririo.aliplay.Result;
import net.calririo.common.GrowupOperatePopupWindow;
import net.calririo.entities.ShareEntity;
import net.calririo.interfaces.CustomClickEvent;
import net.calririo.utils.DebugLog;
import net.calririo.utils.Properties;
import net.calririo.utils.ShareUtils;
import net.calririo.utils.Utils;

public class SpecialColumnActivity extends PortraitBaseActivity implements CustomClickEvent.ClickListener, CustomClickEvent.ItemClickListener{
	private BridgeWebView mWebView;
	/**
	 * True while the error view sits in the WebView's parent; onPageStarted checks it to remove
	 * that view before the next load.
	 */
	private boolean mIsErrorPage;
	/**
	 * Inflated once by initErrorPage and reused by every later showErrorPage.
	 */
	private View mErrorView;
	private String url;
	
	/**
	 * Base page address read in onCreate; it is "-1" when the preference key is missing, and that
	 * value is concatenated as-is.
	 */
	private String h5Url = "";
	
	private GrowupOperatePopupWindow operatePopupWindow;
	/**
	 * Filled on the first showOperatePopWindow and filled again whenever it is null or empty.
	 */
	private List<ShareEntity> shareList;
	private ImageView btnShare;
	private String shareDESC;
	
	// 支付宝支付Handle
	private Handler handler = new Handler(){
		// The Result is built from msg.obj before `what` is checked, so any message sent here
		// needs a String (or null) in obj or the cast fails; only what == 1 reaches
		// aliPayResultMsg.
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);		
			switch (msg.what) {
			case 1:
				aliPayResultMsg(result);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Its what == 1 message closes the loading dialog. onPageFinished posts it, and onDestroy
	 * removes any pending one.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dismissLoadingDialog();
				break;
			}
		};
	};
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_column);
		btnShare = (ImageView) findViewById(R.id.btn_share);
		btnShare.setVisibility(View.GONE);
		mController.getConfig().closeToast();
		TextView tv = (TextView) findViewById(R.id.tvTitle);
		mWebView = (BridgeWebView) findViewById(R.id.wv);
		
		// Only "my" selects the my_column title and the /activity/ path; any other value, null
		// included, takes the else branch.
		String type = getIntent().getStringExtra("type");
		preferences = getSharedPreferences("abaobao", Context.MODE_PRIVATE);
		// A missing key gives "-1", so the URL would start with "-1" instead of an address.
		h5Url = preferences.getString("h5url","-1");
		if ("my".equals(type)) {
			tv.setText(getString(R.string.my_column));
			if ("0".equals(AbaobaoApplication.get_role)) {
				url = h5Url+"/activity/?type=2"+"&Token="+token;
			} else {
				url = h5Url+"/activity/?type=1"+"&Token="+token;
			}
			// Assigned last in this branch, so with base B and token T the loaded URL is
			// B/activity/?type=2&Token=T.
			url = h5Url+"/activity/?type=2"+"&Token="+token;
		} else {
			if ("0".equals(AbaobaoApplication.get_role)) {
				tv.setText(getString(R.string.parent_special));
				// The "&=" parameter carries the current millisecond time, which gives every
				// launch a different URL string.
				url = h5Url+"?type=2"+"&Token="+token+"&="+System.currentTimeMillis();
			} else {
				tv.setText(getString(R.string.teacher_special));
				url = h5Url+"?type=1"+"&Token="+token+"&="+System.currentTimeMillis();
			}
			tv.setText(getString(R.string.parent_special));
			// Assigned last in this branch, so with base B and token T the loaded URL is
			// B?type=2&Token=T&=<millis>.
			url = h5Url+"?type=2"+"&Token="+token+"&="+System.currentTimeMillis();
		}
		
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Removes an error view left by an earlier failed load before the new page starts.
				if (mIsErrorPage) {
					hideErrorPage();
				}
				showLoadingDialog("");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The dismissal goes through mHandler rather than being done directly, so
				// onDestroy can drop it with removeMessages(1).
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				showErrorPage();// 显示加载失败加载错误信息
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every navigation in this same WebView and returning true keeps links
				// inside this screen rather than handing them to another app.
				view.loadUrl(url);
				return true;
			}
		});

		mWebView.loadUrl(url);
		// The page gets its fixed reply as soon as initplayer returns, not when the payment result
		// arrives.
		mWebView.registerHandler("testObjcCallback", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				AbaobaoApplication.showLog("handler = submitFromWeb, data from web = "+ data);
				//支付宝支付
				initplayer(data);
				function.onCallBack("submitFromWeb exe, response data from Java");
			}
		});

	}

	/**Alipay*/
	private void initplayer(String order) {
		// AliPayTools receives `handler`, whose case 1 turns the result into a toast.
		AliPayTools aliPayTools = new AliPayTools(this, handler);
		// A null order from the bridge starts no payment.
		if (order != null) {
			aliPayTools.pay("asfasfsas", "哈哈哈哈哈", 1F, "1");
		};
	}
	
	/**支付结果处理*/
	private void aliPayResultMsg(Result result) {
		// parseResult runs first; isSignOk and resultStatus are read only after it.
		result.parseResult();
		boolean isSignOk=result.isSignOk; 
		DebugLog.s("isSignOk = "+result.isSignOk+", status = "+result.resultStatus);
		String resultStatus = result.resultStatus;

		if (resultStatus.contains("9000")) {
		} else {
		}
		
		// The raw status string is shown whatever its value.
		Toast.makeText(this, resultStatus, 0).show();
	}
	
	
	/**
	 * The null check makes a second call do nothing. After it, mWebView is null.
	 */
	protected void recycleWebView() {
		if (mWebView != null) {
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.setVisibility(View.GONE);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
	}

	protected void showErrorPage() {
		// The cast requires the WebView's parent to be a LinearLayout.
		LinearLayout webParentView = (LinearLayout) mWebView.getParent();
		initErrorPage();
		// Removes index 0 until one child is left, keeping only the last one. With the WebView
		// last, the parent ends up as [error view, WebView] after the insert below.
		while (webParentView.getChildCount() > 1) {
			webParentView.removeViewAt(0);
		}
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		webParentView.addView(mErrorView, 0, lp);
		mIsErrorPage = true;
	}

	protected void hideErrorPage() {
		LinearLayout webParentView = (LinearLayout) mWebView.getParent();
		mIsErrorPage = false;
		// The same loop drops the error view at index 0 and leaves only the last child, the
		// WebView.
		while (webParentView.getChildCount() > 1) {
			webParentView.removeViewAt(0);
		}
	}

	protected void initErrorPage() { // 加载错误页面
		if (mErrorView == null) {
			// Its click listener is set to null.
			mErrorView = View.inflate(this, R.layout.empty_view, null);
			TextView textView = (TextView) mErrorView
					.findViewById(R.id.empty_text);
			textView.setText(R.string.data_loading_fail);
			mErrorView.setOnClickListener(null);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;

		case R.id.btn_share: {
			showOperatePopWindow();
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog and any queued dismissal are cleared before the WebView is destroyed, so no
		// message 1 is handled after teardown.
		dismissLoadingDialog();
		mHandler.removeMessages(1);
		recycleWebView();
		super.onDestroy();
	}
	
	public void showOperatePopWindow() {
		if(shareList == null || shareList.size()<1 ){
			shareList = ShareUtils.getShareAppByCustom(this);
		}
		// A new popup is built only when none is showing and the activity is not finishing, so
		// repeated taps do not stack popups.
		if ((operatePopupWindow == null || !operatePopupWindow.isShowing())
				&& this != null && !this.isFinishing()) {
			operatePopupWindow = new GrowupOperatePopupWindow(this, shareList,
					SpecialColumnActivity.this, this);
			// Anchored at the bottom centre of rootview.
			operatePopupWindow.showAtLocation(
					findViewById(R.id.rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	@Override
	public void actionClick(int acitonId) {
		// Every action id is handled the same way: the popup is dismissed.
		if ((operatePopupWindow != null) && operatePopupWindow.isShowing()) {
			operatePopupWindow.dismiss();
		}
	}

	@Override
	public void actionItemClick(Object obj, int position) {
		
	}

	@Override
	public void actionItemClick(Object obj) {
		
		// Dismisses before routing. It expects the popup created in showOperatePopWindow, which is
		// what delivers this callback.
		operatePopupWindow.dismiss();
		ShareEntity shareEntity = (ShareEntity) obj;
		// An entry whose package is not installed gets an install toast, unless it is the
		// copy-link entry; the two WeChat entries share one message. The first check compares
		// names with Properties constants, and the branches below compare them with string
		// resources. A name that matches none of them does nothing beyond the dismissal.
		if (!ShareUtils.checkAppExist(this, shareEntity.pName)
				&& !shareEntity.name.equals(Properties.COPY_LINK)) {
			// 未安装对应客户端
			if (!shareEntity.name.equals(Properties.WEIXIN_FRIEND)
					&& !shareEntity.name.equals(Properties.WEIXIN_TIMELINE)) {
				Toast.makeText(this,
						getResources().getString(R.string.install)
								+ shareEntity.name
								+ getResources().getString(R.string.client),
						0).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.weChat_client), 0).show();
			}
		} else if (shareEntity.name.equals(getString(R.string.wechat_friends))) {
			shareToWeiChat();
		} else if (shareEntity.name.equals(getString(R.string.wechat_moments))) {
			shareToWeiChatCircle();
		} else if (shareEntity.name.equals(getString(R.string.sina_Weibo))) {
			shareToSinaWeibo();
		} else if (shareEntity.name.equals(getString(R.string.mobile_phone_QQ))) {
			shareToQQ();
		} else if (shareEntity.name.equals(getString(R.string.copy_link))) {
			// The copied text is share_desc + address + shareDESC, joined with no separator.
			Utils.copy(getString(R.string.share_desc) + getString(R.string.address) +shareDESC, this);
			Toast.makeText(this,getResources().getString(R.string.copy_link), 0).show();
		} else if (shareEntity.name.equals(getString(R.string.qqspace))) {
			shareToQQSpace();
		} 
	}
		
	/**
	 * One service instance shared by every share path and by onActivityResult. Each share call
	 * sets its own media or content on it, replacing what the previous call set.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private void shareToWeiChat() {
		// A handler is created and added to the SDK on every share, not once.
		UMWXHandler wxHandler = new UMWXHandler(this,"YOUR_WECHAT_APP_ID",
				"YOUR_WECHAT_APP_SECRET");
		wxHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();

		// Text is the currently loaded page title, the target is shareDESC, and the image comes
		// from getShareImg.
		weixinContent.setShareContent(mWebView.getTitle());
		weixinContent.setTitle(getString(R.string.share_article));
		weixinContent.setTargetUrl(shareDESC);
		weixinContent.setShareImage(getShareImg());
		mController.setShareMedia(weixinContent);
		mController.postShare(SpecialColumnActivity.this, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode,
							SocializeEntity entity) {
						// Only status 200 counts as success; any other code is shown in the toast.
						if (stCode == 200) {
							Toast.makeText(SpecialColumnActivity.this, "分享成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SpecialColumnActivity.this,
									"分享失败 : error code : " + stCode,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void shareToWeiChatCircle() {
		UMWXHandler wxCircleHandler = new UMWXHandler(this,
				"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		// setToCircle(true) is what sends this handler's share to the circle target rather than to
		// a friend.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		CircleShareContent circleMedia = new CircleShareContent();
		
		circleMedia.setShareContent(mWebView.getTitle());
		circleMedia.setTitle(getString(R.string.share_article));
		circleMedia.setShareImage(getShareImg());
		circleMedia.setTargetUrl(shareDESC);
		mController.setShareMedia(circleMedia);
		mController.postShare(SpecialColumnActivity.this,SHARE_MEDIA.WEIXIN_CIRCLE,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode,
							SocializeEntity entity) {
						if (stCode == 200) {
							Toast.makeText(SpecialColumnActivity.this,
									"分享成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SpecialColumnActivity.this,
									"分享失败 : error code : " + stCode,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// Hands the result to the SSO handler registered for requestCode, so an authorization
		// started from this screen gets its answer. When no handler matches, nothing is forwarded.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	protected void shareToSinaWeibo() {

		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		// If the app is already authorized it shares at once. Otherwise it authorizes first and
		// shares only in onComplete; errors and cancels end silently.
		boolean isSupport = OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA);

		if (isSupport) {
			shareContent(SHARE_MEDIA.SINA);
		} else {
			// 授权
			mController.doOauthVerify(this, SHARE_MEDIA.SINA,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {

						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {

						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							// 授权完，再分享
							shareContent(SHARE_MEDIA.SINA);

						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {

						}
					});
		}
	}

	private void shareContent(SHARE_MEDIA shareMedia) {

		// The text is the page title directly followed by shareDESC.
		mController.setShareContent(mWebView.getTitle() + shareDESC);
		mController.directShare(SpecialColumnActivity.this,shareMedia,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						String showText = "分享成功";
						// Any code other than 200 is shown in brackets, e.g. "分享失败 [40000]".
						if (eCode != 200) {
							showText = "分享失败 [" + eCode + "]";
						}
						Toast.makeText(SpecialColumnActivity.this, showText,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	protected UMImage getShareImg() {   
		Bitmap b  =null;
		try {
			 // If takeScreenShot throws, b stays null, so the launcher icon is chosen below.
			 b = takeScreenShot(this);
		} catch (Exception e) {
			UMImage img = new UMImage(this,R.drawable.ic_launcher);
		}
		
		UMImage img = null;
		// 截屏失败时使用应用图标
		if(b != null)
		    img = new UMImage(this,b);
		else
		    img = new UMImage(this,R.drawable.ic_launcher);
		return img;
	}
	

	protected void shareToQQ() {
		// 添加QQ平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(mWebView.getTitle());
		qqShareContent.setTitle(getString(R.string.share_article));
		qqShareContent.setShareImage(getShareImg());
		qqShareContent.setTargetUrl(shareDESC);
		mController.setShareMedia(qqShareContent);

		// The listener is null, so a QQ share shows no result toast, unlike the WeChat paths.
		mController.postShare(this, SHARE_MEDIA.QQ, null);
	}

	protected void shareToQQSpace() {

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(mWebView.getTitle());
		qzone.setTargetUrl(shareDESC);
		qzone.setTitle(getString(R.string.share_article));
		qzone.setShareImage(getShareImg());
		mController.setShareMedia(qzone);

		// The listener is null here too, so no result toast appears.
		mController.postShare(this, SHARE_MEDIA.QZONE, null);
	}
	
	/* 根据Activity截屏 */
	private static Bitmap takeScreenShot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		// Crops the decor view's drawing cache to remove the status bar. With a display height of
		// 1920 and frame.top of 72, the crop starts at y = 72 and is 1848 tall.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();

		Bitmap b1 = view.getDrawingCache();
		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		// 获取屏幕长和高
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;		
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height);
		// The cache is released only after createBitmap has produced the crop.
		view.destroyDrawingCache();
		return b;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first walks the WebView history and finishes only when there is none. Back is
			// always consumed, and every other key returns false without calling super.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}
	
	@Override
    public void finish() {
        // Detaches all views from the decor view before finishing, which removes the WebView from
        // the window before onDestroy recycles it.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }
	
}
