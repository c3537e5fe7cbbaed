/*
 * Wraps a server reply: keeps the whole JSON object, reads its integer result, and copies the
 * optional type, message and query strings. Both constructors go through constructJson, so a
 * String is parsed first and text that is not a JSON object throws from the constructor.
 */
package net.calririo.entities;

import java.io.Serializable;

import net.calririo.AbaobaoApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnObjectEntity implements Serializable  {
	
	private static final long serialVersionUID = 1L;
	public int result;
	public JSONObject jsonObj;
    public String type;
    public String message;
    public String query;
	public ReturnObjectEntity(JSONObject json) throws Exception {
		constructJson(json);
	}
	public ReturnObjectEntity(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		constructJson(jsonObject);
	}
	
    private void constructJson(JSONObject jsonObject) {
		try {
			jsonObj = jsonObject;
			// getInt throws when result is missing or not numeric, and the catch then leaves
			// jsonObj set but the three strings null.
			result = jsonObject.getInt("result");
			
			// A result of -2 raises the application-wide bBadToken flag as a side effect of
			// parsing.
			if(result == -2)
				AbaobaoApplication.bBadToken = true;
			
			if(!jsonObject.isNull("type")) {
				type = jsonObject.optString("type");
			}
			
			if(!jsonObject.isNull("message")) {
				message = jsonObject.optString("message");
			}	
			if(!jsonObject.isNull("query")) {
				query = jsonObject.optString("query");
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}
	}
}
