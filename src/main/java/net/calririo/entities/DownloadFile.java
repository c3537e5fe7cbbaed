/*
 * Wraps one FinalHttp download handle. Starting stores the handle and returns this for chaining,
 * and each start replaces any earlier handle.
 */
package net.calririo.entities;

import com.net.tsz.afinal.FinalHttp;
import com.net.tsz.afinal.http.AjaxCallBack;
import com.net.tsz.afinal.http.HttpHandler;

import java.io.File;

/**
 * 一个视频的下载任务：用 FinalHttp 下载到目标文件，可暂停（stopDownload），再次开始即重新下载
 */
public class DownloadFile {
	private HttpHandler<File> mHandler;

	public DownloadFile startDownloadFileByUrl(String url, String targetFileName, AjaxCallBack<File> callBack) {
		mHandler = new FinalHttp().download(url, targetFileName, callBack);
		return this;
	}

	public void stopDownload() {
		// Needs startDownloadFileByUrl to have run first.
		mHandler.stop();
	}
}
