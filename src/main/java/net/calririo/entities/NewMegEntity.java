/*
 * Flat record for one unread comment or like. It copies the commented note's fields into
 * ne*-prefixed fields next to the commenter's own. userId, neNid and neUserId have setters only.
 */
package net.calririo.entities;

/**
 * 一条未读评论或赞：评论人 userId、name、headUrl，评论内容 content（赞时为空）、time、isZan（1 为赞），
 * 以及被评论的记录 ne*（来自 NoteEntity）
 */
public class NewMegEntity {

	private String userId;
	private String name;
	private String headUrl;
	private String content;
	private String time;
	/**
	 * Kept as an int that getIsZan returns unchanged, so callers compare it with 1 themselves.
	 */
	private int isZan;
	private String neNid;
	private String neUserId;
	private String neContent;
	private String nePic;

	/** 没有评论文字（只是赞） */
	public boolean nullContent() {
		// Checks length, not whitespace: "" gives true, but a single space gives false because its
		// length is 1.
		return content == null || content.length() == 0;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getIsZan() {
		return isZan;
	}

	public void setIsZan(int isZan) {
		this.isZan = isZan;
	}

	public void setNeNid(String neNid) {
		this.neNid = neNid;
	}

	public void setNeUserId(String neUserId) {
		this.neUserId = neUserId;
	}

	public String getNeContent() {
		return neContent;
	}

	public void setNeContent(String neContent) {
		this.neContent = neContent;
	}

	public String getNePic() {
		return nePic;
	}

	public void setNePic(String nePic) {
		this.nePic = nePic;
	}
}
