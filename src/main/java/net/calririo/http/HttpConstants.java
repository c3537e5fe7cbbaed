/*
 * Holds the server base address and every API path as static strings; a request URL is the base
 * followed by a path, for example GET_API + LOGIN_URL_POST. The paths are final and begin with
 * "/". GET_API and DEBUG_UPDATE_BY_FIR are plain mutable statics, so any URL built before an
 * override keeps the old value. Only strings live here; the HTTP method and parameters come from
 * callers, whatever a name's _POST suffix suggests.
 */
package net.calririo.http;

/**
 * 接口地址：GET_API（由 AndroidManifest 的 meta-data URL 覆盖）+ 各接口路径
 */
public class HttpConstants {

	/**
	 * The base has no trailing slash, so joining it with a path that starts with "/" gives a
	 * single slash; a base ending in "/" would produce "//".
	 */
	public static String GET_API = "http://127.0.0.1:18080";
	/** 通过 fir.im 检查更新（meta-data FIR） */
	public static boolean DEBUG_UPDATE_BY_FIR = false;

	// 启动、登录、注册、密码
	public static final String LOGIN_URL_POST = "/api/login";
	public static final String USER_LOGOUT = "/api/logout";
	/**
	 * Names and paths differ in places: this constant is SEND_VICOD_REGISTER_URL_POST, but its
	 * path is /api/register/code. Search by path when matching server routes.
	 */
	public static final String SEND_VICOD_REGISTER_URL_POST = "/api/register/code";
	public static final String REGISTER_URL_POST = "/api/register";
	/**
	 * Code-then-action pairs appear throughout: /api/password/code sits beside
	 * /api/password/reset, just as /api/register/code sits beside /api/register.
	 */
	public static final String SEND_PHONE_OR_EMAIL_GET_VCODE_URL_POST = "/api/password/code";
	public static final String SEND_VCODE_RESET_PWD_URL_POST = "/api/password/reset";
	public static final String UPDATEPWD_URL_POST = "/api/password/change";
	public static final String SCHOOL_LEVEL_URL_POST = "/api/school/level";
	public static final String BINDING_URL_POST = "/api/user/binding";
	/**
	 * TEACHER_SELECT_STUDENT (/api/teacher/students) and SELECT_STUDENT_TEACHER
	 * (/api/notify/members) have mirrored names but different paths.
	 */
	public static final String TEACHER_SELECT_STUDENT = "/api/teacher/students";
	public static final String REGISTDATA_URL_POST = "/api/push/register";
	public static final String GET_JPUSH_TAG = "/api/push/tags";
	public static final String CRASHLOG_URL_POST = "/api/crashlog";
	public static final String GET_HTML_URL = "/api/h5url";
	public static final String LATEST_NOTIFY = "/api/latest";
	public static final String DAU = "/api/dau";
	public static final String GETLASTVERSIONFROMSERVER_URL = "/api/version";
	public static final String JOIN_AUDIT_URL_POST = "/api/join/audit";
	public static final String O2O_IS_VISITED = "/api/o2o/visited";
	public static final String O2O_IS_ON = "/api/o2o/on";
	public static final String HX_USER_INFO = "/api/chat/user";
	public static final String GET_TAB_INFO = "/api/tabs";

	// 上传
	public static final String UPLOAD_PICTURE_URL_POST = "/api/upload/picture";
	public static final String UPLOAD_VOICE_URL_POST = "/api/upload/media";
	/**
	 * UPLOAD_HEAD_URL_POST (/api/upload/head) and USERHEADER_URL_POST (/api/user/head) are two
	 * distinct paths, so picking the wrong one sends the request to a different route.
	 */
	public static final String UPLOAD_HEAD_URL_POST = "/api/upload/head";

	// 成长记录
	public static final String GROUWN_URL_POST = "/api/growup/list";
	public static final String GROUWN_CLASS_URL_POST = "/api/growup/class";
	public static final String GROUWN_RECEIVED_URL_POST = "/api/growup/received";
	public static final String GROUWN_BABYTIMELINE_URL_POST = "/api/growup/baby";
	public static final String GROWUP_DETAIL_URL_POST = "/api/growup/detail";
	public static final String SEND_GROWUPRECORD_URL_POST = "/api/growup/send";
	/**
	 * Deletion has separate paths for personal and class records: /api/growup/delete and
	 * /api/growup/class/delete.
	 */
	public static final String GROWUP_DELETE_OR_REVOKE_URL_POST = "/api/growup/delete";
	public static final String GROWUP_DELETE_OR_REVOKE_CLASS_URL_POST = "/api/growup/class/delete";
	public static final String GROWUP_SEND_COMMENTS_URL_POST = "/api/growup/comment";
	/**
	 * ZANOPERATE_URL_POST maps to /api/growup/like; no path contains zan.
	 */
	public static final String ZANOPERATE_URL_POST = "/api/growup/like";
	public static final String GETSHARE_URL_POST = "/api/growup/share";
	/**
	 * The count and the list of new messages share /api/growup/news, with count as the sub-path.
	 */
	public static final String COMMEN_ZAN_NEW_MESSAGE_COUNT_URL_POST = "/api/growup/news/count";
	public static final String COMMEN_ZAN_NEW_MESSAGE_LIST_URL_POST = "/api/growup/news";

