/*
 * Parses and holds one growth-record feed item from a server JSON object, together with its
 * author, forward chain, likes and comments, plus public fields that describe a record kept
 * locally for upload. Both parsing constructors hand the object to constructJson, which fills the
 * scalar fields, builds nested UserEntity, ExpandEntity, ZanEntity and CommentEntity objects, and
 * flattens their ids into comma-joined strings. constructStatuses turns a JSON array response into
 * a list of records and unwraps a "feed" member when one is present. getSendUser,
 * getDianZanUserName and getShareImage build display values from the parsed state, and
 * addZanEntity and removeZanEntity edit the like list in place.
 */
package net.calririo.entities;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.calririo.AbaobaoApplication;
import net.calririo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthRecordEntity implements Serializable {

	private int nid;//feed号
	private int tid;
	private String ct;
	private int cnum;//评论数量
	private int znum;//赞数量
	private int type;//类型
	private int ptype;//1老师条目  2家长条目  3学校条目
	private String content;//内容  成长记录内容/转发回复内容
	private ExpandEntity expandEntity;//扩展
	/**
	 * A Boolean object that defaults to false; constructJson never sets it, so parsed records keep
	 * false unless a caller changes it.
	 */
	public Boolean localData = false;//本地数据
	public int upload_status = 0;//0:等待上传  1：正在上传  2：上传成功   3：上传失败
	public String localData_uuid;//本地数据上传uuid
	public int uploadType = 0;//上传类型   0：图片   1：声音   2：视频
	public int share_teacher = 0;//是否发送给所有老师 0:只发送给自己 1：发送给所有老师  
	public String utype;//1:老师  2：家长
	public String schoold;//班级所属学校ID
	public String classid;//班级ID
	public String person_name;//姓名
	/**
	 * Starts as an empty string rather than null, so getAttach_size and toString give "" until a
	 * value is set.
	 */
	public String attach_size = "";
	
	private String uid;//user的uid
	/**
	 * Built in constructJson as "uid-ptype" pairs joined by commas, for example "12-1,34-2".
	 */
	private String fromuids;//fromuid里的user的uid组
	/**
	 * Holds the same forwarders as fromuids, in the same order, but only their uids, for example
	 * "12,34".
	 */
	private String receiveruids;//接收转发以及其后数据的用户uid组
	private String commentids;//批语id组
	private String zanids;//赞id组
	
	private UserEntity user;
	
	/**
	 * Stays null until a "fromuid" array is parsed; getSendUser checks for null before it reads
	 * the list.
	 */
	private List<UserEntity> fromList;//转发列表
	private int fromfeedid;//最初的feedid
	
	private int iszan;//是否赞过
	
	private int touid;
	
	/**
	 * Read from the "size" key; getSendUser shows this count instead of counting fromList.
	 */
	private int size;
	
	/**
	 * Starts as an empty list so that constructJson and addCommentEntity can append without a null
	 * check.
	 */
	private List<CommentEntity> commentList = new ArrayList<CommentEntity>();//批语列表
	
	private List<ZanEntity> zanList = new ArrayList<ZanEntity>();//赞列表
	
	private String loginuid;// 保存该条成长记录的登陆用户ID
	
	public GrowthRecordEntity(){
		
	}
	/**
	 * Only the parse of jsonStr can throw here, because constructJson catches every exception
	 * itself.
	 */
	public GrowthRecordEntity(String jsonStr) throws Exception{
		final JSONObject json = new JSONObject(jsonStr);
		constructJson(json);
	}
	public GrowthRecordEntity(final JSONObject json) throws Exception {
		constructJson(json);
	}
	
	public void addCommentEntity(CommentEntity ce){
		commentList.add(ce);
	}
	
	/**
	 * Returns the first forwarder's name, with "等" + size + "人" appended when size is above 1; for
	 * example, first name "Li" and size 3 give "Li等3人". When fromList is null, or size is 0 or
	 * negative, it returns "".
	 */
	public String getSendUser(){
		UserEntity ue;
		if(fromList != null){
			ue = fromList.get(0);
			String str = null;
			if(ue != null){
				str = ue.getSname();
			}
			if(size == 1){
				return str;
			}else if(size > 1){
				return str+"等"+size+"人";
			}
		}
		return "";
	}
	
	/**
	 * Joins the likers' names with commas in list order, so A, B, C gives "A,B,C". One like gives
	 * just that name, and an empty list gives null.
	 */
	public String getDianZanUserName(){
		String name = null;
		// This local count hides the size field, which counts forwarders and not likes.
		int size = zanList.size();
		switch (size) {
		case 0:
			break;
		case 1:
			ZanEntity ze = zanList.get(0);
			if(ze != null){
				name = ze.getSname();
			}
			break;
		default:
			StringBuffer buffer = new StringBuffer();
			ZanEntity firstze = zanList.get(0);
			if(firstze != null){
				buffer.append(firstze.getSname());
			}
			
			for(int i = 1;i<size;i++){
				ZanEntity ze1 = zanList.get(i);
				if(ze1 != null){
					buffer.append(",");
					buffer.append(ze1.getSname());
				}
			}
			name = buffer.toString();
			break;
		}
		
		return name;
	}
	
	/**
	 * Returns the first URL of the expand data, or null when there is no expand data or URL array,
	 * the array is empty, or its first entry is "".
	 */
	public String getShareImage(){
		if(expandEntity !=null && expandEntity.urlArr!=null && expandEntity.urlArr.length>0 && !"".equals(expandEntity.urlArr[0])){
			return expandEntity.urlArr[0];
		}
		return null;
	}
	
	
	/**
	 * 私有方法
	 * @param json
	 */
	private void constructJson(final JSONObject json){
		try {
			// Stamps the record with the application's current uid when it is parsed, not with a
			// value from the JSON; appending "" converts it to a String.
			this.loginuid = AbaobaoApplication.uid + ""; 
			// nid must be read before the nested entities below, because the ExpandEntity, each
			// ZanEntity and each CommentEntity receive it as their record id.
			this.nid = json.getInt("nid");
			this.tid = json.getInt("tid");
			if(!json.isNull("ct")){
				this.ct = json.getString("ct");
			}
			if(!json.isNull("cnum")){
				this.cnum = json.getInt("cnum");
			}
			if(!json.isNull("znum")){
				this.znum = json.getInt("znum");
			};
			if(!json.isNull("type")){
				this.type = json.getInt("type");
			}
			if(!json.isNull("ptype")){
				this.ptype = json.getInt("ptype");
			}
			if(!json.isNull("content")){
				this.content = json.getString("content");
			}
			
			if(!json.isNull("fromfeedid")){
				this.fromfeedid = json.getInt("fromfeedid");
			}
			if(!json.isNull("iszan")){
				this.iszan = json.getInt("iszan");
			}
			
			if(!json.isNull("size")){
				this.size = json.getInt("size");
			}
			
			if(!json.isNull("user")){
				String userString = json.getString("user");
				// getString returns the value's text, so the empty text and the literal "null" are
				// also skipped; uid is copied only when a UserEntity was built.
				if(userString != null && !userString.equals("") && !userString.equals("null")){
					this.user = new UserEntity(userString);
					this.uid = user.getUid();
				}
			}
			
			if(!json.isNull("expand")){
				String expandString = json.getString("expand");
				this.expandEntity = new ExpandEntity(expandString);
				this.expandEntity.setRecordid(nid);
			}
			if(!json.isNull("fromuid")){
				//转发记录数组
				JSONArray farr = json.getJSONArray("fromuid");
				List<UserEntity> fuidList = new ArrayList<UserEntity>();//转发记录列表
				StringBuffer fsb = new StringBuffer();
				StringBuffer rsb = new StringBuffer();
				int j = farr.length();
				for (int i = 0; i < j; i++) {
					UserEntity ue = new UserEntity();
					JSONObject jsonObject = farr.getJSONObject(i);
					// sname and uid are required for each forwarder; if one is missing, the
					// exception ends parsing here and fromList, fromuids and receiveruids stay
					// unset.
					String name = jsonObject.getString("sname");
					ue.setUid(jsonObject.getString("uid"));
					// Cuts the name at its first "[", so "Wang[x]" is stored as "Wang".
					if (name.contains("[")) {
						ue.setSname(name.substring(0, name.indexOf("[")));
					} else {
						ue.setSname(name);
					}
					if(!jsonObject.isNull("desc")){
						ue.setDesc(jsonObject.getString("desc"));
					}
					if(!jsonObject.isNull("hurl")){
						ue.setHurl(jsonObject.getString("hurl"));
					}
					if(!jsonObject.isNull("fans")){
						ue.setFans(jsonObject.getInt("fans"));
					}
					if(!jsonObject.isNull("follows")){
						ue.setFollows(jsonObject.getInt("follows"));
					}
					if(!jsonObject.isNull("feeds")){
						ue.setFeeds(jsonObject.getInt("feeds"));
					}
					if(!jsonObject.isNull("ptype")){
						ue.setPtype(jsonObject.getInt("ptype"));
					}
					// Both strings are built in the same pass, so entry n of receiveruids matches
					// entry n of fromuids; only the first entry has no leading comma.
					if(i == 0){
						rsb.append(ue.getUid());
						fsb.append(ue.getUid()+"-"+ue.getPtype());
					}else{
						rsb.append(","+ue.getUid());
						fsb.append(","+ue.getUid()+"-"+ue.getPtype());
					}
					fuidList.add(ue);
				}
				
				//设置接收转发以及其后内容的用户组
				this.receiveruids = rsb.toString();
				//设置转发用户组
				this.fromuids = fsb.toString();
				//设置转发记录
				this.fromList = fuidList;
			}
			
			// Parsed likes are appended to the existing zanList and do not replace it, and each
			// one is tagged with this record's nid.
			if(!json.isNull("zans")){
				JSONArray zansarr = json.getJSONArray("zans");
				StringBuffer sb = new StringBuffer();
				int j = zansarr.length();
				for(int k = 0;k < j;k++){
					JSONObject jsonObject = zansarr.getJSONObject(k);
					ZanEntity ze = new ZanEntity(jsonObject);
					ze.setRecordid(nid);
					if(k == 0){
						// Each like adds "uid-ptype", so likes from uid 5 (ptype 2) and uid 8
						// (ptype 1) give zanids "5-2,8-1".
						sb.append(ze.getUid()+"-"+ze.getPtype());
					}else{
						sb.append(","+ze.getUid()+"-"+ze.getPtype());
					}
					zanList.add(ze);
				}
				this.zanids = sb.toString();
			}
			
			// Like the likes, comments are appended to commentList, and commentids collects their
			// nids, for example "101,102".
			if(!json.isNull("comments")){
				JSONArray commentsarr = json.getJSONArray("comments");
				StringBuffer sb = new StringBuffer();
				int j = commentsarr.length();
				for(int s = 0;s<j;s++){
					JSONObject jsonObject = commentsarr.getJSONObject(s);
					CommentEntity ce = new CommentEntity(jsonObject);
					ce.setRecordid(nid);
					if(s == 0){
						sb.append(ce.getNid());
					}else{
						sb.append(","+ce.getNid());
					}
					commentList.add(ce);
				}
				this.commentids = sb.toString();
			}
			
		} catch (JSONException je) {  
			// Neither branch rethrows, so the caller always gets an object, which may be only
			// partly filled.
			Log.e("--------je.toString--------->", je.toString());
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 解析成长记录信息
	 * @param responseString
	 * @return
	 */
	public static List<GrowthRecordEntity> constructStatuses(String responseString) { 
		try {
			if (!Utils.isEmptyString(responseString)) {
				
				JSONArray array = new JSONArray(responseString);
				int size = array.length();
				List<GrowthRecordEntity> statuses = new ArrayList<GrowthRecordEntity>(
						size);
				for (int i = 0; i < size; i++) {
					
					GrowthRecordEntity newStatus ;
					
					// When an element wraps its record in "feed", that member's text is parsed
					// through the String constructor; otherwise the element itself is parsed.
					if(array.getJSONObject(i).has("feed")){ //有feed时解析其中的记录
						newStatus = new GrowthRecordEntity(array.getJSONObject(i).getString("feed"));
					}else{
						newStatus = new GrowthRecordEntity(array.getJSONObject(i));
					}
					
					statuses.add(newStatus);
				}
				return statuses;
			}
		} catch (JSONException jsone) {
			jsone.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public int getCnum() {
		return cnum;
	}

	public void setCnum(int cnum) {
		this.cnum = cnum;
	}

	public int getZnum() {
		return znum;
	}

	public void setZnum(int znum) {
		this.znum = znum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPtype() {
		return ptype;
	}

	public void setPtype(int ptype) {
		this.ptype = ptype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ExpandEntity getExpandEntity() {
		return expandEntity;
	}

	public void setExpandEntity(ExpandEntity expandEntity) {
		this.expandEntity = expandEntity;
	}

	public UserEntity getUser() {
		return user;
	}

	public void setUser(UserEntity user) {
		this.user = user;
	}

	public List<UserEntity> getFromList() {
		return fromList;
	}

	public void setFromList(List<UserEntity> fromList) {
		this.fromList = fromList;
	}

	public int getFromfeedid() {
		return fromfeedid;
	}

	public void setFromfeedid(int fromfeedid) {
		this.fromfeedid = fromfeedid;
	}

	public int getIszan() {
		return iszan;
	}

	public void setIszan(int iszan) {
		this.iszan = iszan;
	}

	public int getTouid() {
		return touid;
	}

	public void setTouid(int touid) {
		this.touid = touid;
	}

	public List<CommentEntity> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentEntity> commentList) {
		this.commentList = commentList;
	}

	public List<ZanEntity> getZanList() {
		return zanList;
	}

	public void setZanList(List<ZanEntity> zanList) {
		this.zanList = zanList;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFromuids() {
		return fromuids;
	}

	public void setFromuids(String fromuids) {
		this.fromuids = fromuids;
	}

	public String getCommentids() {
		return commentids;
	}

	public void setCommentids(String commentids) {
		this.commentids = commentids;
	}

	public String getZanids() {
		return zanids;
	}

	public void setZanids(String zanids) {
		this.zanids = zanids;
	}
	public String getLoginuid() {
		return loginuid;
	}
	public void setLoginuid(String loginuid) {
		this.loginuid = loginuid;
	}
	public String getReceiveruids() {
		return receiveruids;
	}
	public void setReceiveruids(String receiveruids) {
		this.receiveruids = receiveruids;
	}
	public String getAttach_size() {
		return attach_size;
	}
	public void setAttach_size(String attach_size) {
		this.attach_size = attach_size;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}

	public void addZanEntity(ZanEntity zanEntity) {
		zanList.add(zanEntity);
	}

	/**
	 * Removes only the first like whose uid equals the given uid. Breaking right after remove
	 * stops the loop from running over indexes that the removal has shifted.
	 */
	public void removeZanEntity(long uid) {
		for (int i = 0; i < zanList.size(); i++) {
			ZanEntity tZanEntity = zanList.get(i);
			long tUid = tZanEntity.getUid();
			if (uid == tUid) {
				zanList.remove(tZanEntity);
				break;
			}
		}
	}
	
	
	/**
	 * Lists every field, including the nested lists, by using the toString of each element.
	 */
	@Override
	public String toString() {
		return "GrowthRecordEntity [nid=" + nid + ", tid=" + tid + ", ct=" + ct
				+ ", cnum=" + cnum + ", znum=" + znum + ", type=" + type
				+ ", ptype=" + ptype + ", content=" + content
				+ ", expandEntity=" + expandEntity + ", localData=" + localData
				+ ", upload_status=" + upload_status + ", localData_uuid="
				+ localData_uuid + ", uploadType=" + uploadType
				+ ", share_teacher=" + share_teacher + ", utype=" + utype
				+ ", schoold=" + schoold + ", classid=" + classid
				+ ", person_name=" + person_name + ", attach_size="
				+ attach_size + ", uid=" + uid + ", fromuids=" + fromuids
				+ ", receiveruids=" + receiveruids + ", commentids="
				+ commentids + ", zanids=" + zanids + ", user=" + user
				+ ", fromList=" + fromList + ", fromfeedid=" + fromfeedid
				+ ", iszan=" + iszan + ", touid=" + touid + ", size=" + size
				+ ", commentList=" + commentList + ", zanList=" + zanList
				+ ", loginuid=" + loginuid + "]";
	}
	
	
}
