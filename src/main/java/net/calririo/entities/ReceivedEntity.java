/*
 * Describes one user in a notice's received or comment list: position, id, school id, user
 * category, avatar URL and name, all kept as strings. constructStatuses parses a JSON array string
 * into a list, building each item through the JSONObject constructor. An empty query string or
 * invalid input gives null rather than a list.
 */
package net.calririo.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.calririo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收通知和评论列表
 */
public class ReceivedEntity implements Serializable{

	public String Position;// 用户职位
	public String uid;// 用户id
	public String SchoolId;// 幼儿园id
	public String UserMold;// 用户类别
	public String hurl;// 用户头像
	public String sname;// 用户名

	public ReceivedEntity() {

	}

	public ReceivedEntity(JSONObject json) throws Exception {
		constructJson(json);
	}

	public ReceivedEntity(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		constructJson(jsonObject);
	}

	private void constructJson(JSONObject jsonObject) {

		// Every key is checked with isNull first, so absent or JSON-null keys leave their fields
		// null. Any JSONException is discarded without logging, and fields read before it keep
		// their values.
		try {
			if (!jsonObject.isNull("Position")) {
				Position = jsonObject.getString("Position");
			}
			if (!jsonObject.isNull("SchoolId")) {
				SchoolId = jsonObject.getString("SchoolId");
			}
			if (!jsonObject.isNull("UserMold")) {
				UserMold = jsonObject.getString("UserMold");
			}
			if (!jsonObject.isNull("sname")) {
				sname = jsonObject.getString("sname");
			}
			if (!jsonObject.isNull("hurl")) {
				hurl = jsonObject.getString("hurl");
			}
			if (!jsonObject.isNull("uid")) {
				uid = jsonObject.getString("uid");
			}

		} catch (JSONException je) {

		}
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		Position = position;
	}

	public String getSchoolId() {
		return SchoolId;
	}

	public void setSchoolId(String schoolId) {
		SchoolId = schoolId;
	}

	public String getUserMold() {
		return UserMold;
	}

	public void setUserMold(String userMold) {
		UserMold = userMold;
	}

	public String getHurl() {
		return hurl;
	}

	public void setHurl(String hurl) {
		this.hurl = hurl;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Returns null, not an empty list, when Utils.isEmptyString rejects query or the text fails to
	 * parse. For example, [{"uid":"7"}] yields one entity with uid "7" and every other field null.
	 */
	public static List<ReceivedEntity> constructStatuses(String query) {
		try {
			if (!Utils.isEmptyString(query)) {
				JSONArray list = new JSONArray(query);
				int size = list.length();
				List<ReceivedEntity> allClassAlbumList = new ArrayList<ReceivedEntity>(
						size);
				for (int i = 0; i < size; i++) {
					// getJSONObject throws when an element is not an object, and the whole list is
					// then dropped.
					ReceivedEntity receivedEntity = new ReceivedEntity(list
							.getJSONObject(i));
					allClassAlbumList.add(receivedEntity);
				}
				return allClassAlbumList;
			}
		} catch (JSONException jsone) {
			jsone.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
