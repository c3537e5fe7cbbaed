/*
 * Pulls the mobile number and email bound to an account out of a response whose "query" object
 * carries them.
 */
package net.calririo.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingInfoEntity implements Serializable {

	private String mobile;
	private String email;

	public BindingInfoEntity() {

	}

	public BindingInfoEntity(JSONObject json) throws Exception {
		constructJson(json);
	}

	/**
	 * Malformed text throws from the JSONObject constructor before constructJson runs.
	 */
	public BindingInfoEntity(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		constructJson(jsonObject);
	}

	/**
	 * Fields are set only when result is 0 and query is not null. mobile and email are each read
	 * only when present and not JSON null, so either may stay null. Every parsing error is caught
	 * and printed, including a missing result key or a query that is not an object. The instance
	 * is then left partly or fully empty instead of the constructor failing.
	 */
	private void constructJson(JSONObject jsonObject) {

		try {
			int status = jsonObject.getInt("result");
			if (status == 0 && !jsonObject.isNull("query")) {
				JSONObject obj = jsonObject.getJSONObject("query");
				if (!obj.isNull("mobile")) {
					mobile = obj.getString("mobile");
				}
				if (!obj.isNull("email")) {
					email = obj.getString("email");
				}
			}
		} catch (JSONException je) {
			je.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
