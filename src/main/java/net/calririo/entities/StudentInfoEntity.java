/*
 * Builds a person record from one JSON object and computes an age from the birthday year.
 * constructStatuses takes a whole reply and, when result is 0, turns its query object into a map
 * of four lists: the query person under both defalut_baby and baby_list, plus father and mother
 * built from the nested objects. getLargePics derives and caches a second picture list from the
 * one read from notepics.
 */
package net.calririo.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calririo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentInfoEntity implements Serializable {

	private String pid;
	private String uid;
	private String type;
	private String name;
	private String cname;
	private String sex;
	private String hurl;
	private int position;
	private String mobile;
	private String groupid;
	private String huser;
	private String backgroud;
	private String birthday;

	private int age;
	
	private String[] pics;
	private String[] largePics;
	
	private int userType;
	
	public StudentInfoEntity(JSONObject json) throws Exception {
		constructJson(json);
	}

	/**
	 * String fields use optString and position uses optInt, so missing keys give empty strings or
	 * 0 instead of throwing. The JSON key background is stored in the backgroud field.
	 */
	private void constructJson(JSONObject jsonObject) {
		try {
			pid = jsonObject.optString("pid");
			uid = jsonObject.optString("uid");
			type = jsonObject.optString("type");
			name = jsonObject.optString("name");
			cname = jsonObject.optString("cname");
			sex = jsonObject.optString("sex");
			hurl = jsonObject.optString("hurl");
			backgroud = jsonObject.optString("background");
			birthday = jsonObject.optString("birthday");
			position = jsonObject.optInt("position");
			mobile = jsonObject.optString("mobile");
			groupid = jsonObject.optString("groupid");
			huser = jsonObject.optString("huser");
			// notepics is optional; when present each element is stored as its toString text, and
			// when absent pics stays null.
			JSONArray array = jsonObject.optJSONArray("notepics");
			if(array != null){
				pics = new String[array.length()];
				for(int i=0;i<array.length();i++){
					pics[i] = array.get(i).toString();
				}
			}
			// age is computed after the other fields, so a failure here keeps them. Example:
			// birthday 2015-06-01 with a current date starting 2020 gives 2020 - 2015 = 5. A
			// birthday whose first four characters are not digits throws, is caught below and
			// leaves age 0.
			if(Utils.isEmptyString(birthday)){
				age = 0;
			} else {
				int currentYear = Integer.valueOf(Utils.getCurrentDate().substring(0,4));
				int birthYear = 0;
				if(!Utils.isEmptyString(birthday)){
					birthYear = Integer.valueOf(birthday.substring(0,4));
				}
				
				age = currentYear - birthYear;
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * getInt throws when result is missing, and the exception propagates because this method
	 * declares throws Exception. Any result other than 0 returns null.
	 */
	public static Map<String, List<StudentInfoEntity>> constructStatuses(
			JSONObject obj) throws Exception {
		Map<String, List<StudentInfoEntity>> map = null;
		int status = obj.getInt("result");
		if (status == 0) {
			JSONObject queryObj = obj.optJSONObject("query");

			map = new HashMap<String, List<StudentInfoEntity>>();

			List<StudentInfoEntity> babyList = new ArrayList<StudentInfoEntity>();
			List<StudentInfoEntity> defalutBabyList = new ArrayList<StudentInfoEntity>();

			// The same entity instance goes into both one-element ArrayLists, so a change to it
			// shows under both keys.
			StudentInfoEntity familyInfo = new StudentInfoEntity(queryObj);
			
			defalutBabyList.add(familyInfo);
			map.put("defalut_baby", defalutBabyList);
			babyList.add(familyInfo);
			map.put("baby_list", babyList);
			// Arrays.asList gives fixed-size lists here. A missing father or mother object passes
			// null to the constructor; the resulting failure inside constructJson is caught, so
			// the entry still holds an entity with unset fields.
			map.put("father", Arrays.asList(new StudentInfoEntity(queryObj.optJSONObject("father"))));
			map.put("mother", Arrays.asList(new StudentInfoEntity(queryObj.optJSONObject("mother"))));
		}

		return map;
	}

	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * @param mobile the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * @return the userType
	 */
	public int getUserType() {
		return userType;
	}

	/**
	 * @param userType the userType to set
	 */
	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHurl() {
		return hurl;
	}

	public void setHurl(String hurl) {
		this.hurl = hurl;
	}

	public String getBackgroud() {
		return backgroud;
	}

	public void setBackgroud(String backgroud) {
		this.backgroud = backgroud;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getGroupId() {
		return groupid;
	}

	public String getHuser() {
		return huser;
	}

	public String[] getPics(){
		return pics;
	}
	
	/**
	 * Built on first call by replacing small with source in each pics entry, then cached; it stays
	 * null while pics is null.
	 */
	public String[] getLargePics(){
		if(largePics == null && pics != null){
			largePics = new String[pics.length];
			for(int i=0;i<pics.length;i++){
				largePics[i] = pics[i].replace("small", "source");
			}
		}
		return largePics;
	}

	public int getPosition() {
		return position;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

}
