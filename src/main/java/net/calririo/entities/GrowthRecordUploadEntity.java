/*
 * Holds one growth record queued for upload: its text, target class and school ids, mentioned
 * users, picture ids, attachment details, upload type and upload status, all as public fields.
 * stop() raises the stoped flag, and UploadListener lets an uploader report progress and
 * completion.
 */
package net.calririo.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 上传成长记录实体
 */
public class GrowthRecordUploadEntity implements Serializable{
	
	/**
	 * A fixed serialVersionUID means Java does not compute one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	/** uuid **/
	public String uuid;
	
	/**
	 * Set to true only by stop(); nothing in this class resets it.
	 */
	public boolean stoped;
	
	/** 文章内容 **/
	public String content = "";// 成长记录内容/转发回复内容
	
	public UploadListener mUploadListener;
	
	/** 成长记录索引nid（上传条目的ID标识，主要对于照片信息） **/
	public int nid;
	
	/** 日志类型 **/
	public String type;
	
	/** 班级ids **/
	public String cids;
	
	/** 班级id **/
	public String classid;
	
	/** 学校ids **/
	public String schoold;
	
	/** 需要@的人 **/
	public String uids;
	
	/** 老师，家长，学校类型 **/
	public String ptype;
	
	/** 是否希望分享给其它老师 **/
	public int share_teacher = 0;
	
	/** 用户所属的人的姓名 **/
	public String personsName;
	
	/** 上传的图片ID **/
	public List<String> mPictureList;
	
	public int tid;
	
	/** 附件地址 */
	public String attach_local = "";
	/** 附件时长 */
	public String attach_time = "";
	/** 文件尺寸（例如音频文件的内存大小） */
	public String attach_size = "";
	
	public String utype;
	
	/** 
	 * 0：图片
	 *  1：声音  
	 *  2：视频 
	 **/
	public int uploadType = 0;
	
	/** 
	 * 0:等待上传
	 * 1：正在上传
	 * 2：上传成功
	 * 3：上传失败
	 **/
	public int upload_status = 0;
	
	
	
	public void stop(){
		this.stoped = true;
	}
	
	/**
	 * Callback with two methods: updateProgress receives an int progress value, and onFinish is
	 * called when the upload ends.
	 */
	public static interface UploadListener
	{
		public void onFinish();
		
		public void updateProgress(int progress);
	}
	
	
	
}
