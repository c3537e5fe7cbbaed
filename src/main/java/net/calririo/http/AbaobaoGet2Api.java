/*
 * Declares the second set of server calls the app makes. Most take a list of BasicNameValuePair
 * request parameters and return a parsed entity, list, boolean, String or String array, while the
 * upload methods take a file path or File. getAllVideoList returns the VideoEntity list that
 * getVideoLiveSwitchList takes back as videoList, so the point list must be fetched first.
 * VideoSwitchEntity.constructStatuses, which takes that same argument, names each entry from the
 * list's last element and throws on an empty list. postFile has four overloads, all taking url and
 * filePath first and differing in what follows.
 */
package net.calririo.http;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.calririo.entities.AddressBookEntity;
import net.calririo.entities.AddressBookGroupEntity;
import net.calririo.entities.BindingInfoEntity;
import net.calririo.entities.CourseEntity;
import net.calririo.entities.GrowthNewCommentZanMessageEntity;
import net.calririo.entities.GrowthRecordEntity;
import net.calririo.entities.GrowthRecordUploadEntity;
import net.calririo.entities.Join_ClassEntity;
import net.calririo.entities.Join_PreSchoolEntity;
import net.calririo.entities.LatestNotifyMsg;
import net.calririo.entities.NewMegEntity;
import net.calririo.entities.NewMegIndexEntity;
import net.calririo.entities.NodeVideoEntity;
import net.calririo.entities.NodeVideoLiveEntity;
import net.calririo.entities.NotifyList;
import net.calririo.entities.PhotoInfoEntity;
import net.calririo.entities.Receipt;
import net.calririo.entities.ReceivedEntity;
import net.calririo.entities.ReturnObjectEntity;
import net.calririo.entities.SMSSignEntity;
import net.calririo.entities.StudentInfoEntity;
import net.calririo.entities.TeacherInfoEntity;
import net.calririo.entities.UserLogin;
import net.calririo.entities.VersionEntity;
import net.calririo.entities.VideoEntity;
import net.calririo.entities.VideoSwitchEntity;
import net.calririo.o2o.entities.O2OVisited;

import org.apache.http.message.BasicNameValuePair;

/**
 * 2代接口
 * 
 * 
 */
public interface AbaobaoGet2Api {

	/**
	 * 获取提醒接收者信息
	 * 
	 * @return
	 */
	public Receipt getNotifyReceipt(List<BasicNameValuePair> params);

	/**
	 * 提醒列表
	 * 
	 * @return
	 */
	public List<NotifyList> getNotifyList(List<BasicNameValuePair> params);

	/**
	 * Returns nothing, so a caller learns neither success nor failure from this call; it takes the
	 * same kind of name/value pair list as the other requests.
	 */
	public void doDAU(List<BasicNameValuePair> params);

	/** 返回到接收的名字列表 **/
	public List<ReceivedEntity> getReturnReceivedEntityLIst(
			List<BasicNameValuePair> params);

	/**
	 * 取消置顶提醒
	 * 
	 * @param params
	 * @return
	 */
	public boolean cancelStickNotify(List<BasicNameValuePair> params);

	/**
	 * 置顶提醒
	 * 
	 * @param params
	 * @return
	 */
	public boolean stickNotify(List<BasicNameValuePair> params);

	/**
	 * 撤销提醒
	 * 
	 * @param params
	 * @return
	 */
	public boolean revocationNotify(List<BasicNameValuePair> params);

	/**
	 * 更新用户信息
	 * 
	 * @param params
	 * @return
	 */
	public boolean modifyUserInfo(List<BasicNameValuePair> params);

	/**
	 * 获取敏感字集合
	 * 
	 * @return
	 */
	public ArrayList<String> getMessageSensitiveWord(
			List<BasicNameValuePair> params);

	/**
	 * 获取成长记录详情
	 * 
	 * @param nid
	 * @return
	 */
	public GrowthRecordEntity getGrowupRecordDetail(String nid);

	/**
	 * 删除或撤回成长记录
	 * 
	 * @param params
	 * @return
	 */
	public Map<String, String> deleteOrRevokeGrowupRecord(
			List<BasicNameValuePair> params);

	/**
	 * 提醒点赞消息数
	 * 
	 * @param params
	 * @return
	 */
	public int getCommenZanNewMessageCount(List<BasicNameValuePair> params);

	/**
	 * 提醒点赞消息列表
	 * 
	 * @param params
	 * @return
	 */
	public List<GrowthNewCommentZanMessageEntity> getCommenZanNewMessageList(
			List<BasicNameValuePair> params);

