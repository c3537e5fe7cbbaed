/*
 * Turns a reply whose "query" field holds a JSON array into a list of classes to join, using each
 * item's "cid" as classid and "cname" as clsssname. The static constructJson builds the whole
 * list, and callers get null instead of an exception, so they must check for null.
 */
package net.calririo.entities;

import java.util.ArrayList;

import net.calririo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 加入班级所使用的班级实体 */
public class Join_ClassEntity {
	
	private String classid;
	private String clsssname;
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	public String getClsssname() {
		return clsssname;
	}
	public void setClsssname(String clsssname) {
		this.clsssname = clsssname;
	}
	
	/**
	 * Returns null when Utils.isEmptyString rejects the "query" string or when any step throws. A
	 * missing "query" key also leads to null, because getString throws.
	 */
	public static ArrayList<Join_ClassEntity> constructJson(JSONObject jsonObject){
		Join_ClassEntity preclass;
		try {
			String finfo = jsonObject.getString("query");			
			if(!Utils.isEmptyString(finfo)){
				JSONArray ja = new JSONArray(finfo);			
				int length = ja.length();
				ArrayList<Join_ClassEntity> ps = new ArrayList<Join_ClassEntity>(length);
				JSONObject jaJsonObject;			
				for(int i= 0;i < length; i++){			
					// Each element is written out and parsed again into its own JSONObject. If one
					// item lacks "cid" or "cname", getString throws and the whole list is dropped,
					// not just that item.
					jaJsonObject = new JSONObject(ja.get(i).toString());
					preclass = new Join_ClassEntity();
					preclass.setClassid(jaJsonObject.getString("cid"));
					preclass.setClsssname(jaJsonObject.getString("cname"));
					ps.add(preclass);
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
