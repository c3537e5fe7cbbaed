/*
 * Downloads an update package from the "address" URL in the start intent, shows progress in a
 * custom notification and opens the system installer when done. onStartCommand stores the title
 * and URL, resets the retry count and starts updateRunnable on a new thread. The runnable calls
 * download, which streams the file, updates the notification and rejects a package whose name or
 * signatures differ from this app's. The result goes as a Message to updateHandler on the main
 * thread, which either launches the install or retries up to two more times. The static
 * isDownloading flag makes a second runnable return early while a download is running.
 */
package net.calririo.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.calririo.AbaobaoApplication;
import net.calririo.MainActivity;
import net.calririo.R;
import net.calririo.utils.FileManager;

public class UpdateBarService extends Service {
	/**
	 * 通知栏ID
	 */
	private static final Integer OWNNOTIFICATION = new Integer(123);

	/**
	 * 标题
	 */
	private int titleId = 0;
	/**
	 * 下载地址
	 */
	private String urlAddress = "";
	/**
	 * 通知栏管理器
	 */
	private NotificationManager levelNotificationManager = null;

	/**
	 * 提示Notification
	 */
	private Notification levelNotification = null;

	/**
	 * 文件名
	 */
	private String fileName;
	
	
	/** 是否正在下载 **/
	private static boolean isDownloading = false;

