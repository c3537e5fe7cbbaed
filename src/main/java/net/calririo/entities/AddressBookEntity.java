/*
 * Contact record filled by two JSON parsers, one for each response shape; the remaining fields are
 * set through setters. Neither parser sets uid or sortLetters, so both stay null until set, and
 * the pinyin sort needs sortLetters filled first. Each parser returns an empty list when "query"
 * is absent, and throws if an array entry is not a JSON object.
 */
package net.calririo.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录成员。uid 是本机登录用户（本地缓存按它区分），flag 是通讯录用途（Properties.ADDRESS_BOOK_FLAG_*）
 */
public class AddressBookEntity implements Serializable {

	private int id; // 成员的用户id
	private String name;
	private int userType; // 0：学生（联系其家长），其他：老师
	private int position; // 0家长 1老师 2保健医生 3副园长 4园长
	private String url; // 头像
	private int cid; // 班级id
	private String cname; // 班级名
	private String uid;
	private int flag;
	private String sortLetters; // 拼音首字母，"#" 表示非字母

	/**
	 * 分组成员列表：query 为 [{uid, name, hurl, position, usertype, cid}]
	 */
	public static List<AddressBookEntity> constructStatuses(int flag, JSONObject json) throws Exception {
		List<AddressBookEntity> list = new ArrayList<AddressBookEntity>();
		// Flat member list: every entity gets the caller's flag, while cname stays null because
		// this shape carries no class name.
		JSONArray array = json.optJSONArray("query");
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			AddressBookEntity entity = new AddressBookEntity();
			// optInt and optString fall back to 0 and "" for missing keys, so a member without
			// "position" reads as 0.
			entity.id = obj.optInt("uid");
			entity.name = obj.optString("name");
			entity.url = obj.optString("hurl");
			entity.position = obj.optInt("position");
			entity.userType = obj.optInt("usertype");
			entity.cid = obj.optInt("cid");
			entity.flag = flag;
			list.add(entity);
		}
		return list;
	}

	/**
	 * 老师所带各班的学生：query 为 [{ClassId, ClassName, ClassMemb:[{sUserId, sRealName, sHeadUrl}]}]
	 */
	public static List<AddressBookEntity> constructStatuses(JSONObject json) throws Exception {
		List<AddressBookEntity> list = new ArrayList<AddressBookEntity>();
		// Nested shape: the class id and name come from the enclosing class object and are copied
		// onto each of its members.
		JSONArray classes = json.optJSONArray("query");
		if (classes == null) {
			return list;
		}
		for (int i = 0; i < classes.length(); i++) {
			JSONObject cls = classes.getJSONObject(i);
			JSONArray members = cls.optJSONArray("ClassMemb");
			// A class without a ClassMemb array adds nothing, and the loop moves on instead of
			// failing the whole parse.
			if (members == null) {
				continue;
			}
			for (int j = 0; j < members.length(); j++) {
				JSONObject obj = members.getJSONObject(j);
				AddressBookEntity entity = new AddressBookEntity();
				// This shape has no usertype, position or flag, so those stay 0 on these entities.
				entity.id = obj.optInt("sUserId");
				entity.name = obj.optString("sRealName");
				entity.url = obj.optString("sHeadUrl");
				entity.cid = cls.optInt("ClassId");
				entity.cname = cls.optString("ClassName");
				list.add(entity);
			}
		}
		return list;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
