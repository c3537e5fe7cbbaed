/*
 * Records uncaught exceptions as text logs on external storage before passing them on. The
 * constructor installs the handler process-wide, keeping the default handler that was there so it
 * can be chained; each crash writes time, app version, device, Android release, thread and stack
 * trace to a file named by the crash time in milliseconds.
 */
package net.calririo.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.calririo.utils.FileManager;
import net.calririo.utils.Utils;

/**
 * 未捕获异常处理：把崩溃信息写到 FileManager.SDPATH_CRASH，下次启动时由 StartActivity 上传，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Context mContext;
	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	public CrashHandler(Context context) {
		// The handler outlives any one screen, so only the application context is held.
		mContext = context.getApplicationContext();
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A failure while writing the log is swallowed so the previous handler still gets the
		// exception.
		try {
			saveCrashLog(thread, ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashLog(Thread thread, Throwable ex) throws Exception {
		// No log is written when external storage is not mounted.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		long now = System.currentTimeMillis();
		pw.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(now)));
		pw.println("versionName=" + Utils.getVersionName(mContext));
		pw.println("versionCode=" + Utils.getVersionCode(mContext));
		pw.println("model=" + Build.MANUFACTURER + " " + Build.MODEL);
		pw.println("android=" + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
		pw.println("thread=" + thread.getName());
		ex.printStackTrace(pw);
		pw.close();

		File dir = new File(FileManager.SDPATH_CRASH);
		dir.mkdirs();
		// Reuses the timestamp from the time line, so file name and contents match.
		FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + now + ".log"));
		out.write(sw.toString().getBytes("UTF-8"));
		out.close();
	}
}
