/*
 * Helpers for files on external storage: fixed directory paths under the external storage root,
 * size and duration formatting, deletion, free-space queries and stream copying. The path
 * constants are computed once when the class loads, and each ends in a slash so a file name can be
 * appended directly. createFolder checks checkSDCardExist before building the directory layout,
 * then uses deleteAllFile to empty two folders before removing them. getFileSize reads a file's
 * length and hands it to formetFileSize for display.
 */
package net.calririo.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

import net.calririo.R;

public class FileManager {

	/**
	 * Buffer size in bytes for each read in copyStream.
	 */
	private static final int FILESIZE = 4096;

	public static final String SDPATH = Environment.getExternalStorageDirectory() + "/Abaobao/";

	public static final String SDPATH_TEMP = Environment.getExternalStorageDirectory() + "/Abaobao/Temp/";

	public static final String SDPATH_TEMP_VOICE = Environment.getExternalStorageDirectory() + "/Abaobao/Temp/voice/";

	public static final String SDPATH_TEMP_IMAGE = Environment.getExternalStorageDirectory() + "/Abaobao/Temp/image/";

	public static final String SDPATH_IMAGE = Environment.getExternalStorageDirectory() + "/Abaobao/image/";

	/**
	 * Resolves to the same directory as SDPATH_IMAGE, so files saved under either constant share
	 * one folder.
	 */
	public static final String SDPATH_IMAGE_DOWNLOAD = Environment.getExternalStorageDirectory() + "/Abaobao/image/";

	public static final String SDPATH_VIDEO = Environment.getExternalStorageDirectory() + "/Abaobao/video/";

	public static final String SDPATH_DOWNLOAD = Environment.getExternalStorageDirectory() + "/Abaobao/download/";

	public static final String SDPATH_CRASH = Environment.getExternalStorageDirectory() + "/Abaobao/crash/";

	/**
	 * Returns an empty string when the path does not exist or names a directory, so callers get no
	 * size text rather than an exception.
	 */
	public static String getFileSize(String filePath) {

		String fileSize = "";

		File targetFile = new File(filePath);

		if (targetFile.exists() && targetFile.isFile()) {

			long size = targetFile.length();

			fileSize = formetFileSize(size);
		}

		return fileSize;

	}

