/*
 * Constants shared across the app: broadcast action strings, SharedPreferences file names, intent
 * extra keys, status and result codes, activity request codes and a few labels read from string
 * resources. The integer groups reuse the same small numbers; for example, 1 is LOGIN_SUCESS,
 * send_ongoing, UPLOAD_WAITTING and REQUEST_RESULT_SUCCESS. A code therefore only has meaning
 * within the group that its sender and receiver use.
 */
package net.calririo.utils;

import net.calririo.AbaobaoApplication;
import net.calririo.R;

/**
 * 常量类
 */
public class Properties {
	/** 二级页面后退动画 */
	public static final String CONTROLNAVIGETION = "net.abaobao.controlNavigetionReceiver";

	/** 启动主页控制 */
	public static final String FRAME_HOME_RECEIVER = "net.abaobao.service.frame_home_receiver";

	/** 发送新通知广播 */
	public static final String VERSION_NEW_NOTIFICATION = "version_new_notification";

	/** APK更新广播 */
	public static final String UPDATE_APPLIED_RECEIVR = "net.abaobao.service.updateapplied";

	/** 新消息广播 */
	public static final String HAVE_NEW_MESSAGE = "net.abaobao.service.hava_new_message";
	// 相册新增相册成功广播
	public static final String RECEIVER_CREATE_ALBUM = "net.abaobao.intent.action.create.album";
	// 相册编辑广播
	public static final String ALBUM_HAS_MODIFIED = "net.abaobao.intent.aciton.modify.album";
	// 相册上传图片状态改变广播
	public static final String ALBUM_PHOTO_UPLOAD_REFRESH = "net.abaobao.intent.action.albumphoto.refreshuploadstatus";

	/** 答友排行榜缓存数据 */
	public static final String ABB_RankList = "ABB_Ranklist";
	/** 界面管理缓存数据 */
	public static final String ABB_AppManager = "ABB_AppManager";
	/** 幼儿签到数据的SharedPreference */
	public static final String ABB_Signin = "ABB_Signin";
	/** 本周计划模块的SharedPreference */
	public static final String ABB_WeekPlan = "ABB_WeekPlan";
	/** 营养膳食计划模块的SharedPreference */
	public static final String ABB_FoodMenuView = "ABB_FoodMenuView";
	/** 宝宝视频 */
	public static final String ABB_BabyVideo = "ABB_BabyVideo";
	/** 答友息壤 */
	public static final String ABB_ColumnView = "ABB_ColumnView";
	/** 答友优惠 */
	public static final String ABB_PreferentialView = "ABB_PreferentialView";
	/** 答友意愿 */
	public static final String ABB_YiYuan = "ABB_YiYuan";
	/** 聊天缓存数据的SharedPreference */
	public static final String ABB_ChatSessionView = "ABB_ChatSessionView";
	/** 消息通知模块 */
	public static final String ABB_NoticeView = "ABB_NoticeView";
	/** 发消息的SharedPreference */
	public static final String ABB_NoticeSend = "ABB_NoticeSend";
	/** 答友接送模块 */
	public static final String ABB_PickupView = "ABB_PickupView";
	/** 成长记录信息模块 */
	public static final String ABB_TimeLineView = "ABB_TimeLineView";
	/** 答友通讯录模块 */
	public static final String ABB_ContactView = "ABB_ContactView";
	/** 相册信息模块 */
	public static final String ABB_AlbumView = "ABB_AlbumView";
	/** 成长记录发送信息模块 */
	public static final String ABB_MomentSend = "ABB_MomentSend";
	public static final String ABB_MomentImageFailure = "ABB_MomentImageFailure";
	public static final String ABB_MomentSendFailure = "ABB_MomentSendFailure";
	public static final int QUALITY_1600 = 1600;
	public static final int QUALITY_1000 = 1000;
	public static final int QUALITY_COMPRESS_PERCENT_90 = 90;
	/** 成长记录发送信息状态 */
	public static final int send_ongoing = 1;
	/**
	 * The send states are 1, 2 and 3; none of them uses 0.
	 */
	public static final int send_success = 2;
	public static final int send_fail = 3;

