// Stand-in for the jsbridge library's BridgeWebView (not served): the page calls WebViewJavascriptBridge.callHandler(name, data, callbackName);
// the handler registered under name runs on the UI thread and its answer is passed to the page's global function callbackName.
package com.abaobao.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
	private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();

	public BridgeWebView(Context context) {
		this(context, null);
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addJavascriptInterface(new JsBridge(), "WebViewJavascriptBridge");
	}

	public void registerHandler(String name, BridgeHandler handler) {
		handlers.put(name, handler);
	}

	public class JsBridge {
		@JavascriptInterface
		public void callHandler(final String name, final String data, final String callbackName) {
			post(new Runnable() {
				@Override
				public void run() {
					BridgeHandler handler = handlers.get(name);
					if (handler == null) {
						return;
					}
					handler.handler(data, new CallBackFunction() {
						@Override
						public void onCallBack(final String answer) {
							if (callbackName == null || callbackName.length() == 0) {
								return;
							}
							post(new Runnable() {
								@Override
								public void run() {
									evaluateJavascript(callbackName + "(" + JSONObject.quote(answer) + ")", null);
								}
							});
						}
					});
				}
			});
		}
	}
}