	/**
	 * 删除或撤回艾上班级成长记录
	 * 
	 * @param params
	 * @return
	 */
	public Map<String, String> deleteOrRevokeGrowupRecordClass(
			List<BasicNameValuePair> params);

	/**
	 * 通过提醒属性id获取提醒属性可查看成员
	 * 
	 * @param params
	 * @return
	 */
	public List<AddressBookGroupEntity> getNotifyMemberList(
			List<BasicNameValuePair> params);

	/**
	 * 通过年级获取课程表id
	 * 
	 * @return
	 */
	public List<CourseEntity> getCourseList(List<BasicNameValuePair> params);

	/**
	 * 通过年级获取课程表id，仅文字
	 * 
	 * @return
	 */
	public List<CourseEntity> getCoursePureTextList(
			List<BasicNameValuePair> params);

	/**
	 * 查询视频点对应设备列表
	 * 
	 * @param params
	 * @return
	 */
	public List<NodeVideoEntity> getNodeVideoList(
			List<BasicNameValuePair> params);

	/**
	 * 宝宝时间轴成长记录列表
	 * 
	 * @param params
	 * @return
	 */
	public List<GrowthRecordEntity> getBabytimelineList(
			List<BasicNameValuePair> params);

	/**
	 * 通过视频点查询该点在线视频列表
	 * 
	 * @param params
	 * @return
	 */
	public ArrayList<VideoSwitchEntity> getVideoLiveSwitchList(
			List<BasicNameValuePair> params, List<VideoEntity> videoList);

	/**
	 * 视频接口列表
	 * 
	 * @param params
	 * @return
	 */
	public NodeVideoLiveEntity getNodeVideoLive(List<BasicNameValuePair> params);

	/**
	 * 视频点查询
	 * 
	 * @param params
	 * @return
	 */
	public List<VideoEntity> getAllVideoList(List<BasicNameValuePair> params);

	/**
	 * 成长记录列表
	 * 
	 * @param params
	 * @return
	 */
	public List<GrowthRecordEntity> getGrowthRecordList(
			List<BasicNameValuePair> params);

	/**
	 * 查询学校级别
	 * 
	 * @param params
	 * @return
	 */
	public boolean getSchoolLevel(List<BasicNameValuePair> params);

	/**
	 * 获取HX用户信息
	 * 
	 * @param params
	 * @return
	 */
	public String[] getHXUserInfo(List<BasicNameValuePair> params);

	/**
	 * 获取notify定点推送
	 * 
	 * @param params
	 * @return
	 */
	public String[] getPickupList(List<BasicNameValuePair> params);

	/** 班级空间列表 **/
	public List<GrowthRecordEntity> getGrowthRecordClassList(
			List<BasicNameValuePair> params);

	/** 用户退出 **/
	public void userLogOut(List<BasicNameValuePair> params);

	/** 图片上传 **/
	public String postFile(String url, String filePath, String fileType);

	/** 通过年级获取班级 班级空间联动用 **/
	public ArrayList<Join_ClassEntity> getClassList(
			List<BasicNameValuePair> params);

	/** 发送艾上成长记录 个人空间 **/
	public ReturnObjectEntity sendGrowupRecord(Context context,
			List<BasicNameValuePair> params);

	/** 点赞和评论 **/
	public Boolean operateZan(List<BasicNameValuePair> params);

	/** 没有读过的评论列表 **/
	public List<NewMegEntity> getNoReadCommentList(String id);

	/** 没有读过的评论数 **/
	public NewMegIndexEntity getNoReadCommentNum(String id);

	/** 通过区域查询学校 **/
	public ArrayList<Join_PreSchoolEntity> getPreSchoolList(
			List<BasicNameValuePair> params, Boolean b);

	/** 向学校申请加入 **/
	public String AppliedPreschool(List<BasicNameValuePair> params);

	/** 撤销申请加入 **/
	public boolean CancelAppliedPreschool(List<BasicNameValuePair> params);

	/** 学员消息 审核是否成为老师 **/
	public String Join_Audit(List<BasicNameValuePair> params);

	/** 发表评论点赞 或一条 **/
	public Boolean sendComments(List<BasicNameValuePair> params);

	/** 最新艾上成长记录消息 **/
	public LatestNotifyMsg getLatestNotifyMsg(List<BasicNameValuePair> params);

	/** 关闭审核提示 **/
	public boolean Close_AuditToast(List<BasicNameValuePair> params);

	/** 修改用户头像 **/
	public boolean uploadUserHeader(List<BasicNameValuePair> params);

	/** 修改用户信息 **/
	public String ModifUserInfo(List<BasicNameValuePair> params);

