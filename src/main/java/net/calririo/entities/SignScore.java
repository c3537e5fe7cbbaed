/*
 * Getters only, so a score entry cannot be changed after it is filled.
 */
package net.calririo.entities;

/** 一条积分明细（Gson 生成）：content 说明、score 积分变化（负数为扣除）、ct 时间（秒） */
public class SignScore {

	private String content;
	private int score;
	private long ct;

	public String getContent() {
		return content;
	}

	public int getScore() {
		return score;
	}

	public long getCt() {
		return ct;
	}
}
