/*
 * Background service that downloads one image URL per intent into the image loader's individual
 * cache directory, using a file name that HashCodeFileNameGenerator derives from the URL. Nothing
 * is done when the device is offline or when that file is already cached. The body is written to a
 * .part file and renamed to the final name only after the byte count is checked, so an interrupted
 * download never appears under the final name. Any failure deletes both files, and the finally
 * block closes the connection and both streams.
 */
package net.calririo.utils;

import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.calririo.R;

public class PicDownloadService extends IntentService {

	private String url;
	private InputStream inputStream;
	private OutputStream outputstream;
	private static int FILESIZE = 1024;
	private File tempFile = null;
	/**
	 * This is part of the copy loop's condition; when it is false, copying stops and the download
	 * counts as incomplete.
	 */
	private boolean flag = true;
	private String fileName = "";

	public PicDownloadService() {
		super("PicDownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		HashCodeFileNameGenerator fileNameGenerator = new HashCodeFileNameGenerator();
		url = intent.getStringExtra("url");
		fileName = fileNameGenerator.generate(url);
		if (!NetWorkUtils.isNetConnect(getApplicationContext()))
			return;
		File appCacheDir = StorageUtils.getIndividualCacheDirectory(getApplicationContext());
		HttpURLConnection conn = null;
		File partFile = null;
		try {
			tempFile = new File(appCacheDir,fileName);
			if (tempFile.exists() && tempFile.isFile()) {
				return;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(60000);
			conn.connect();
			long fileSize = 0L;
			fileSize = conn.getContentLength();
			// -1 means the server sent no length; turning it into 0 lets the space check pass and
			// skips the length comparison below.
			if (fileSize == -1)
				fileSize = 0L;
			// Gives up when the advertised size is at least the free bytes on the cache
			// directory's volume.
			if (fileSize >= FileManager.getAvailableStore(appCacheDir.getAbsolutePath())) {
				Toast.makeText(getApplicationContext(), R.string.SD_card_storage_space, Toast.LENGTH_SHORT).show();
				return;
			}
			inputStream = conn.getInputStream();
			partFile = new File(appCacheDir, fileName + ".part");
			outputstream = new FileOutputStream(partFile);
			long current = 0;
			byte[] data = new byte[FILESIZE];
			int readSize = 0;
			while (flag && (readSize = inputStream.read(data)) > 0) {
				current += readSize;
				outputstream.write(data, 0, readSize);
			}
			outputstream.close();
			// With a Content-Length of 2048, reading 1500 bytes throws here. renameTo runs only
			// after the other checks pass, and a failed rename also reaches the catch block, which
			// deletes both files.
			if (!flag || (fileSize > 0 && current != fileSize) || !partFile.renameTo(tempFile))
				throw new IOException("incomplete download");
		} catch (Exception e) {
			e.printStackTrace();
			if (tempFile != null) {
				if (tempFile.exists())
					tempFile.delete();
			}
			if (partFile != null && partFile.exists())
				partFile.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
			if (outputstream != null) {
				try {
					outputstream.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
