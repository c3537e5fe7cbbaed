// Stand-in for the jsbridge library's CallBackFunction (not served): sends a handler's answer back to the page.
package com.abaobao.jsbridge;

public interface CallBackFunction {
	void onCallBack(String data);
}
