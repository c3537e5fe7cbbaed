/*
 * Holds one dated content entry parsed from JSON (ct and content), plus cookid, userid,
 * expandEntity and a cookList that start unset or empty. constructStatuses turns a JSON array
 * string into a list of these entries.
 */
package net.calririo.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.calririo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseEntity implements Serializable {

	private String ct;

	private int cookid;
	private String content;
	private int userid;
	private ExpandEntity expandEntity;
	
	private List<CookEntity> cookList = new ArrayList<CookEntity>();

	public CourseEntity() {

	}

	public CourseEntity(String json) throws Exception {
		JSONObject jsonObject = null;
		jsonObject = new JSONObject(json);
		constructJson(jsonObject);
	}

	public CourseEntity(JSONObject json) throws Exception {
		constructJson(json);
	}

	/**
	 * ct is taken whenever it is present and not JSON null. content is taken only when
	 * Utils.isEmptyString reports it non-empty, so empty content leaves the field null. A
	 * JSONException is printed, and any fields not yet read stay unset.
	 */
	private void constructJson(JSONObject jsonObject) {

		try {

			if (!jsonObject.isNull("ct")) {
				ct = jsonObject.getString("ct");
			}

			if (!jsonObject.isNull("content")) {
				if (!Utils.isEmptyString(jsonObject.getString("content"))) {
					content = jsonObject.getString("content");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null, not an empty list, for empty input or any parse failure, so callers must check
	 * for null; the text "[]" gives an empty list. A failure partway through discards the entries
	 * already built.
	 */
	public static List<CourseEntity> constructStatuses(String query) {
		try {
			if (!Utils.isEmptyString(query)) {
				JSONArray list = new JSONArray(query);
				int size = list.length();
				List<CourseEntity> list1 = new ArrayList<CourseEntity>(size);
				for (int i = 0; i < size; i++) {
					CourseEntity courseEntity = new CourseEntity(
							list.getJSONObject(i));
					list1.add(courseEntity);
				}
				return list1;
			}
		} catch (JSONException jsone) {
			jsone.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public int getCookid() {
		return cookid;
	}

	public void setCookid(int cookid) {
		this.cookid = cookid;
	}

	public int getUserid() {
		return userid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public ExpandEntity getExpandEntity() {
		return expandEntity;
	}

	public void setExpandEntity(ExpandEntity expandEntity) {
		this.expandEntity = expandEntity;
	}

}