	// 相册
	public static final String URL_ALBUM_GETALBUMS_POST = "/api/album/list";
	public static final String URL_ALBUM_GETCLASSALBUMS_POST = "/api/album/class";
	public static final String URL_ALBUM_GETSCHOOLALBUMS_POST = "/api/album/school";
	public static final String URL_ALBUM_CREATEALBUM_POST = "/api/album/create";
	public static final String URL_ALBUM_MODIFYALBUM_POST = "/api/album/modify";
	/**
	 * /api/album/delete and /api/album/photos/delete are distinct routes, and the photo add and
	 * delete paths both nest under /api/album/photos.
	 */
	public static final String URL_ALBUM_DELAlbum_POST = "/api/album/delete";
	public static final String URL_ALBUM_GETPHOTOS_POST = "/api/album/photos";
	public static final String URL_ALBUM_ADDPHOTOS_POST = "/api/album/photos/add";
	public static final String URL_ALBUM_DELPHOTOS_POST = "/api/album/photos/delete";

	// 通知、食谱、接送、周计划
	public static final String NOTIFY_LIST = "/api/notify/list";
	public static final String NOTIFY_RECEIPT = "/api/notify/receipt";
	/**
	 * NOTIFY_CANCEL points at /api/notify/revoke. The stick pair is /api/notify/stick with
	 * /api/notify/unstick.
	 */
	public static final String NOTIFY_CANCEL = "/api/notify/revoke";
	public static final String NOTIFY_STICK = "/api/notify/stick";
	public static final String NOTIFY_CANCEL_STICK = "/api/notify/unstick";
	public static final String INVITE_PARENT = "/api/notify/invite";
	public static final String SELECT_STUDENT_TEACHER = "/api/notify/members";
	public static final String WRITE_NOTIFY_PERSON_LIST = "/api/notify/persons";
	public static final String WRITE_NOTIFY_SEND = "/api/notify/send";
	public static final String MESSAGESENSITIVEWORD_URL_POST = "/api/sms/words";
	public static final String MESSAGESIGN_URL_POST = "/api/sms/signs";
	public static final String URL_COURSE_LISTPOST = "/api/course/list";
	public static final String URL_COURSE_PURE_TEXT_LISTPOST = "/api/course/texts";
	public static final String URL_SEND_COURSE_POST = "/api/course/send";
	public static final String PICK_UP_LIST = "/api/pickup";
	public static final String GET_WEEK_PLAN = "/api/weekplan";

	// 通讯录
	public static final String ADDRESSBOOK_GROUP = "/api/addressbook/groups";
	public static final String ADDRESSBOOK_MEMBER = "/api/addressbook/members";

	// 视频、摄像头、宝宝学堂
	public static final String VIDEO_LIST_URL_POST = "/api/video/list";
	/**
	 * VIDEO_LIVE_SWITCH_URL_POST ends in switches (plural), while OPEN_OR_CLOSE_CAMERA_URL_POST
	 * ends in switch, so the two are easy to swap.
	 */
	public static final String VIDEO_LIVE_SWITCH_URL_POST = "/api/video/switches";
	public static final String CAMERA_LIVE_URL_POST = "/api/camera/live";
	public static final String OPEN_OR_CLOSE_CAMERA_URL_POST = "/api/camera/switch";
	/**
	 * GET_TG_VIDEO_LIST resolves to /api/camera/records, under the camera prefix and not the video
	 * one.
	 */
	public static final String GET_TG_VIDEO_LIST = "/api/camera/records";
	public static final String GET_BABY_CATEGROY_LIST = "/api/babyschool/categories";
	public static final String GET_BABY_VIDEO_LIST = "/api/babyschool/videos";

	// 我、资料、绑定、入园、积分
	public static final String OTHERCONCERNLIST_URL_POST = "/api/user/family";
	/**
	 * Two profile routes, /api/user/update and /api/user/modify, sit side by side; choose by path,
	 * since the names do not tell them apart.
	 */
	public static final String UPDATEOWN_DETAIL_URL_POST = "/api/user/update";
	public static final String MODIY_USER_INFO_URL_POST = "/api/user/modify";
	public static final String USERHEADER_URL_POST = "/api/user/head";
	public static final String UPLOAD_BACKGROUND_URL_POST = "/api/user/background";
	/**
	 * Binding and unbinding each use a code path followed by an action path, for mobile and email
	 * alike, giving eight paths in all.
	 */
	public static final String SEND_MOBILE_BIND_SMS_URL_POST = "/api/bind/mobile/code";
	public static final String SEND_VCODE_BIND_MOBILE_URL_POST = "/api/bind/mobile";
	public static final String SEND_MOBILE_UNBIND_SMS_URL_POST = "/api/unbind/mobile/code";
	public static final String SEND_VCODE_UNBIND_MOBILE_URL_POST = "/api/unbind/mobile";
	public static final String SEND_EMAIL_BIND_MSG_URL_POST = "/api/bind/email/code";
	public static final String SEND_VCODE_BIND_EMAIL_URL_POST = "/api/bind/email";
	public static final String SEND_EMAIL_UNBIND_MSG_URL_POST = "/api/unbind/email/code";
	public static final String SEND_VCODE_UNBIND_EMAIL_URL_POST = "/api/unbind/email";
	public static final String SELECT_PRESCHOOL_URL_POST = "/api/join/schools";
	public static final String SELECT_CLASSLIST_URL_POST = "/api/join/classes";
	public static final String APPLIEDFORPRESCHLLO_URL_POST = "/api/join/apply";
	public static final String CANCELAPPLIED_URL_POST = "/api/join/cancel";
	public static final String CLOSE_AUDIT_TOAST_URL_POST = "/api/join/close";
	/**
	 * SIGN_OF_PARENT is /api/points/sign and is grouped with the points records and info paths.
	 */
	public static final String SIGN_OF_PARENT = "/api/points/sign";
	public static final String USER_INTEGRAL_CHANGE_RECORD = "/api/points/records";
	public static final String USER_INTEGRAL_INFO = "/api/points/info";
}