	public static final String GROUWN_COUNT = "grouwn_count";
	/** 互动未读统计 */
	public static final String INTERCT_COUNT = "interact_count";

	// === class dependent attribute
	/** ======= 服务 ======= */
	public static final int DISCONNECT = 111;
	/**
	 * 111 and 112 lie outside every other integer group in this class, so these two values cannot
	 * be mistaken for a request, result, action or status code.
	 */
	public static final int DISCONNECT_FIRST = 112;
	/** MainService的标识符 */
	public static final String TAG = "abaobao";
	public static final String TAG_BLING = "abaobao_bling";
	/** 通信返回广播的标识符 */
	public static final String RESULT = "result";
	/** 通信返回广播的标识符 */
	public static final String MESSAGE = "message";
	/** 通信返回广播的排除消息的标识符 */
	public static final String MESSAGE_EXCEPTE_VIDEO = "message_excepte";
	/** 通信返回监听广播的标识符 */
	public static final String PHOTOVIEW_OPERATER_BAR_RECEIVER = "net.abaobao.photoview.operator";
	/** 当前页面地址的标识符 */
	public static final String PARAM_ADDRESS_CURRENT_ACTID = "address";
	/** ======= 通信标识 ======= */
	/** 请求成功 */
	public static final int GET_GROWTH_RECORD_SUCESS = 3;
	/**
	 * The values 1, 2, 3 and 9 in this group overlap the send_*, UPLOAD_* and REQUEST_* codes.
	 */
	public static final int LOGIN_SUCESS = 1;
	/** 登录失败 */
	public static final int LOGIN_FAIL = 2;
	/** 删除成功 */
	public static final int DELETE_SUCCESS = 9;

	public static final String RETURN_SUCCESS = "success";
	// 重新获取网络数据 REFRESH_LOAD
	public static final int REQUEST_DEFAULT = 0x0001;
	// 获取更多 REFRESH_LOAD_MORE
	public static final int REQUEST_MORE = 0x0002;
	// 最新结果 REFRESH_LOAD_LATEST
	public static final int REQUEST_LATEST = 0x0004;
	// 异步请求结果
	public static final int REQUEST_RESULT_MORE_SUCCESS = 0x0002;
	/**
	 * The REQUEST_* values are powers of two (1, 2, 4), so they can be combined with | and tested
	 * with &; for example, REQUEST_MORE | REQUEST_LATEST is 6. Each success result has the same
	 * value as its request, so a result can be matched to its request by equality.
	 */
	public static final int REQUEST_RESULT_LATEST_SUCCESS = 0x0004;
	public static final int REQUEST_RESULT_SUCCESS = 0x0001;
	/** 请求失败 */
	public static final int REQUEST_RESULT_FAIL = -0x0001;
	/** 获取更多失败 */
	public static final int REQUEST_RESULT_MORE_FAIL = -0x0002;
	/**
	 * Each failure code is the negative of its success code (-1, -2, -4), so the sign alone
	 * separates success from failure.
	 */
	public static final int REQUEST_RESULT_LATEST_FAIL = -0x0004;
	/** 数据为空 */
	public static final int DATA_NULL = -3;
	/** 失败 */
	public static final int FAIL = -4;
	/** 成功 */
	public static final int SUCCESS = 4;
	/**
	 * FAIL (-4) equals REQUEST_RESULT_LATEST_FAIL and SUCCESS (4) equals
	 * REQUEST_RESULT_LATEST_SUCCESS, so a handler that receives both groups cannot tell them apart
	 * by value. DATA_NULL (-3) and -5 match no request result.
	 */
	public static final int REQUEST_RESULT_DISCONNECT = -5;

