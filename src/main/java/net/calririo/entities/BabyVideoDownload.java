/*
 * Persistent download record; callers update its status string and size counters as a download
 * runs. The live DownloadFile task is kept alongside so that a pause can reach it. Status values
 * are free strings and are not checked here.
 */
package net.calririo.entities;

/**
 * 一个宝宝视频的下载记录（FinalDb 存储）。downloadStatus 为 initial、downloading、suspended、complete、failure；
 * downloadFile 是进行中的下载任务，不存库
 */
public class BabyVideoDownload {

	private int id;
	private String name;
	private String urlPath;
	private String localPath;
	private String imgPath;
	private String downloadStatus;
	private long currentSize;
	private long totleSize;
	/**
	 * transient marks the live task as outside the record's saved state. A record built without it
	 * has a null downloadFile until setDownloadFile supplies one.
	 */
	private transient DownloadFile downloadFile;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(String downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public long getTotleSize() {
		return totleSize;
	}

	public void setTotleSize(long totleSize) {
		this.totleSize = totleSize;
	}

	public DownloadFile getDownloadFile() {
		return downloadFile;
	}

	public void setDownloadFile(DownloadFile downloadFile) {
		this.downloadFile = downloadFile;
	}
}
