/*
 * Write-only summary: num and headurl have setters and no getters here.
 */
package net.calririo.entities;

/** 未读评论/赞的数量和最新一条的头像 */
public class NewMegIndexEntity {

	private int num;
	private String headurl;

	public void setNum(int num) {
		this.num = num;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
}
