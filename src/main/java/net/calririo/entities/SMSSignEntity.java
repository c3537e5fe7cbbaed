/*
 * Parses sign entries, each with an integer type, a val string and a checked flag.
 * constructStatuses reads the reply's query field as text, parses that text as a JSON array and
 * builds one entry per element. Each element is passed on as a string and parsed again through the
 * String constructor.
 */
package net.calririo.entities;

import java.util.ArrayList;
import java.util.List;

import net.calririo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSSignEntity {
	
	public int type;
	public String val;
	public boolean checked;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getVal() {
		return val;
	}
	public void setVal(String val) {
		this.val = val;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public SMSSignEntity(JSONObject json) throws Exception {
		constructJson(json);
	}
	public SMSSignEntity(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		constructJson(jsonObject);
	}
	private void constructJson(JSONObject jsonObject) {
		try {
			// Keys are read in order with throwing getters, so a missing val stops parsing and
			// leaves val null and checked false.
			type = jsonObject.getInt("type");
			val = jsonObject.getString("val");
			checked = jsonObject.getBoolean("checked");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    public static List<SMSSignEntity> constructStatuses(JSONObject jsonObject) {
        
    	try {
    		String query = jsonObject.getString("query");
            if (!Utils.isEmptyString(query)) {
                JSONArray jsonArray = new JSONArray(query);
                List<SMSSignEntity> list = new ArrayList<SMSSignEntity>(jsonArray.length());
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                	// One element that is not valid JSON text throws out of the constructor, is
                	// caught below and makes the whole call return null.
                	SMSSignEntity signEntity = new SMSSignEntity(jsonArray.getString(i));
                    list.add(signEntity);
                }
                return list;
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
        
        return null;
    }
	
}
