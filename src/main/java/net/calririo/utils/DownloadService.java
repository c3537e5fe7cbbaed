/*
 * Downloads one file named by a "fileUrl" extra and mirrors its progress in a custom status-bar
 * notification. onStart trims the URL, takes the file name from it, builds the notification, then
 * passes the URL, name and mHandler to a Downloader. The Downloader reports back through mHandler:
 * message 1 moves the progress bar, 2 marks completion and 3 marks failure, and the last two stop
 * the service. The handler relies on the notification fields that onStart sets before the download
 * begins.
 */
package net.calririo.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import net.calririo.MainActivity;
import net.calririo.R;

@SuppressWarnings("deprecation")
@SuppressLint("HandlerLeak")
public class DownloadService extends Service {
	private Notification updateNotification;

	private Intent updateIntent;

	private NotificationManager updateNotificationMgr;
	private PendingIntent updatePendingIntent;

	/**
	 * Overwritten with the Integer carried in msg.obj by each progress message.
	 */
	private int fileSize = 0;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Without an intent there is no URL to read, so the service stops at once.
		if (intent == null) {
			stopSelf();
			return;
		}

		// 得到传过来的URL
		String fileUrl = (String) intent.getSerializableExtra("fileUrl");
		// 去掉首尾各一个字符
		fileUrl = fileUrl.substring(1, fileUrl.length() - 1);
		// For example, "[x/y/app.apk]" is trimmed to "x/y/app.apk" and split, giving the file name
		// "app.apk"; a trailing slash is ignored because split drops trailing empty strings.
		String[] fileUrls = fileUrl.split("/");
		String fileName = fileUrls[fileUrls.length - 1];

		updateNotificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotification = new Notification();

		// 设置下载过程中，点击通知栏，回到主界面
		updateIntent = new Intent(this, MainActivity.class);
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent,
				0);
		// 设置通知栏显示内容
		updateNotification.icon = R.drawable.ic_launcher;
		updateNotification.contentView = new RemoteViews(getPackageName(),
				R.layout.mynotification_progressbar);

		// The bar starts empty and is determinate, on a scale of 0 to 100.
		updateNotification.contentView.setProgressBar(R.id.pb_notifi, 100, 0,
				false);

		// 点击通知时回到主界面
		updateNotification.contentIntent = updatePendingIntent;

		String path = fileUrl;
		String fileNameString = fileName;
		// 开始下载
		startDownload(path, fileNameString);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// arg1 is used directly as the bar position, so it is read as a value from 0 to
				// 100.
				int rate = msg.arg1;
				fileSize = (Integer) msg.obj;
				updateNotification.contentView.setProgressBar(R.id.pb_notifi,
						100, msg.arg1, false);
				updateNotification.contentView.setTextViewText(R.id.tv_downInfo,
						(2131230795 + rate) + "%");
				// Reusing id 0 replaces the same notification instead of stacking new ones.
				updateNotificationMgr.notify(0, updateNotification);
			} else if (msg.what == 2) {
				// 下载完成后更新通知
				updateNotification.defaults = Notification.DEFAULT_SOUND;
				updateNotification.contentIntent = updatePendingIntent;
				
				
				updateNotification.contentView.setTextViewText(R.id.tv_downInfo, getString(R.string.umeng_common_download_finish));
				updateNotification.contentView.setProgressBar(R.id.pb_notifi, 100, 100, false);
				updateNotificationMgr.notify(0, updateNotification);

				// The final notify comes before stopSelf, so the finished notification stays
				// visible after the service ends.
				stopSelf();
			} else if (msg.what == 3) {
				updateNotification.contentView.setTextViewText(R.id.tv_downInfo,
						getString(R.string.umeng_common_download_failed));
				// 下载失败，更新通知并停止服务
				updateNotificationMgr.notify(0, updateNotification);
				stopSelf();
			}
		}
	};

	// 下载文件
	public void startDownload(String path, String fileName) {
		String downPath = path;
		String savePath = FileManager.SDPATH;
		// The handler was created on the thread that built the service, so the Downloader's
		// reports are handled on that thread.
		Downloader downloader = new Downloader(downPath, savePath, fileName,
				this, mHandler);
		downloader.downloder();
	}
}