	/** 通过用户状态 查询type **/
	public BindingInfoEntity getBindingInfo(List<BasicNameValuePair> params);

	/** 老师的学生列表和角色列表 **/
	public List<AddressBookEntity> getTeacherRole_Students(
			List<BasicNameValuePair> params);

	/** 通讯录分组列表 **/
	public List<AddressBookGroupEntity> getAddressBookGroupList(
			List<BasicNameValuePair> params);

	/** 通讯录分组联系人 **/
	public List<AddressBookGroupEntity> getAddressBookGroup(
			List<BasicNameValuePair> params);

	/** 通讯录成员 **/
	public List<AddressBookEntity> getAddressBookMember(
			List<BasicNameValuePair> params);

	/** 登录 **/
	public UserLogin login(List<BasicNameValuePair> params);

	/** 登录 成员 学校 班级 **/
	public Map<String, List<StudentInfoEntity>> getPersonalInfoList(
			List<BasicNameValuePair> params);

	/** 老师个人信息 学校 成员 班级 **/
	public TeacherInfoEntity getTeacherPersonalInfo(
			List<BasicNameValuePair> params);

	/** 获取分享记录 **/
	public String getShareGroupByNID(List<BasicNameValuePair> params);

	/** 上传图片 **/
	public String postFile(String url, String filePath, String fileType,
			String s_id, String r_id);

	/** 上传图片显示进度条,语音 6优模拟微博 localpath 1男版 2女版 3Q版 **/
	public String postFileShowProgress(String url, String filePath,
			String fileType, PhotoInfoEntity photoEntity);

	/** 上传个推数据 **/
	public String registPushData(List<BasicNameValuePair> params);

	/** 获取jpush的标签 **/
	public String[] getJpushTags(List<BasicNameValuePair> params);

	/** 更新最新版本 **/
	public VersionEntity getLastVersionFromServer(
			List<BasicNameValuePair> params);

	/** 检测更新 **/
	public boolean checkUpdateOnFir(int svrCode);

	// 注销 注册 发送短信
	public boolean sendMoblieOrEmailGetVcode(List<BasicNameValuePair> params);

	// 校验验证码 绑定手机 使用手机号码
	public boolean sendVcodeBindMobile(List<BasicNameValuePair> params);

	// 取消绑定手机，校验验证码
	public boolean sendVcodeUnBindMobile(List<BasicNameValuePair> params);

	// 取消绑定邮箱，校验验证码
	public boolean sendVcodeUnBindEmail(List<BasicNameValuePair> params);

	// 绑定邮箱
	public boolean sendVcodeBindEmail(List<BasicNameValuePair> params);

	// 绑定手机
	public boolean sendMoblieBindSms(List<BasicNameValuePair> params);

	// 解绑手机
	public boolean sendMoblieUnBindSms(List<BasicNameValuePair> params);

	// 同一个用户名已点击重新发送验证邮件
	public boolean sendEmailBindMsg(List<BasicNameValuePair> params);

	// 发送解绑邮件
	public boolean sendEmailUnBindMsg(List<BasicNameValuePair> params);

	// 修改密码
	public boolean updatePWD(List<BasicNameValuePair> params);

	// 重置密码
	public boolean sendVcodeResetPwd(List<BasicNameValuePair> params);

	/**
	 * Unlike the postFile uploads, which take a path string and return a String, this takes a File
	 * object with the url and returns an int.
	 */
	public int uploadCrashFile(String url, File crsahFile);

	/** 完成注册 绑定手机 **/
	public String Register(List<BasicNameValuePair> params);

	// 更改背景
	public boolean uploadBackground(List<BasicNameValuePair> params);

	// 认证手机号码
	public String getVerification(List<BasicNameValuePair> params);

	/** 上传文件 成长记录 **/
	public String postFile(String url, String filePath, String bundle,
			String imgType, String ageType,
			GrowthRecordUploadEntity uploadEntity);

	// 上传url地址
	public String postFile(String url, String filePath,
			GrowthRecordUploadEntity uploadEntity);

	/** 获取失败 返回消息 **/
	public String getErrorMessage();

	/** 获取签名列表 **/
	public List<SMSSignEntity> getSmsSignList(List<BasicNameValuePair> params);

	/** 是否开启O2O **/
	public O2OVisited isO2OOn(List<BasicNameValuePair> params);

	/** 是否访问过O2O **/
	public boolean isO2OVisited(List<BasicNameValuePair> params);

	/** 是否开启云摄像头 控制 1开，0关 **/
	public boolean openOrCloseCamera(List<BasicNameValuePair> params);

	/** 邀请家长 **/
	public boolean inviteParent(List<BasicNameValuePair> params);
}
