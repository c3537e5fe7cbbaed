/*
 * Worker thread that fetches one voice file over a caller-supplied HttpURLConnection into
 * FileManager's SDPATH_TEMP_VOICE directory, unless a file named amrName is already there. Bytes
 * are written to a ".temp" file, which is renamed when complete and deleted on a shortfall, a stop
 * or an exception. Outcomes go through sendMessage as DownloadAttachment messages: 3 incomplete, 4
 * done, 5 no space, -4 exception. After a finished or incomplete transfer, the HandlerInterface
 * callback receives the final path. The connection and both streams are closed in finally.
 */
package net.calririo.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import net.calririo.entities.DownloadAttachment;

/**
 * 下载声音
 */
public class DownloadThread  extends Thread{

	private static int FILESIZE = 1024;
	private OutputStream outputstream;
	private InputStream inputStream;
	private File temp = null;
	private String attachment;
	private HttpURLConnection conn;
	private Handler handler;
	/** 是否继续运行，true：是，false：否 **/
	private boolean flag = true;
	/**
	 * Optional. When null, no path callback is made.
	 */
	HandlerInterface interfaceHandler;
	
	String amrName;
	/**
	 * 
	 * @param attachment：文件的链接地址
	 * @param conn 链接
	 * @param handler 回调
	 * @param amr 文件名
	 */
	public DownloadThread(String attachment, HttpURLConnection conn, HandlerInterface handler,String amr) {
		this.attachment = attachment;
		interfaceHandler = handler;
		this.conn = conn;
		amrName = amr;
	}

	@Override
	public void run() {

		try {
			FileManager fileManager = null;
			try {
				fileManager = new FileManager();
				String SDvoicePath = fileManager.SDPATH_TEMP_VOICE;
				// SD卡中是否存在这个目录
				if (!fileManager.isFileExist(SDvoicePath)) {
					fileManager.createVoiceSDDir();
				}
				// SD卡中是否已经存在了这个文件
				if (fileManager.isFileExist(fileManager.SDPATH_TEMP_VOICE,
						amrName)) {
					// 已存在，不再下载
	
				} else {
					conn.setReadTimeout(20 * 1000);
					conn.connect();
	
					long fileLength = conn.getContentLength();// 文件长度
					// An unknown length (-1) becomes 0. That passes the space check and turns off
					// the size comparison below, so a read that ends normally counts as complete.
					if (fileLength == -1) {
						fileLength = 0;
					}
					// 获取SD卡的存储空间和空闲空间
					if (fileLength < fileManager
							.getAvailableStore(fileManager.SDPATH)) {
						// 获取流
						inputStream = conn.getInputStream();
						// 创建路径，以及临时文件
						String fileName = fileManager.SDPATH_TEMP_VOICE
								+ amrName;
						temp = new File(fileName + ".temp");
						outputstream = new FileOutputStream(temp);
						// Reads up to 1024 bytes at a time and pauses 100 ms after each read, so a
						// 100 KB file takes at least 100 reads, about 10 seconds.
						byte[] bytes = new byte[FILESIZE];
						int readLength = 0;
	
						long readSize = 0;
						while (flag && (readLength = inputStream.read(bytes)) > 0) {
							readSize += readLength;
							outputstream.write(bytes, 0, readLength);
							Thread.sleep(100);
						}
	
						// The transfer is incomplete if the flag stopped it or a known length was
						// not reached, for example 4000 of 5000 bytes. The partial temp file is
						// then removed.
						if (!flag || (fileLength > 0 && readSize < fileLength)) {// 进行下载没完成的处理
							sendMessage(3, readSize,
									fileLength, fileName);
							if (temp != null && temp.exists()) {
								temp.delete();
							}
							
							// Calls the static Thread.interrupted(), which clears the current
							// thread's interrupt status.
							this.interrupted();
	
						} else {// 下载完成的处理
							File file = new File(fileName);
	
							// Moves the finished temp file to fileName, the same path without the
							// ".temp" suffix.
							temp.renameTo(file);// 改名
	
							// 实现下载后的操作
							sendMessage(4, readSize,
									fileLength, fileName);
						}
						// Reached after both the complete and the incomplete branch, but not when
						// the file already exists or space is short.
						if (interfaceHandler != null) {
							interfaceHandler
									.getMiediaPlayerLocalPath(fileManager.SDPATH_TEMP_VOICE + amrName);
						}
	
	
					} else {
						//文件存储空间不足
						sendMessage(5, 0, 0, "");
					}
				}
			} catch (Exception e) {
				// Any exception, including an interrupt during the sleep, deletes the temp file
				// and reports -4.
				Log.d("", "", e);
				if (temp != null && temp.exists()) {
					temp.delete();
				}
				sendMessage(-4, 0, 0, "");
	
			} finally {
				if (conn != null)
					conn.disconnect();
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (Exception e) {
					}
				if (outputstream != null)
					try {
						outputstream.close();
					} catch (Exception e) {
					}
			}
		} catch (Throwable th) {
			throw th;
		}
	}

	/**
	 * 发送消息
	 * @param what
	 * @param current
	 * @param size
	 * @param path
	 */
	public void sendMessage(int what, long current, long size, String path) {
		// Does nothing when handler is null. Otherwise the progress, size and path travel as a
		// DownloadAttachment in message.obj.
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = what;
			DownloadAttachment downloadAttachment = new DownloadAttachment();
			downloadAttachment.setCurrent(current);
			downloadAttachment.setSize(size);
			downloadAttachment.setPath(path);
			message.obj = downloadAttachment;
			handler.sendMessage(message);
		}
	}

	public interface HandlerInterface {
		public void getMiediaPlayerLocalPath(String localPath);
	}
}