	@Override
	public void onCreate() {

		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as when the system restarts the service, starts no download.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		titleId = intent.getIntExtra("titleId", 0);
		urlAddress = intent.getStringExtra("address");
		// Resetting here gives each start request its own three attempts.
		iCount = 0;
		new Thread(new updateRunnable()).start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Sizes below 1 MiB show in KB, otherwise MB, with at most two decimals and trailing zeros
	 * dropped: 1536 gives "1.5KB" and 3145728 gives "3MB".
	 */
	@SuppressLint("UseValueOf")
	public String calcuteSize(int size) {
		String result;
		DecimalFormat df = new DecimalFormat("###.##");
		float temp;
		if (size < 1024 * 1024)// 小于1MB
		{
			temp = (float) size / 1024;
			result = String.valueOf(df.format(new Float(temp).doubleValue()));
			result += "KB";
		} else {
			temp = (float) size / (1024 * 1024);
			result = String.valueOf(df.format(new Float(temp).doubleValue()));
			result += "MB";
		}
		return result;

	}

	/**
	 * Written by download on the worker thread and read by the handler on the main thread to build
	 * the install URI.
	 */
	File file;

	/**
	 * 下载文件
	 * 
	 * @param url
	 * @return 已下载的字节数
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	private Long download(String url) throws MalformedURLException, IOException {
		long downLoadFileSize = 0;
		// The file name is the URL text after its last slash, so a URL ending in /dl/app.apk saves
		// app.apk.
		String filename = url.substring(url.lastIndexOf("/") + 1);
		String notify_name = getString(titleId);
		fileName = filename;

		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		// Android's client otherwise asks for gzip and hides Content-Length, which would make
		// fileSize -1 and fail the check below.
		conn.setRequestProperty("Accept-Encoding", "identity");
		conn.setConnectTimeout(2000);
		conn.setReadTimeout(20000);
		conn.connect();
		int fileSize = conn.getContentLength();
		// An unknown or zero length aborts the attempt; the runnable counts the exception as a
		// failure.
		if (fileSize <= 0) {
			throw new RuntimeException(getString(R.string.no_data_size));
		}

		String appSize = calcuteSize(fileSize);
		levelNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		levelNotification = new Notification(R.drawable.ic_launcher,
				getString(R.string.start_download), System.currentTimeMillis());

		// ONGOING keeps the user from dismissing the notification while the download runs.
		levelNotification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews view = new RemoteViews(getPackageName(),
				R.layout.updata_nitification);
		levelNotification.contentView = view;

		@SuppressWarnings("unused")
		Intent intent = new Intent(UpdateBarService.this, MainActivity.class);
		levelNotification.contentView.setProgressBar(R.id.pb, 100, 0, false);
		levelNotification.contentView.setTextViewText(R.id.tv_progress, "0%");
		levelNotification.contentView.setTextViewText(R.id.tv_size, appSize);
		levelNotification.contentView.setTextViewText(R.id.tv_appName,
				notify_name);
		@SuppressWarnings("deprecation")
		Date date = new Date(System.currentTimeMillis());
		// Hours and minutes are not zero-padded, so 09:05 shows as "9:5".
		levelNotification.contentView.setTextViewText(R.id.tv_time,
				"" + date.getHours() + ":" + date.getMinutes());
		levelNotification.number++;
		levelNotificationManager.notify(OWNNOTIFICATION, levelNotification);

		// Set only after the connection and first notification succeed; the runnable checks it
		// before calling download.
		isDownloading = true;
		InputStream is = null;
		FileOutputStream fos = null;
		int downloadCount = 0;
		try {
			is = conn.getInputStream();

			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			file = new File(FileManager.SDPATH + filename);
			file.createNewFile();
			// createNewFile keeps an existing file, and FileOutputStream then truncates it.
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int numread;
			while ((numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);

				downLoadFileSize += numread;
				/*
				 * 显示下载进度,条的形的
				 */
				if (downloadCount == 0
						|| (int) (downLoadFileSize * 100 / fileSize) - 1 > downloadCount) {
					downloadCount += 1;
					levelNotification.contentView.setProgressBar(R.id.pb, 100,
							(int) (downLoadFileSize * 100 / fileSize), false);
					levelNotificationManager.notify(OWNNOTIFICATION,
							levelNotification);

					/*
					 * 显示下载进度百分比
					 */
					levelNotification.contentView.setTextViewText(
							R.id.tv_progress, "" + (int) (downLoadFileSize * 100
									/ fileSize) + "%");
					levelNotificationManager.notify(OWNNOTIFICATION,
							levelNotification);
				}
			}
		} finally {
			// Both streams are closed even when reading or writing throws.
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}

		// A mismatch deletes the file and throws, which the runnable turns into DOWNLOAD_FAIL and
		// a retry.
		if (!isSignedLikeThisApp(file)) {
			file.delete();
			throw new IOException("package signature does not match");
		}

		return downLoadFileSize;
	}

	/**
	 * 校验下载的安装包与当前应用包名及签名一致
	 */
	private boolean isSignedLikeThisApp(File apk) {
		// Package name must match and the signature lists must contain each other, so order is
		// ignored; own {A} against package {A, B} fails because the first containsAll is false.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		PackageInfo own;
		try {
			own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		if (own.signatures == null || own.signatures.length == 0) {
			return false;
		}
		List<Signature> ownList = Arrays.asList(own.signatures);
		List<Signature> apkList = Arrays.asList(archive.signatures);
		return ownList.containsAll(apkList) && apkList.containsAll(ownList);
	}

	/********
	 * 更新操作Handler
	 *********/
	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, where the runnable's result messages arrive.
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				isDownloading = false;
				levelNotification.contentView.setViewVisibility(R.id.tv_info,
						View.VISIBLE);
				levelNotification.contentView.setViewVisibility(
						R.id.rl_downloading, View.GONE);

				levelNotification.defaults = Notification.DEFAULT_ALL;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file.getAbsoluteFile()),
						"application/vnd.android.package-archive");
				PendingIntent contextIntent = PendingIntent.getActivity(
						UpdateBarService.this, 0, intent, 0);

				levelNotification.setLatestEventInfo(UpdateBarService.this,
						fileName, getString(R.string.umeng_common_download_finish), contextIntent);

				levelNotificationManager.notify(OWNNOTIFICATION,
						levelNotification);

				// stopSelf only requests the stop, so the install intent below is still started.
				stopSelf();
				// 安装新版本
				try {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setDataAndType(Uri.fromFile(file.getAbsoluteFile()),
							"application/vnd.android.package-archive");
					UpdateBarService.this.startActivity(i);
				} catch (Exception e) {
					AbaobaoApplication.showShortToast(R.string.umeng_common_info_interrupt);
				}
				break;
			case DOWNLOAD_FAIL:
				// iCount counts failed attempts since the last start: failures 1 and 2 retry, and
				// failure 3 gives up, for three attempts in all.
				iCount ++;
				if (iCount < 3) {// 下载失败再试2次
					// A new runnable obtains its own Message, since the one just handled cannot be
					// sent again.
					new Thread(new updateRunnable()).start();
					break;
				}
				// This is null when every attempt failed before download built the notification,
				// and then this block is skipped.
				if (null != levelNotification) {
					// AUTO_CANCEL replaces ONGOING so the failure notice can be dismissed.
					levelNotification.flags = Notification.FLAG_AUTO_CANCEL;
					isDownloading = false;
					levelNotification.contentView.setViewVisibility(
							R.id.tv_info, View.VISIBLE);
					levelNotification.contentView.setViewVisibility(
							R.id.rl_downloading, View.GONE);
					levelNotification.contentView.setTextViewText(R.id.tv_info,
							getString(R.string.umeng_common_download_failed));
					levelNotification.defaults = Notification.DEFAULT_ALL;
					try {
						levelNotificationManager.notify(OWNNOTIFICATION,
								levelNotification);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					stopSelf();
				}
				break;
			// Reached with what still 0, when download returned without throwing but counted no
			// bytes.
			default:
				isDownloading = false;
				stopSelf();
				break;
			}

		}
	};
	
	private static final int DOWNLOAD_FAIL = -1;
	private static final int DOWNLOAD_COMPLETE = 1;
	
	/**
	 * Touched only on the main thread, in onStartCommand and the handler.
	 */
	int iCount = 0;
	
	class updateRunnable implements Runnable {
		/**
		 * The Message is obtained when the runnable is constructed, so each attempt carries its
		 * own.
		 */
		Message message = updateHandler.obtainMessage();

		@Override
		public void run() {
			try {
				// Returning here sends no message, so the handler hears nothing from this attempt.
				if(isDownloading){
					// 已经在下载了，不用再次下载
					return;
				}
				long x = download(urlAddress);
				if (x > 0) {
					message.what = DOWNLOAD_COMPLETE;
				}
			} catch (Exception ex) {
				// Clearing the flag lets the retry runnable pass the check above.
				message.what = DOWNLOAD_FAIL;
				isDownloading = false;
				ex.printStackTrace();
			}
			updateHandler.sendMessage(message);
		}
	}

}
