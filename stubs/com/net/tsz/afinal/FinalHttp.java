// Stand-in for afinal's FinalHttp (afinal, not served): downloads a URL to a file on a background thread, reporting through an AjaxCallBack.
package com.net.tsz.afinal;

import com.net.tsz.afinal.http.AjaxCallBack;
import com.net.tsz.afinal.http.HttpHandler;

import java.io.File;

public class FinalHttp {

	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(url, new File(target), callback);
		new Thread(handler).start();
		return handler;
	}
}
