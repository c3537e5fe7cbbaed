/*
 * Holds a kindergarten record used when joining a class: an id, a name and three address codes.
 * The static constructJson turns the array in a reply's "query" field into a list of these. For
 * each item it reads "sid" and "sname", and only when iskey is true it also reads "pid", "cid" and
 * "aid" into the provincial, city and region fields. An empty query string or any parse failure
 * gives null rather than a list.
 */
package net.calririo.entities;

import java.util.ArrayList;

import net.calririo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 加入班级所使用的幼儿园实体 */
public class Join_PreSchoolEntity {
	
	private String PreSchoolId;
	private String PreSchoolName;
	private String PreSchoolAddress_Provincial;
	private String PreSchoolAddress_City;
	private String PreSchoolAddress_Region;
	
	public String getPreSchoolId() {
		return PreSchoolId;
	}

	public void setPreSchoolId(String preSchoolId) {
		PreSchoolId = preSchoolId;
	}

	public String getPreSchoolName() {
		return PreSchoolName;
	}

	public void setPreSchoolName(String preSchoolName) {
		PreSchoolName = preSchoolName;
	}

	public String getPreSchoolAddress_Provincial() {
		return PreSchoolAddress_Provincial;
	}

	public void setPreSchoolAddress_Provincial(String preSchoolAddress_Provincial) {
		PreSchoolAddress_Provincial = preSchoolAddress_Provincial;
	}

	public String getPreSchoolAddress_City() {
		return PreSchoolAddress_City;
	}

	public void setPreSchoolAddress_City(String preSchoolAddress_City) {
		PreSchoolAddress_City = preSchoolAddress_City;
	}

	public String getPreSchoolAddress_Region() {
		return PreSchoolAddress_Region;
	}

	public void setPreSchoolAddress_Region(String preSchoolAddress_Region) {
		PreSchoolAddress_Region = preSchoolAddress_Region;
	}
	
	/**
	 * iskey is a Boolean object. If it is null and the array has at least one element, unboxing it
	 * at the if throws a NullPointerException, which the generic catch turns into a null result.
	 */
	public static ArrayList<Join_PreSchoolEntity> constructJson(JSONObject jsonObject,Boolean iskey){
		Join_PreSchoolEntity preschool;
		try {
			String finfo = jsonObject.getString("query");			
			if(!Utils.isEmptyString(finfo)){
				JSONArray ja = new JSONArray(finfo);			
				int length = ja.length();
				ArrayList<Join_PreSchoolEntity> ps = new ArrayList<Join_PreSchoolEntity>(length);
				JSONObject jaJsonObject;			
				for(int i= 0;i < length; i++){			
					jaJsonObject = new JSONObject(ja.get(i).toString());
					preschool = new Join_PreSchoolEntity();
					preschool.setPreSchoolId(jaJsonObject.getString("sid"));
					preschool.setPreSchoolName(jaJsonObject.getString("sname"));
					// When iskey is false the three address fields stay null, so items need not
					// carry pid, cid or aid. When it is true, any item missing one of them makes
					// getString throw, and the method returns null for the whole list.
					if(iskey){
					preschool.setPreSchoolAddress_Provincial(jaJsonObject.getString("pid"));
					preschool.setPreSchoolAddress_City(jaJsonObject.getString("cid"));
					preschool.setPreSchoolAddress_Region(jaJsonObject.getString("aid"));
					}
					ps.add(preschool);
				}
				return ps;
			}
		} catch (JSONException e) {				
			e.printStackTrace();
		}
		catch (Exception e) {				
			e.printStackTrace();
		}
		return null;
		
	}
	
	
	
}