	/** 数据刷新-成功与失败 */
	public static final int Refresh_SUC = 0x0001;
	/**
	 * Refresh_* and GetMore_* repeat the REQUEST_RESULT_* values 1, -1, 2 and -2, so they compare
	 * equal to those codes.
	 */
	public static final int Refresh_FAIL = -0x0001;
	/**
	 * 3 matches neither the refresh code (1) nor the get-more code (2), but it does equal
	 * GET_GROWTH_RECORD_SUCESS.
	 */
	public static final int GETLASTMESSAGESUCCESS = 0x0003;
	/** 获取更多-成功与失败 */
	public static final int GetMore_SUC = 0x0002;
	public static final int GetMore_FAIL = -0x0002;

	public static final int UPLOAD_BACKGROUND_SUCCESS = 6;

	/** 上传状态 */
	public static final int UPLOAD_SUCCESS = 0;
	/** 以下参数为本地变量，客户端使用 */
	public static final int UPLOAD_ONGOING = 2;
	/**
	 * The full order is 0 success, 1 waiting, 2 ongoing and 3 failed.
	 */
	public static final int UPLOAD_WAITTING = 1;
	public static final int UPLOAD_FAIL = 3;

	/** 加载参数 */
	public static final int TYPE_LOAD_TEXT = 0x0000;
	/**
	 * The load types run 0, 1, 2 in sequence and are not bit flags, unlike REQUEST_*.
	 */
	public static final int TYPE_LOAD_PIC = 0x0001;
	public static final int TYPE_LOAD_AMR = 0x0002;
	/**
	 * This holds 0, while android.app.Activity.RESULT_OK is -1, so the two cannot be swapped when
	 * checking activity results.
	 */
	public static final int RESULT_OK = 0;

	/** 正则表达式 */
	public static final String regex = "\\[\\S*?\\]";

	/**** intent code *****/
	public static final int requestcode_getPhoto = 0; // 相册
	/**
	 * Every request code in this block, including request_from_album and the two video codes, has
	 * a distinct value, so onActivityResult can switch on them without overlap.
	 */
	public static final int requestcode_takePhoto = 1; // 拍照
	public static final int requestcode_select_student = 3; // 选择学生
	public static final int requestcode_unbind_comfirm = 9; // 确认解绑短信
	public static final int requestcode_bind_comfirm = 8; // 确认绑定短信
	public static final int requestcode_picture_crop = 7; // 编辑图片
	public static final int requestcode_reset_pwd = 10; // 重置密码
	public static final int requestcode_choose_photo = 11; // 多图选择
	public static final int requestcode_change_baby_background_choosepicture_crop = 4; // 更换背景
																						// 选择照片剪切
	public static final int requestcode_change_baby_background_takephoto = 5; // 更换背景
																				// 拍照
	public static final int requestcode_change_baby_background_takephoto_crop = 6; // 更换背景
																					// 拍照编辑
	public static final int requestcode_completelocalvideo = 34;
	public static final int requestcode_completevideo = 36;
	/**
	 * The leading zero makes 02 an octal literal, but its value is still 2.
	 */
	public static final int request_from_album = 02;

	/** ======= SharedPreference ======= */
	public static String BIND_MOBILE = "0"; // 绑定手机
	/**
	 * These bind and unbind codes are the strings "0" to "3", not ints, and because they are not
	 * final any code can reassign them at runtime.
	 */
	public static String BIND_EMAIL = "1"; // 绑定邮箱
	public static String UNBIND_MOBILE = "2"; // 解绑手机
	public static String UNBIND_EMAIL = "3"; // 解绑邮箱

	public static final int CHEAK_SD = 0x0004;

	public static final String PREFERENCE_IS_SELECT_USER_NAME = "isSelectIdentity_name";
	public static final String PREFERENCE_IS_SELECT = "isSelectIdentity";
	public static final String PREFERENCE_IS_SELECT_USER_PTYPE = "isSelectIdentity_name_ptype";

	public static final int USERTYPE_STUDENT = 0;

	public static final String PARAM_GROUPRECORD_CURRENT_ACTID = "grouprecord";
	public static final String PARAM_CAMERA_PHOTO_ACTID = "camera_photo";
	public static final String PARAM_SETTING_CURRENT_ACTID = "activity_setting";
	public static final String PARAM_INTERACTION_CURRENT_ACTID = "interaction";

