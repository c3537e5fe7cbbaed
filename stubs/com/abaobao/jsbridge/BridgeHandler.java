// Stand-in for the jsbridge library's BridgeHandler (not served): Java code the page calls by name, answering through the CallBackFunction.
package com.abaobao.jsbridge;

public interface BridgeHandler {
	void handler(String data, CallBackFunction function);
}
