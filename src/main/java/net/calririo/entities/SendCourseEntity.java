/*
 * Result holder set field by field. query can be written but has no getter, so only result and
 * message can be read.
 */
package net.calririo.entities;

/** 发送食谱的结果：result 为 0 时 query 是返回内容，否则 message 是错误信息 */
public class SendCourseEntity {

	private int result;
	private String query;
	private String message;

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
