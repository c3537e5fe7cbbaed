/*
 * Parses an interaction summary from JSON. uid, ct, content and rnum are required, while hurl,
 * sname, cnum, originate and expand are optional. Sender, terminal and forward fields are never
 * filled here and are left for callers. constructStatuses maps a JSON array string to a list and
 * returns null for empty or malformed input.
 */
package net.calririo.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.calririo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractEntity implements Serializable{

	public String uid;
	public String ct;
	public String content;
	public int rnum;
	public String hurl;
	public String sname;
	public String userId;
	/**
	 * userTerminal, terminalId and userEntity, like userId and fromfeedIDArr, are never filled by
	 * constructJson.
	 */
	public UserEntity userTerminal;
	public String terminalId;
	public UserEntity userEntity;
	public int cnum;
	public int orignate;
	public int type;
	public int message_notification = 0;//1正在通知 0已经通知
	public ExpandEntity expandEntity;
	public int[] fromfeedIDArr;

	public InteractEntity() {

	}

	public InteractEntity(String jsonStr) throws Exception {
		final JSONObject json = new JSONObject(jsonStr);
		constructJson(json);
	}

	public InteractEntity(final JSONObject json) throws Exception {
		constructJson(json);
	}

	/**
	 * 私有方法
	 * 
	 * @param json
	 */
	private void constructJson(final JSONObject json) {
		// The four required keys are read first; if any is missing, the JSONException stops
		// parsing, so none of the optional keys below are read.
		try {
			this.uid = json.getString("uid");
			this.ct = json.getString("ct");
			this.content = json.getString("content");
			this.rnum = json.getInt("rnum");

			if (!json.isNull("hurl")) {
				this.hurl = json.getString("hurl");
			}
			if (!json.isNull("sname")) {
				this.sname = json.getString("sname");
			}
			if (!json.isNull("cnum")) {
				this.cnum = json.getInt("cnum");
			}

			// The JSON key is "originate" while the field is spelled orignate.
			if (!json.isNull("originate")) {
				this.orignate = json.getInt("originate");
			}
			if (!json.isNull("expand")) {
				String strExpand = json.getString("expand");
				this.expandEntity = new ExpandEntity(strExpand);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
	}

	/**
	 * 解析互动信息
	 * 
	 * @param responseString
	 * @return
	 */
	public static List<InteractEntity> constructStatuses(
			String responseString) {
		// An inner JSONException is caught silently and leads to null; other exceptions are
		// printed and also lead to null.
		try {
			if (!Utils.isEmptyString(responseString)) {
				try {
					JSONArray array = new JSONArray(responseString);
					int size = array.length();
					List<InteractEntity> statuses = new ArrayList<InteractEntity>(
							size);
					for (int i = 0; i < size; i++) {
						InteractEntity newStatus = new InteractEntity(
								array.getJSONObject(i));
						statuses.add(newStatus);
					}
					return statuses;
				} catch (JSONException e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
