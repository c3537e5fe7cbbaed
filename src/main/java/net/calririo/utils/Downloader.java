/*
 * Downloads one URL into savePath/musicName in two steps. The constructor runs init() on the
 * caller's thread: a GET whose 200 response supplies the content length, then the directory is
 * created and the file is pre-sized to that length. downloder() then starts a MyThread that
 * requests the URL again, writes the body from the start of the file, and posts to the caller's
 * Handler. It posts 1 for each chunk, 2 on completion after posting a Toast, and 3 on any
 * exception.
 */
package net.calririo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import net.calririo.R;

public class Downloader {

	private String downPath;
	private String savePath;
	private String musicName;
	private Context context;
	private Handler mHandler;
	/**
	 * Set only by init on a 200 response and 0 otherwise. It is both the pre-allocated length and
	 * the value posted as msg.obj.
	 */
	private int fileSize;

	public Downloader(String downPath, String savePath, String musicName,
			Context context, Handler mHandler) {
		this.downPath = downPath;
		this.savePath = savePath;
		this.musicName = musicName;
		this.context = context;
		this.mHandler = mHandler;

		init();
	}

	private void init() {
		try {
			URL url = new URL(downPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			
			if (conn.getResponseCode() == 200) {
				fileSize = conn.getContentLength();
				// A length of zero or less only shows a toast, and execution continues to pre-size
				// the file.
				if (fileSize <= 0) {
					Toast.makeText(context,
							R.string.network_fault_cannot_file_size, Toast.LENGTH_SHORT).show();
				}

				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				File musicFile = new File(savePath, musicName);
				// Mode "rwd" writes content through to the device. setLength makes the file exist
				// at full size before any data arrives.
				RandomAccessFile filet = new RandomAccessFile(musicFile, "rwd");
				filet.setLength(fileSize);
				filet.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void downloder() {
		// MyThread reads the outer Downloader's context, savePath, musicName and mHandler, and its
		// starting compeleteSize is fileSize.
		MyThread mThread = new MyThread(fileSize, downPath, context);
		mThread.start();
	}

	public class MyThread extends Thread {

		private int threadId;
		private int startPos;
		private int endPos;

		private int compeleteSize;
		private String urlstr;

		public MyThread(int compeleteSize, String urlstr, Context context) {
			this.compeleteSize = compeleteSize;
			this.urlstr = urlstr;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			RandomAccessFile threadFile = null;
			File musicFile = new File(savePath, musicName);
			try {
				URL url = new URL(urlstr);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");

				// A non-200 response sends no message, so the Handler sees neither completion nor
				// failure.
				if (conn.getResponseCode() == 200) {
					// A new RandomAccessFile starts at position 0, so the body overwrites the
					// pre-sized file from its start.
					threadFile = new RandomAccessFile(musicFile, "rwd");
					byte[] buffer = new byte[1024 * 4];
					int length = -1;
					is = conn.getInputStream();
					while ((length = is.read(buffer, 0, buffer.length)) != -1) {
						threadFile.write(buffer, 0, length);
						compeleteSize += length;
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = fileSize;
						// arg1 is this chunk's length, at most 4096, not a running total.
						msg.arg1 = length;
						mHandler.sendMessage(msg);
					}
					// Toast只能在有Looper的线程中显示
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "2131231337/mnt/sdcard/abaobao/",
									Toast.LENGTH_SHORT).show();
						}
					});
					// Sent after the Toast runnable on the same Handler, so the completion message
					// is handled after the toast.
					Message msg = Message.obtain();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = Message.obtain();
				msg.what = 3;
				mHandler.sendMessage(msg);
				e.printStackTrace();
			} finally {
				// All three closes share one try block, so the first one that throws skips the
				// rest.
				try {
					is.close();
					threadFile.close();
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			

		}
	}
}
