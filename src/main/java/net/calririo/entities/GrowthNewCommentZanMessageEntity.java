/*
 * Parses one notification about a like or a comment on a record from a JSON object, plus a static
 * helper that turns a response envelope into a list of such notifications. constructJson reads the
 * scalar fields first. It then uses the parsed type to decide how to read fromfeedid: as a user
 * for type 1, or recursively as another message of this class for type 2. Next it reads the
 * required user object and copies its uid, parses expand into an ExpandEntity stamped with nid,
 * and builds user, like and comment lists along with comma-joined id strings for each. Parse
 * failures are swallowed, so a caller may receive a partially filled object.
 */
package net.calririo.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的评论和赞消息实体
 */
public class GrowthNewCommentZanMessageEntity implements Serializable {
    /**
     * 用户对象(在评论的时候,作为评论人的对象,在赞的时候,发赞的人的对象)
     */
    private UserEntity user;
    /**
     * 成长记录对象
     */
    private ExpandEntity expandEntity;
    /**
     * 发赞或评论时,在第三方平台发的内容
     */
    private String content;
    /**
     * 成长记录的id
     */
    private int nid;
    /**
     * 话题的id
     */
    private int tid;
    /**
     * 创建时间
     */
    private String ct;
    /**
     * 评论数
     */
    private int cnum;
    /**
     * 赞消息数
     */
    private int znum;
    /**
     * 消息类型（1 赞(zan)， 2 评论）
     */
    private int type;
    /**
     * 平台类型
     */
    private int ptype;
    /**
     * fromfeedid 对象,当type为1时解析
     */
    private UserEntity fromfeedidZan;
    /**
     * fromfeedid 成长记录对象,当type为2,为评论消息成长记录对象
     */
    private GrowthNewCommentZanMessageEntity fromfeedidComment;
    /**
     * 当前用户是否有给发赞消息点赞0否，1是
     */
    private int iszan = 0;
    /**
     * 评论时@的用户
     */
    private UserEntity touid;
    /**
     * 发赞消息人的List
     */
    private List<UserEntity> fromList;
    /**
     * 用户id
     */
    private String uid;
    /**
     * 发赞消息人的格式化id字串
     */
    private String fromuids;
    /**
     * 评论Id格式化字串
     */
    private String commentids;
    /**
     * 点赞Id格式话字串
     */
    private String zanids;
    /**
     * 评论消息成长记录对象的回复消息的list
     */
    private List<CommentEntity> commentList = new ArrayList<CommentEntity>();
    /**
     * 评论消息成长记录对象的赞消息的list
     */
    private List<ZanEntity> zanList = new ArrayList<ZanEntity>();

    /**
     * Leaves every field at its default; commentList and zanList are still empty lists, not null.
     */
    public GrowthNewCommentZanMessageEntity() {
    }

    /**
     * Throws only if the text is not valid JSON; constructJson itself catches every Exception.
     */
    @SuppressWarnings("unused")
    public GrowthNewCommentZanMessageEntity(String jstr) throws Exception {
        JSONObject obj = new JSONObject(jstr);

        constructJson(obj);
    }

    public GrowthNewCommentZanMessageEntity(JSONObject obj) throws Exception {
        constructJson(obj);
    }

