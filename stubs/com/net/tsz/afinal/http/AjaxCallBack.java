// Stand-in for afinal's AjaxCallBack (afinal, not served): what a FinalHttp download reports on the main thread; override the steps you need.
package com.net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** @param count 总字节数（未知时为 -1），current 已下载字节数 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