	public static final String PARAM_CAMERA_FROM_FLAG = "camera_from_flag"; // 从相机发送的状态

	// 浏览图片指示器显示
	public static final String PAPAM_PICTURE_SELECTED_COUNT = "picture_selected_count";
	public static final String PAPAM_SELECTED_PICTURE_LIST = "selectedPictureList";

	/** ######## take photo from ####### */
	public static final String PARAM_FROM_FLAG = "from_flag"; // 图片从哪里发送
	public static final String PARAM_ALBUM_FROM_FLAG = "album_from_flag"; // 从相册发送的状态
	public static final int PARAM_FROM_FLAG_SELECT_PICTURE = 2;
	public static final int PARAM_FROM_FLAG_CAMERA_PHOTO = 3; // 从照相机发送
	public static final int PARAM_FROM_FLAG_RECORD_WRITE = 11; // 成长记录界面发送
	public static final int PARAM_FROM_FLAG_NOTIFY_WRITE = 12; // 互动界面通知发送

	public static final String SEND_ATTACH_TYPE = "SEND_ATTACH_TYPE";
	/**
	 * The attachment types run 0 to 4 with no gaps, so they can index an array of five entries.
	 */
	public static final int SEND_ATTACH_TEXT_PIC = 0; // 文本和图片类型
	public static final int SEND_ATTACH_VIDEO_PIC = 1; // 视频图片类型
	public static final int SEND_ATTACH_CAMERA = 2; // 纯粹拍照类型
	public static final int SEND_ATTACH_ABLUM_PIC = 3; // 相册类型
	public static final int SEND_ATTACH_RECORD_PIC = 4; // 集团内页的成长记录

	/**
	 * These labels are read from string resources through AbaobaoApplication.getInstance() when
	 * the class is first initialized, and they stay fixed in the language active at that moment.
	 * ShareUtils names its copy-link, moments and friends entries from the same resource ids, so
	 * the labels compare equal to those entries' names in that language.
	 */
	public static final String COPY_LINK = AbaobaoApplication.getInstance().getString(R.string.copy_link);
	public static final String WEIXIN_TIMELINE = AbaobaoApplication.getInstance().getString(R.string.wechat_moments);
	public static final String WEIXIN_FRIEND = AbaobaoApplication.getInstance().getString(R.string.wechat_friends);

	/**
	 * These flags are not final, and ADDRESS_BOOK_FLAG_GROWTH_SELECT and JOIN_ADDRESS_CHOOSE both
	 * hold 1, so the two cannot be told apart by value.
	 */
	public static int ADDRESS_BOOK_FLAG_CONTACT = 0; // 通讯录身份
	public static int ADDRESS_BOOK_FLAG_GROWTH_SELECT = 1; // 成长记录身份选择
	public static int JOIN_ADDRESS_CHOOSE = 1; // 成长记录通讯选择

	// 分享按钮条表情列表
	/** 小吃 */
	public static final int ACTION_SNACK = 10;
	/** 屏蔽 */
	public static final int ACTION_SHIELD = 11;
	/** 删除 */
	public static final int ACTION_DELETE = 3;
	/** 评论 */
	public static final int ACTION_COMMENT = 5;
	/** 点赞 */
	public static final int ACTION_LIKE = 4;
	/** 取消 */
	public static final int ACTION_CANCEL = 2;
	/** 大拇指 */
	public static final int ACTION_BIG_STROKE = 6;
	/** 小拇指 */
	public static final int ACTION_SMALL_STROKE = 7;
	/** 蔬菜 */
	public static final int ACTION_VEGETABLE = 8;
	/** 汤 */
	public static final int ACTION_SOUP = 9;

	// 界面跳转
	/** 互动通知选择身份界面跳转 */
	public static final int INTERACT_SELECT = 13;

	/**
	 * This is the same package string as the private COM_SINA_WEIBO in ShareUtils.
	 */
	public static final String COM_SINA_WEIBO = "com.sina.weibo"; // 新浪微博APP包名
}
