/*
 * Parses a record of an interaction the user has sent, including its required author object and an
 * optional forward block. constructStatuses reads the records from the "query" array of a response
 * object, not from a bare array. Within each record, fromfeedid holds JSON text that is parsed a
 * second time to get the sender id list.
 */
package net.calririo.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractSendedEntity implements Serializable {

	public int fid;
	public int tid;
	public String ct;
	public int type;
	public String content;
	public int rnum;
	public int cnum;
	public int orignate;
	public String userId;
	public UserEntity userEntity;
	public ExpandEntity expandEntity;
	public int[] fromfeedIDArr;
	public String senduserid;

	public InteractSendedEntity() {

	}

	public InteractSendedEntity(final JSONObject json) throws Exception {
		constructJson(json);
	}

	/**
	 * 私有方法
	 * 
	 * @param json
	 */
	private void constructJson(final JSONObject json) {
		// fid, tid, ct, type, content, rnum, cnum, originate and user are required, in that order;
		// "user" must be a nested object, and userId is copied from the UserEntity built from it.
		try {
			this.fid = json.getInt("fid");
			this.tid = json.getInt("tid");
			this.ct = json.getString("ct");
			this.type = json.getInt("type");
			this.content = json.getString("content");
			this.rnum = json.getInt("rnum");
			this.cnum = json.getInt("cnum");
			this.orignate = json.getInt("originate");
			this.userEntity = new UserEntity(json.getJSONObject("user"));
			this.userId = this.userEntity.getUid();
			// The fromfeedid value is read as text and parsed again as an object. If it has
			// senduserid, the raw text goes into senduserid and the integers into fromfeedIDArr,
			// so [5,9] gives "[5,9]" and {5, 9}. If senduserid is not an array, parsing stops here
			// and expand is never read.
			if (!json.isNull("fromfeedid")) {
				String strobj = json.getString("fromfeedid");
				JSONObject obj = new JSONObject(strobj);
				if (!obj.isNull("senduserid")) {
					senduserid = obj.getString("senduserid");
					final JSONArray arr = obj.getJSONArray("senduserid");
					fromfeedIDArr = new int[arr.length()];
					for (int i = 0, j = arr.length(); i < j; i++) {
						fromfeedIDArr[i] = arr.getInt(i);
					}
				}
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
	public static List<InteractSendedEntity> constructStatuses(
			String responseString) {
		// Returns null when the object has no "query" key or parsing fails. There is no
		// empty-string check, so "" fails in the JSONObject constructor and the method returns
		// null.
		try {
			try {
				JSONObject object = new JSONObject(responseString);

				if (!object.isNull("query")) {
					JSONArray array = object.getJSONArray("query");
					int size = array.length();
					List<InteractSendedEntity> statuses = new ArrayList<InteractSendedEntity>(
							size);
					for (int i = 0; i < size; i++) {
						InteractSendedEntity newStatus = new InteractSendedEntity(
								array.getJSONObject(i));
						statuses.add(newStatus);
					}
					return statuses;
				}
			} catch (JSONException e) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
