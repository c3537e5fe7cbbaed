/*
 * Integer codes put in Message.what and switched on by handlers; CourseActivity uses UPDATECOURSE
 * and FAILURE to report how its course load ended.
 */
package net.calririo;

public class CourseMessage {
	public static final int SUCCESSMSG = 0; // 成功
	public static final int FAILURE = 51; // 失败
	public static final int OVERDUE = -4; // 帐号过期
	public static final int PHOTOGRAPH = 17; // 拍照
	public static final int OPENPHONE = 18; // 打开相册
	public static final int WRITEROLELIST = 19;

	public static final int UPDATECOURSE = 48;
	public static final int UPDATE_COURSE_ITEM_SUCCESS = 49;
	public static final int UPDATE_COURSE_START = 50;
}