	/**
	 * The kb step uses integer division, so fractions are dropped (1536 bytes gives "1 kb"). The
	 * MB value is rounded half-up to two decimals from the whole kilobyte count: 5000000 bytes
	 * gives 4882 kb, which gives 4.77 MB. Values under 1024 are printed as bytes.
	 */
	public static String formetFileSize(long fileSize) {

		String result = "";

		if (fileSize / 1024 >= 1) {

			long l = fileSize / 1024;

			if (l / 1024 >= 1) {

				result = new BigDecimal(l * 1.0 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + " MB";

			} else {

				result = l + " kb";

			}
		} else {

			result = fileSize + " B";

		}

		return result;
	}

	/**
	 * Reads the duration from the given player when there is one; otherwise it opens videoPath in
	 * a new player and prepares it synchronously. Seconds are truncated and minutes are not folded
	 * into hours: 7 s gives "0:07", 75 s gives "1:15" and 3725 s gives "62:05".
	 */
	public static String getVideoFileTime(MediaPlayer mPlayer, String videoPath) {

		if (mPlayer == null) {

			mPlayer = new MediaPlayer();

			try {

				mPlayer.setDataSource(videoPath);
				mPlayer.prepare();

			} catch (IllegalArgumentException e) {

				e.printStackTrace();

			} catch (IllegalStateException e) {

				e.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		int v_time = mPlayer.getDuration() / 1000;

		if (v_time < 10) {

			return "0:0" + v_time;

		}

		else if (v_time < 60) {

			return "0:" + v_time;
		}
		int v_sec = v_time % 60;
		return (v_time / 60) + (v_sec < 10 ? ":0" : ":") + v_sec;

	}

	/**
	 * A null or empty path does nothing; directories are left in place and the result of delete is
	 * ignored.
	 */
	public static void deleteGeneratedFile(String path) {
		if (path == null || path.equals("")) {
			return;
		}
		File videoFile = new File(path);
		if (videoFile.exists() && videoFile.isFile()) {
			videoFile.delete();
		}
	}

	/**
	 * 获取语音文件保存路径
	 * 
	 * @return
	 */
	public static File createVoiceSDDir() {

		// mkdirs also creates any missing parents; its result is not checked.
		File dir = new File(SDPATH_TEMP_VOICE);
		dir.mkdirs();
		return dir;
	}

	public static boolean isFileExist(String path, String fileName) {
		// Joins path and fileName with no separator, so path must end with one, as the SDPATH
		// constants do.
		File file = new File(path + fileName);
		return file.exists();
	}

	public static boolean isFileExist(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * 按照路径删除文件夹下的所有文件（不会删除该文件夹）
	 * 
	 * @param path
	 */
	public static void deleteAllFile(String path) {
		// Removes only direct children; a child directory that still holds files stays, because
		// File.delete fails on a non-empty directory.
		File file = new File(path);
		if (file == null || !file.exists()) {
			return;
		}
		for (File temp : file.listFiles()) {
			temp.delete();
		}
	}

	/**
	 * 获取可用的存储空间
	 * 
	 * @param filePath
	 * @return
	 */
	public static long getAvailableStore(String filePath) {
		// 取得sdcard文件路径
		StatFs statFs = new StatFs(filePath);
		// 获取block的SIZE
		long blocSize = statFs.getBlockSize();
		// 可使用的Block的数量
		long availaBlock = statFs.getAvailableBlocks();
		// Free bytes are available blocks times block size, both as long: 1000 blocks of 4096
		// bytes give 4096000.
		return availaBlock * blocSize;
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		int n = 0;
		byte[] buffer = new byte[FILESIZE];
		// Copies until read returns 0 or -1, then closes out but not in, so the caller still owns
		// and closes the input.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		out.close();

	}

	public static void createFolder(Context context) {
		if (!FileManager.checkSDCardExist()) {

			Toast.makeText(context, context.getString(R.string.check_sdcard_fail), Toast.LENGTH_SHORT).show();

		} else {
			try {
				File temp_file = new File(SDPATH);
				if (!temp_file.exists()) {
					temp_file.mkdirs();
				}

				File image_file = new File(SDPATH_IMAGE);
				if (!image_file.exists()) {
					image_file.mkdirs();
				}

				File download_file = new File(SDPATH_DOWNLOAD);
				if (!download_file.exists()) {
					download_file.mkdirs();
				}

				File crash_file = new File(SDPATH_TEMP);
				if (!crash_file.exists()) {
					// mkdir creates only the last path level, so this step depends on SDPATH
					// having been created above.
					crash_file.mkdir();
				}

				// A .nomedia file makes the Android media scanner skip this folder, which keeps
				// temporary images out of gallery apps.
				File noMedia = new File(SDPATH_TEMP + ".nomedia");
				if (!noMedia.exists()) {
					noMedia.createNewFile();
				}

				File assignmentFile = new File(SDPATH + "attachment");
				// The folder is emptied first because File.delete cannot remove a non-empty
				// directory.
				if (assignmentFile != null && assignmentFile.exists() && assignmentFile.isDirectory()) {
					deleteAllFile(assignmentFile.getAbsolutePath());
					assignmentFile.delete();
				}

				File imagesFile = new File(SDPATH + "images");
				if (imagesFile != null && imagesFile.exists() && imagesFile.isDirectory()) {
					deleteAllFile(imagesFile.getAbsolutePath());
					imagesFile.delete();
				}
			} catch (Exception e) {
				// Any failure, such as an IOException from createNewFile, is logged and skips the
				// remaining steps.
				e.printStackTrace();
			}
		}
	}

	// 判断sd卡是否存在
	public static boolean checkSDCardExist() {
		// Only MEDIA_MOUNTED counts, so a read-only mount is treated as no storage.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		} else {
			return false;
		}
	}
}
