// Stand-in for afinal's HttpHandler (afinal, not served): the background thread of a FinalHttp download; stop() ends it and keeps the part already written.
package com.net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs the download on the plain thread that FinalHttp starts and posts each callback step to the
 * main looper, whereas afinal's HttpHandler is an AsyncTask.
 */
public class HttpHandler<T> implements Runnable {
	private static final long RATE = 1000;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String url;
	private final File target;
	private final AjaxCallBack<T> callback;
	private volatile boolean stopped;

	public HttpHandler(String url, File target, AjaxCallBack<T> callback) {
		this.url = url;
		this.target = target;
		this.callback = callback;
	}

	public void stop() {
		stopped = true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		int code = 0;
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			code = con.getResponseCode();
			if (code >= 300) {
				throw new IOException("HTTP " + code + " " + con.getResponseMessage());
			}
			final long count = con.getContentLength();
			long current = 0;
			long last = System.currentTimeMillis();
			InputStream in = con.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				int n;
				while (!stopped && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					if (System.currentTimeMillis() - last >= RATE) {
						last = System.currentTimeMillis();
						loading(count, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (stopped) {
				return;
			}
			loading(count < 0 ? current : count, current);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess((T) target);
				}
			});
		} catch (final IOException e) {
			if (stopped) {
				return;
			}
			final int errorNo = code;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onFailure(e, errorNo, e.getMessage());
				}
			});
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	private void loading(final long count, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(count, current);
			}
		});
	}
}
