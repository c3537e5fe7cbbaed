/*
 * Builds a logged-in user's profile from JSON. "sid", "sname" and "position" are read with
 * getString, and the optional "class" array is turned into ClassnameEntity objects by
 * ClassnameEntity.constructStatuses. classname is then copied from the first entry. A missing
 * required key ends parsing without any log, leaving the later fields null.
 */
package net.calririo.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_User_Info implements Serializable {
	public   List<ClassnameEntity> classnameEntityList = new ArrayList<>();
	public String sname;// 用户名
	public String sid;
	public String position;
	public String classname;

	public Login_User_Info(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		constructJson(jsonObject);
	}

	public Login_User_Info(JSONObject json) throws Exception {
		constructJson(json);
	}

	public Login_User_Info() {
	}

	private void constructJson(JSONObject jsonObject) {

		try {
			sid = jsonObject.getString("sid");
			sname = jsonObject.getString("sname");
			position = jsonObject.getString("position");

			if (!jsonObject.isNull("class")) {
				String finfo = jsonObject.getString("class");
				JSONArray array = new JSONArray(finfo);
				try {
					classnameEntityList = ClassnameEntity.constructStatuses(array);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Guards against a null or empty list from constructStatuses. In either case classname
			// stays null.
			if (classnameEntityList != null && classnameEntityList.size() > 0) {
				classname = classnameEntityList.get(0).getCname();
			}
		} catch (JSONException e) {

		}

	}

}
