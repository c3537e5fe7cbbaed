/*
 * Pairs two strings, n and i, which the two-argument constructor sets directly. The JSON
 * constructors accept input but read no fields from it, so they leave both strings null.
 */
package net.calririo.entities;

import java.io.Serializable;

import org.json.JSONObject;

public class Contact implements Serializable {

	public Contact(JSONObject json) throws Exception {
		constructJson(json);
	}
	
	public Contact(String nn,String ii){
		n = nn;
		i = ii;
	}

	public Contact() throws Exception {
	}

	public Contact(String json) throws Exception {
		JSONObject jsonObject = null;
		jsonObject = new JSONObject(json);
		constructJson(jsonObject);
	}

	private void constructJson(JSONObject jsonObject) {
		
	}
	
	public String n;
	public String i;

}