    /*
     * 从JSONObject解析各字段
     */
    @SuppressWarnings("unused")
    private void constructJson(JSONObject obj) {
        // The inner try silently drops JSONException, so parsing stops at the first missing
        // required key or wrong type. The outer try logs any other exception, such as one from the
        // nested entity constructors.
        try {
            try {
                // nid and tid are required; if either is absent, getInt throws and no other field
                // is parsed.
                this.nid = obj.getInt("nid");
                this.tid = obj.getInt("tid");
                // Optional scalars: a null or absent key keeps the Java default, so cnum stays 0
                // and ct stays null.
                if (!obj.isNull("ct")) this.ct = obj.getString("ct");
                if (!obj.isNull("cnum")) this.cnum = obj.getInt("cnum");
                if (!obj.isNull("znum")) this.znum = obj.getInt("znum");
                if (!obj.isNull("type")) this.type = obj.getInt("type");
                if (!obj.isNull("ptype")) this.ptype = obj.getInt("ptype");
                if (!obj.isNull("content")) this.content = obj.getString("content");
                // type must already be set here, so the type line above has to stay before this
                // block. A type other than 1 or 2 leaves both fromfeedid fields null, as does a
                // fromfeedid that is not a JSON object.
                if (!obj.isNull("fromfeedid") && obj.get("fromfeedid") instanceof JSONObject) {
                    String fromfeedidStr = obj.getString("fromfeedid");
                    if (this.type == 1) {
                        fromfeedidZan = new UserEntity(fromfeedidStr);
                    } else if (this.type == 2) {
                        // The nested message goes through the same constructJson, so it must carry
                        // its own nid, tid and user keys to be filled.
                        fromfeedidComment = new GrowthNewCommentZanMessageEntity(fromfeedidStr);
                    }
                }
                if (!obj.isNull("iszan")) this.iszan = obj.getInt("iszan");
                // user is required: if it is missing, the fields above stay set, but expand, the
                // lists, the id strings and touid are skipped.
                String userEntity = obj.getString("user");
                user = new UserEntity(userEntity);
                // uid mirrors the user's uid at parse time and is not updated by a later setUser.
                uid = user.getUid();
                if (!obj.isNull("expand")) {
                    String expandEntityJsonString = obj.getString("expand");
                    expandEntity = new ExpandEntity(expandEntityJsonString);
                    // The expand JSON has no record id of its own, so it is tagged with this
                    // message's nid.
                    expandEntity.setRecordid(nid);
                }
                if (!obj.isNull("fromuid") && obj.get("fromuid") instanceof JSONArray) {
                    JSONArray fromuids = obj.getJSONArray("fromuid");
                    List<UserEntity> userList = new ArrayList<UserEntity>();
                    int len = 0;
                    JSONObject usObject = null;
                    UserEntity us = null;
                    StringBuffer sb = new StringBuffer();
                    len = fromuids.length();
                    String sname = null;
                    // For each element, uid and sname are required and every other user key is
                    // optional. A missing required key throws and leaves fromList and fromuids
                    // unset, since both are assigned only after the loop.
                    for (int i = 0; i < len; i++) {
                        us = new UserEntity();
                        usObject = fromuids.getJSONObject(i);
                        sname = usObject.getString("sname");
                        us.setUid(usObject.getString("uid"));
                        // The display name is cut before the first '[', e.g. "Lily[1]" becomes
                        // "Lily"; a name that starts with '[' becomes empty.
                        if (sname.contains("[")) {
                            us.setSname(sname.substring(0, sname.indexOf("[")));
                        } else {
                            us.setSname(sname);
                        }


                        if (!usObject.isNull("desc")) {
                            us.setDesc(usObject.getString("desc"));
                        }
                        if (!usObject.isNull("hurl")) {
                            us.setHurl(usObject.getString("hurl"));
                        }
                        if (!usObject.isNull("fans")) {
                            us.setFans(usObject.getInt("fans"));
                        }
                        if (!usObject.isNull("follows")) {
                            us.setFollows(usObject.getInt("follows"));
                        }
                        if (!usObject.isNull("feeds")) {
                            us.setFeeds(usObject.getInt("feeds"));
                        }
                        if (!usObject.isNull("ptype")) {
                            us.setPtype(usObject.getInt("ptype"));
                        }
                        // Builds uid-ptype pairs joined by commas, e.g. user 12 on platform 1 and
                        // user 34 on platform 2 give "12-1,34-2". When ptype is absent, the pair
                        // uses whatever UserEntity holds by default.
                        if (i == 0) {
                            sb.append(us.getUid() + "-" + us.getPtype());
                        } else {
                            sb.append("," + us.getUid() + "-" + us.getPtype());
                        }
                        userList.add(us);
                    }
                    this.fromuids = sb.toString();
                    this.fromList = userList;
                }
                // Each like is tagged with nid and appended to zanList. zanids uses the same
                // uid-ptype format, and an empty array yields an empty string rather than null.
                if (!obj.isNull("zans")) {
                    JSONArray jsons = obj.getJSONArray("zans");
                    int len = jsons.length();
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < len; i++) {
                        ZanEntity zan = new ZanEntity(jsons.getJSONObject(i));
                        zan.setRecordid(nid);
                        if (i == 0) {
                            sb.append(zan.getUid() + "-" + zan.getPtype());
                        } else {
                            sb.append("," + zan.getUid() + "-" + zan.getPtype());
                        }
                        this.zanList.add(zan);
                    }
                    this.zanids = sb.toString();
                }
                // commentids joins each comment's getNid with commas, e.g. "5,9"; each comment is
                // also tagged with this message's nid.
                if (!obj.isNull("comments")) {
                    JSONArray jsons = obj.getJSONArray("comments");
                    int len = jsons.length();
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < len; i++) {
                        CommentEntity ce = new CommentEntity(jsons.getJSONObject(i));
                        ce.setRecordid(nid);
                        if (i == 0) {
                            sb.append(ce.getNid());
                        } else {
                            sb.append("," + ce.getNid());
                        }
                        this.commentList.add(ce);
                    }
                    this.commentids = sb.toString();
                }
                // touid is read only when it is a JSON object; any other value leaves it null.
                if (!obj.isNull("touid") && obj.get("touid") instanceof JSONObject) {
                    String touidStr = obj.getString("touid");
                    touid = new UserEntity(touidStr);
                }
            } catch (JSONException je) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads a response envelope: result must be 0 for any parsing to happen, otherwise null is
     * returned rather than an empty list. A missing result or query key throws to the caller,
     * unlike errors inside an element, which the element constructor swallows. An empty query
     * array gives an empty list.
     */
    public static List<GrowthNewCommentZanMessageEntity> constructStatuses(JSONObject obj) throws Exception {
        List<GrowthNewCommentZanMessageEntity> list = null;
        int status = obj.getInt("result");
        if (status == 0) {
            JSONArray statuses = obj.getJSONArray("query");
            int size = statuses.length();
            // Presized to the array length, since exactly one entity is added per element.
            list = new ArrayList<GrowthNewCommentZanMessageEntity>(size);
            GrowthNewCommentZanMessageEntity message = null;
            for (int i = 0; i < size; i++) {
                message = new GrowthNewCommentZanMessageEntity(statuses.getJSONObject(i));
                list.add(message);
            }
        }
        return list;
    }

