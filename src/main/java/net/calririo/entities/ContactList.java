/*
 * Builds lists of Contact entries, each list with a title and an id, from a response string. The
 * string holds a result and a "list" array of sections, and each section has t, id and its own
 * list of n/i pairs. Only constructStatuses reads the JSON; the JSON-taking constructors leave
 * every field null.
 */
package net.calririo.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id argument is stored in class_a.
	 */
	public ContactList(String title, String id, List<Contact> list) {
		this.t = title;
		this.list = list;
		this.class_a = id;
	}

	public ContactList(JSONObject json) throws Exception {
		constructJson(json);
	}

	public ContactList() throws Exception {
	}

	public ContactList(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		constructJson(jsonObject);
	}

	private void constructJson(JSONObject jsonObject) {

	}

	/**
	 * Returns an empty list for null or empty input or a nonzero result. On a JSONException it
	 * returns the sections parsed before the failure.
	 */
	public static List<ContactList> constructStatuses(String result) {
		List<ContactList> list = new ArrayList<ContactList>();
		if (null == result || result.equals("")) {
			return list;
		}
		try {

			JSONObject jsonObject = new JSONObject(result);
			int status = jsonObject.getInt("result");
			if (status == 0) {
				String bodys = jsonObject.getString("list");
				JSONArray array = new JSONArray(bodys);
				
				int size = array.length();
				for (int i = 0; i < size; i++) {
					List<Contact> listContact = new ArrayList<Contact>();
					// Each element is turned into text and parsed into a new JSONObject, so every
					// section, and every child entry below, must itself be a JSON object.
					JSONObject object = new JSONObject(array.get(i).toString());
					String title = object.getString("t");
					String id = object.getString("id");
					String strArray = object.getString("list");
					JSONArray childArray = new JSONArray(strArray);
					// Sections with an empty child list are dropped. For example, sections holding
					// 3, 0 and 2 contacts give two ContactList objects.
					if(childArray.length() >= 1){								
						int length = childArray.length();
						for (int j = 0; j < length; j++) {
							JSONObject childObject = new JSONObject(childArray.get(j).toString());
							String n = childObject.getString("n");
							String ii = childObject.getString("i");
							Contact contact = new Contact(n,ii);
							listContact.add(contact);
						}
						ContactList contactList = new ContactList(title, id,listContact);
						list.add(contactList);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String t;
	public List<Contact> list;
	public String class_a;

}
