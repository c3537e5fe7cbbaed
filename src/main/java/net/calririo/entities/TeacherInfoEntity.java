/*
 * Parses a teacher record from a full reply. Fields are copied from the query object only when
 * result is 0 and query is present; otherwise every field keeps its default. Both constructors
 * share constructJson, and getLargePics derives and caches a second picture list from the one read
 * from notepics.
 */
package net.calririo.entities;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherInfoEntity implements Serializable {

	private String uid;
	private String name;
	private String cname;
	private String hurl;
	private int position;
	private String mobile;
	private String groupid;
	private String huser;
	private String birthday;

	private String[] pics;
	private String[] largePics;

	public TeacherInfoEntity(JSONObject json) throws Exception {
		constructJson(json);
	}

	public TeacherInfoEntity(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		constructJson(jsonObject);
	}

	private void constructJson(JSONObject jsonObject) {
		try {
			// getInt throws when result is missing, and the catch then leaves every field unset.
			int status = jsonObject.getInt("result");
			JSONObject obj;
			if (status == 0 && !jsonObject.isNull("query")) {
				obj = jsonObject.getJSONObject("query");
				// optString and optInt fill missing keys with empty strings and 0, so within query
				// only a non-array notepics can stop parsing early.
				uid = obj.optString("uid");
				name = obj.optString("name");
				cname = obj.optString("cname");
				hurl = obj.optString("hurl");
				position = obj.optInt("position");
				mobile = obj.optString("mobile");
				birthday = obj.optString("birthday");
				huser = obj.optString("huser");
				groupid = obj.optString("groupid");
				JSONArray array = obj.optJSONArray("notepics");
				// notepics is optional; each element is stored as its toString text.
				if(array != null){
					pics = new String[array.length()];
					for(int i=0;i<array.length();i++){
						pics[i] = array.get(i).toString();
					}
				}
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getHurl() {
		return hurl;
	}

	public void setHurl(String hurl) {
		this.hurl = hurl;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHuser() {
		return huser;
	}

	public String[] getPics(){
		return pics;
	}
	
	/**
	 * Computed once by replacing small with source in each pics entry, then reused on later calls.
	 */
	public String[] getLargePics(){
		if(largePics == null){
			largePics = new String[pics.length];
			for(int i=0;i<pics.length;i++){
				largePics[i] = pics[i].replace("small", "source");
			}
		}
		return largePics;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getBirthday() {
		return birthday;
	}
}