    /**
     * @return the nid
     */
    public int getNid() {
        return nid;
    }

    /**
     * @param nid the nid to set
     */
    public void setNid(int nid) {
        this.nid = nid;
    }

    /**
     * @return the tid
     */
    public int getTid() {
        return tid;
    }

    /**
     * @param tid the tid to set
     */
    public void setTid(int tid) {
        this.tid = tid;
    }

    /**
     * @return the ct
     */
    public String getCt() {
        return ct;
    }

    /**
     * @param ct the ct to set
     */
    public void setCt(String ct) {
        this.ct = ct;
    }

    /**
     * @return the cnum
     */
    public int getCnum() {
        return cnum;
    }

    /**
     * @param cnum the cnum to set
     */
    public void setCnum(int cnum) {
        this.cnum = cnum;
    }

    /**
     * @return the znum
     */
    public int getZnum() {
        return znum;
    }

    /**
     * @param znum the znum to set
     */
    public void setZnum(int znum) {
        this.znum = znum;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the ptype
     */
    public int getPtype() {
        return ptype;
    }

    /**
     * @param ptype the ptype to set
     */
    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the expandEntity
     */
    public ExpandEntity getExpandEntity() {
        return expandEntity;
    }

    /**
     * @param expandEntity the expandEntity to set
     */
    public void setExpandEntity(ExpandEntity expandEntity) {
        this.expandEntity = expandEntity;
    }

    /**
     * @return the user
     */
    public UserEntity getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(UserEntity user) {
        this.user = user;
    }

    /**
     * @return the fromList
     */
    public List<UserEntity> getFromList() {
        // Null until a fromuid array has been parsed or setFromList is called.
        return fromList;
    }

    /**
     * @param fromList the fromList to set
     */
    public void setFromList(List<UserEntity> fromList) {
        this.fromList = fromList;
    }

    /**
     * @return the iszan
     */
    public int getIszan() {
        return iszan;
    }

    /**
     * @param iszan the iszan to set
     */
    public void setIszan(int iszan) {
        this.iszan = iszan;
    }

    /**
     * @return the touid
     */
    public UserEntity getTouid() {
        return touid;
    }

    /**
     * @param touid the touid to set
     */
    public void setTouid(UserEntity touid) {
        this.touid = touid;
    }

    /**
     * @return the commentList
     */
    public List<CommentEntity> getCommentList() {
        // Returns the live list, so a caller adding to it changes this entity.
        return commentList;
    }

    /**
     * @param commentList the commentList to set
     */
    public void setCommentList(List<CommentEntity> commentList) {
        this.commentList = commentList;
    }

    /**
     * @return the zanList
     */
    public List<ZanEntity> getZanList() {
        return zanList;
    }

    /**
     * @param zanList the zanList to set
     */
    public void setZanList(List<ZanEntity> zanList) {
        this.zanList = zanList;
    }

    /**
     * @return the uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * @param uid the uid to set
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * @return the fromuids
     */
    public String getFromuids() {
        // An empty string when the fromuid array was empty; null when fromuid was missing or not
        // an array.
        return fromuids;
    }

    /**
     * @param fromuids the fromuids to set
     */
    public void setFromuids(String fromuids) {
        this.fromuids = fromuids;
    }

    /**
     * @return the commentids
     */
    public String getCommentids() {
        return commentids;
    }

    /**
     * @param commentids the commentids to set
     */
    public void setCommentids(String commentids) {
        this.commentids = commentids;
    }

    /**
     * @return the zanids
     */
    public String getZanids() {
        return zanids;
    }

    /**
     * @param zanids the zanids to set
     */
    public void setZanids(String zanids) {
        this.zanids = zanids;
    }

    /**
     * @return the fromfeedidZan
     */
    public UserEntity getFromfeedidZan() {
        // Non-null after parsing only for type 1 messages whose fromfeedid is a JSON object.
        return fromfeedidZan;
    }

    /**
     * @param fromfeedidZan the fromfeedidZan to set
     */
    public void setFromfeedidZan(UserEntity fromfeedidZan) {
        this.fromfeedidZan = fromfeedidZan;
    }

    /**
     * @return the fromfeedidComment
     */
    public GrowthNewCommentZanMessageEntity getFromfeedidComment() {
        // Non-null after parsing only for type 2 messages; the nested message may itself carry a
        // fromfeedid.
        return fromfeedidComment;
    }

    /**
     * @param fromfeedidComment the fromfeedidComment to set
     */
    public void setFromfeedidComment(GrowthNewCommentZanMessageEntity fromfeedidComment) {
        this.fromfeedidComment = fromfeedidComment;
    }


}
