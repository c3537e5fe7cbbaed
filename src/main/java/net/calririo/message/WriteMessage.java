/*
 * Distinct int message codes; 0 and 17 to 20 never collide, so a handler can switch on them.
 */
package net.calririo.message;

public class WriteMessage {

	/**
	 * 成功
	 */
	public static final int SUCCESSMSG = 0;

	/**
	 * 照相
	 */
	public static final int PHOTOGRAPH = 17;

	/**
	 * 启动相册
	 */
	public static final int OPENPHONE = 18;

	public static final int WRITEROLELIST = 19;

	public static final int WRITER_SUCCESS_MSG = 20;

}
