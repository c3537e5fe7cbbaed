/*
 * Downloads the file at the intent's "url" extra into the download directory under the "name"
 * extra, one intent at a time on the IntentService worker thread. It returns early without a
 * network connection, refuses names that resolve outside that directory and skips files that
 * already exist. It checks free space before streaming in 1024-byte chunks. On any exception the
 * partial file is deleted, and the connection and both streams are closed in finally.
 */
package net.calririo.utils;

import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.calririo.R;

public class FileDownloadService extends IntentService {
	private static int FILESIZE = 1024;
	private InputStream inputStream;
	private OutputStream outputstream;
	private String url;
	private File tempFile = null;
	private boolean flag = true;
	private String fileName = "";

	public FileDownloadService(){
		super("FileDownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		url = intent.getStringExtra("url");
		fileName = intent.getStringExtra("name");
		if(!NetWorkUtils.isNetConnect(getApplicationContext()))
			return;
		File dirFile = new File(FileManager.SDPATH_DOWNLOAD);
		if(!dirFile.exists()){
			boolean mk = dirFile.mkdirs();
			if(!mk){
				DebugLog.i(this, "download path create fail!");
			}
		}
		HttpURLConnection conn = null;
		try {
			File target = new File(dirFile, fileName);
			// Rejects names such as "../x" whose canonical path leaves the download directory.
			if(!isInsideDir(dirFile, target)){
				DebugLog.i(this, "download file name invalid!");
				return;
			}
			tempFile = target;
			// 已下载过的文件不再重复下载
			if(!tempFile.exists() || !tempFile.isFile()){
				URL U = new URL(url);
				conn = (HttpURLConnection) U.openConnection();
				conn.setConnectTimeout(10*1000);  
				conn.setReadTimeout(60*1000);
				conn.connect();
				long m = conn.getContentLength();
				// A length of -1 means the server sent none; it counts as 0, so the space check
				// passes and completeness is not checked.
				final long filesize = m != -1 ? m : 0;
				long availableStore = FileManager.getAvailableStore(dirFile.getAbsolutePath());
				if(filesize < availableStore){
					inputStream = conn.getInputStream();
					outputstream = new FileOutputStream(tempFile);
					long total = 0;
					int size = 0;
					byte[] filebyte = new byte[FILESIZE];
					// read returns -1 at end of stream, which ends the loop; total counts the
					// bytes actually written.
					while((flag && (size = inputStream.read(filebyte)) > 0)){
						total += size;
						outputstream.write(filebyte, 0, size);
					}
					outputstream.flush();
					if(m != -1 && total < m)
						throw new IOException("download incomplete: " + total + "/" + m);
				}else
					Toast.makeText(getApplicationContext(), R.string.SD_card_storage_space, Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Deleting the partial file matters because an existing file is never downloaded
			// again.
			if(tempFile != null && tempFile.exists())
				tempFile.delete();
		}finally{
			if(conn != null)
				conn.disconnect();
			if(inputStream != null){
				try{
					inputStream.close();
				}catch (Exception e){
				}
			}
			if(outputstream != null){
				try{
					outputstream.close();
				}catch (Exception e){
				}
			}
		}
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			// The trailing separator keeps a sibling path such as dl2/x from passing as inside dl,
			// and the directory itself also fails the test.
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the directory.
			return false;
		}
	}
}
