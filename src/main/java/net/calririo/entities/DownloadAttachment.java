/*
 * Mutable progress record: current and size are longs, so counts beyond the int range fit. Nothing
 * checks current against size.
 */
package net.calririo.entities;

/**
 * 附件（语音）下载的进度：已下载字节、总字节、保存路径
 */
public class DownloadAttachment {
	private long current;
	private long size;
	private String path;

	public long getCurrent() {
		return current;
	}

	public void setCurrent(long current) {
		this.current = current;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
