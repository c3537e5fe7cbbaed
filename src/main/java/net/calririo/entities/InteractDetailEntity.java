/*
 * Parses one interaction detail item from JSON: its content, ct, senduid, feedid, and an
 * ExpandEntity built from "expand". The other fields, such as userEntity, fuid, massage, userName,
 * bShowData and send_status, are never read from JSON and are set by callers through public fields
 * or setters. constructStatuses maps a JSON array string to a list of items.
 */
package net.calririo.entities;

import java.util.ArrayList;
import java.util.List;

import net.calririo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractDetailEntity {

	public String content;
	public String ct;
	private String massage;
	private String userName;
	public UserEntity userEntity;
	public String senduid;
	public String fuid;
	public String feedid;
	public ExpandEntity expand;
	/**
	 * Not parsed; stays false, and its text stays "", until a caller sets them.
	 */
	public boolean bShowData = false;
	public String bShowDataText = "";
	public int send_status = 0;

	public InteractDetailEntity() {

	}

	public InteractDetailEntity(String jsonStr) throws Exception {
		final JSONObject json = new JSONObject(jsonStr);
		constructJson(json);
	}

	public InteractDetailEntity(final JSONObject json) throws Exception {
		constructJson(json);
	}

	/**
	 * 私有方法
	 * 
	 * @param json
	 */
	private void constructJson(final JSONObject json) {
		// Every key is optional, and feedid is kept as a string. A JSONException is printed and
		// stops the remaining steps; other exceptions are swallowed without output, and in both
		// cases the object keeps the fields set so far.
		try {
			if (!json.isNull("content")) {
				this.content = json.getString("content");
			}
			if (!json.isNull("ct")) {
				this.ct = json.getString("ct");
			}
			if (!json.isNull("senduid")) {
				this.senduid = json.getString("senduid");
			}
			if (!json.isNull("feedid")) {
				this.feedid = json.getString("feedid");
			}
			

			if (!json.isNull("expand")) {
				this.expand = new ExpandEntity(json.getString("expand"));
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
	public static List<InteractDetailEntity> constructStatuses(
			String responseString) {
		// Returns null for empty input or a malformed array; the inner JSONException is caught
		// silently and control falls through to the final return null. Otherwise it returns one
		// item per element, in array order.
		try {
			if (!Utils.isEmptyString(responseString)) {
				try {
					JSONArray array = new JSONArray(responseString);
					int size = array.length();
					List<InteractDetailEntity> statuses = new ArrayList<InteractDetailEntity>(
							size);
					for (int i = 0; i < size; i++) {
						InteractDetailEntity newStatus = new InteractDetailEntity(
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

	/**
	 * Lower-case setter for the public content field.
	 */
	public void setcontent(String content) {
		this.content = content;
	}

	public int getSend_status() {
		return send_status;
	}

	public void setSend_status(int send_status) {
		this.send_status = send_status;
	}

	public String getMassage() {
		return massage;
	}

	public void setMassage(String massage) {
		this.massage = massage;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFuid() {
		return fuid;
	}
	public void setFuid(String fuid) {
		this.fuid = fuid;
	}
	
}
