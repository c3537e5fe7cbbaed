/*
 * Holds the read and unread users of a sent interaction as two raw strings taken from the optional
 * "noread" and "read" keys, built from either a JSONObject or a JSON string.
 */
package net.calririo.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已读与未读用户
 */
public class InteractSendedReadedUser implements Serializable{

	private String noread;
	private String read;

	public InteractSendedReadedUser() {

	}

	public InteractSendedReadedUser(final JSONObject json) throws Exception {
		constructJson(json);
	}
	
	/**
	 * Throws when str is not a valid JSON object; errors inside constructJson are caught and never
	 * reach the caller.
	 */
	public InteractSendedReadedUser(final String str) throws Exception {
		final JSONObject json = new JSONObject(str);
		constructJson(json);
	}

	/**
	 * 私有方法
	 * 
	 * @param json
	 */
	private void constructJson(final JSONObject json) {
		// getString returns the text of whatever value is stored, so an array value is kept as its
		// JSON text and is not split into users.
		try {
			if (!json.isNull("noread")) {
				this.noread = json.getString("noread");
			}
			if (!json.isNull("read")) {
				this.read = json.getString("read");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
	}

	public String getNoread() {
		return noread;
	}

	public void setNoread(String noread) {
		this.noread = noread;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

}
