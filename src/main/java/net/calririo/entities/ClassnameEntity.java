/*
 * Parses a JSON array into class entries, keeping the array order.
 */
package net.calririo.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 登录用户所在的班级（登录返回的 userinfo.class 数组的一项） */
public class ClassnameEntity implements Serializable {

	public String cid;
	private String cname;

	public static List<ClassnameEntity> constructStatuses(JSONArray array) throws Exception {
		List<ClassnameEntity> list = new ArrayList<ClassnameEntity>();
		// Every element must be a JSON object, or getJSONObject throws and the whole parse fails.
		// Missing cid or cname keys become empty strings.
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			ClassnameEntity entity = new ClassnameEntity();
			entity.cid = obj.optString("cid");
			entity.cname = obj.optString("cname");
			list.add(entity);
		}
		return list;
	}

	public String getCname() {
		return cname;
	}
}
