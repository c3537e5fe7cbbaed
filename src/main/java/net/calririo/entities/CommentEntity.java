/*
 * Represents a comment with its author, text and date, plus counters, ZanEntity data and nested
 * replies. constructJson fills only nid, tid, content, ct and user from JSON. ptype, uid and sname
 * are then copied from the parsed UserEntity so callers can read them without going through user.
 * Every other field stays at its default until a setter is called. toString prints every field,
 * including the nested lists.
 */
package net.calririo.entities;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentEntity implements Serializable {

	private int nid;
	private int tid;
	private int cnum;

	private String content;
	private String ct;
	private ExpandEntity expand;
	private int fromfeedid;
	private int fromuid;
	private int iszan;
	private int ptype;
	private int touid;
	private int type;
	private UserEntity user;
	private String uid;
	private String sname;

	/**
	 * ZanEntity records. znum is a separate count that nothing here derives from this list.
	 */
	private List<ZanEntity> zanList;
	private int znum;

	/**
	 * Replies stored as CommentEntity instances, which allows a tree; toString recurses into them.
	 */
	private List<CommentEntity> commentList;

	private int recordid;

	public CommentEntity() {

	}

	public CommentEntity(JSONObject json) throws Exception {
		constructJson(json);
	}

	/**
	 * Malformed text throws from the JSONObject constructor before constructJson runs.
	 */
	public CommentEntity(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		constructJson(jsonObject);
	}

	/**
	 * Keys are read in order with getInt and getString, which throw on a missing or mistyped key.
	 * The catch prints the error and leaves every field after the failing key unset. For example,
	 * if "ct" is missing, nid, tid and content are filled, but ct, user, ptype, uid and sname stay
	 * 0 or null. The method declares JSONException, but every exception is caught inside it.
	 */
	private void constructJson(JSONObject jsonObject) throws JSONException {

		try {
			this.nid = jsonObject.getInt("nid"); // 消息ID
			this.tid = jsonObject.getInt("tid");
			this.content = jsonObject.getString("content"); // 内容
			this.ct = jsonObject.getString("ct"); // 日期

			// The user value is read as text and parsed again by UserEntity's string constructor.
			String userEntity = jsonObject.getString("user");
			this.user = new UserEntity(userEntity);
			// These three copies are taken only once here; a later setUser call does not update
			// them.
			this.ptype = user.getPtype();
			this.uid = user.getUid();
			this.sname = user.getSname();
		} catch (Exception e) {
			e.printStackTrace();
		}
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

	public int getCnum() {
		return cnum;
	}

	public void setCnum(int cnum) {
		this.cnum = cnum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public ExpandEntity getExpand() {
		return expand;
	}

	public void setExpand(ExpandEntity expand) {
		this.expand = expand;
	}

	public int getFromfeedid() {
		return fromfeedid;
	}

	public void setFromfeedid(int fromfeedid) {
		this.fromfeedid = fromfeedid;
	}

	public int getFromuid() {
		return fromuid;
	}

	public void setFromuid(int fromuid) {
		this.fromuid = fromuid;
	}

	public int getIszan() {
		return iszan;
	}

	public void setIszan(int iszan) {
		this.iszan = iszan;
	}

	public int getPtype() {
		return ptype;
	}

	public void setPtype(int ptype) {
		this.ptype = ptype;
	}

	public int getTouid() {
		return touid;
	}

	public void setTouid(int touid) {
		this.touid = touid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public UserEntity getUser() {
		return user;
	}

	public void setUser(UserEntity user) {
		this.user = user;
	}

	public List<ZanEntity> getZanList() {
		return zanList;
	}

	public void setZanList(List<ZanEntity> zanList) {
		this.zanList = zanList;
	}

	public int getZnum() {
		return znum;
	}

	public void setZnum(int znum) {
		this.znum = znum;
	}

	public List<CommentEntity> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentEntity> commentList) {
		this.commentList = commentList;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getRecordid() {
		return recordid;
	}

	public void setRecordid(int recordid) {
		this.recordid = recordid;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	@Override
	public String toString() {
		return "CommentEntity [nid=" + nid + ", tid=" + tid + ", cnum=" + cnum
				+ ", content=" + content + ", ct=" + ct + ", expand=" + expand
				+ ", fromfeedid=" + fromfeedid + ", fromuid=" + fromuid
				+ ", iszan=" + iszan + ", ptype=" + ptype + ", touid=" + touid
				+ ", type=" + type + ", uid=" + uid + ", sname=" + sname
				+ ", user=" + user + ", zanList=" + zanList + ", znum=" + znum
				+ ", commentList=" + commentList + ", recordid=" + recordid
				+ "]";
	}

}
