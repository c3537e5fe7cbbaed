/*
 * Parses server JSON into lists of address-book groups, each with an id, a display name and, for
 * two of the three parsers, a list of member entries. Every static parser builds new instances and
 * returns a new list. constperson and constructStatuses expect "query" to be a string that holds a
 * JSON array, and they return an empty list unless "result" is 0. construct2NotifyMember instead
 * reads a "query" object whose groups point to members by their position in one shared member
 * array. Fields are plain mutable state, set through setters or, in construct2NotifyMember,
 * assigned directly.
 */
package net.calririo.entities;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressBookGroupEntity implements Serializable {
	private int sid;
	private int cid;
	private int gtype;
	private String cname;
	private int flag;
	private String uid;
	/**
	 * Group members. constperson never fills this list, and constructStatuses fills it only when
	 * an entry has a ClassMemb array; otherwise it stays null.
	 */
	private List<AddressBookEntity> childList;
	/**
	 * Raw member id text, copied unchanged from the response by constperson; nothing here splits
	 * it.
	 */
	private String memberIDs;

	public AddressBookGroupEntity() {
	}

	public AddressBookGroupEntity(JSONObject json) throws Exception {
		constructStatuses(json);
	}

	/**
	 * Reads flat group rows (sid, cid, gtype, cname, memberIDs) and builds no member lists.
	 * Numeric fields arrive as strings and are parsed. An absent or empty key leaves the field at
	 * 0 or null, but a non-numeric value makes Integer.parseInt throw out of the method. "result"
	 * is required: getInt throws JSONException when it is missing.
	 */
	public static List<AddressBookGroupEntity> constperson(JSONObject json)
			throws Exception {
		AddressBookGroupEntity bookGroupEntity = null;
		List<AddressBookGroupEntity> groupList = new ArrayList<AddressBookGroupEntity>();
		String items = json.optString("query");
		int result = json.getInt("result");
		// A nonzero result, or a missing or empty query string, gives an empty list rather than
		// null.
		if (result == 0 && !TextUtils.isEmpty(items)) {
			JSONArray array0 = new JSONArray(items);
			for (int i = 0; i < array0.length(); i++) {
				bookGroupEntity = new AddressBookGroupEntity();
				JSONObject obj = array0.getJSONObject(i);
				String sid = obj.optString("sid");
				if (!TextUtils.isEmpty(sid)) {
					bookGroupEntity.setSid(Integer.parseInt(sid));
				}
				String cid = obj.optString("cid");
				if (!TextUtils.isEmpty(cid)) {
					bookGroupEntity.setCid(Integer.parseInt(cid));
				}
				String gtype = obj.optString("gtype");
				if (!TextUtils.isEmpty(gtype)) {
					bookGroupEntity.setGtype(Integer.parseInt(gtype));
				}
				String cname = obj.optString("cname");
				if (!TextUtils.isEmpty(cname)) {
					bookGroupEntity.setCname(cname);
				}

				String memberIDs = obj.optString("memberIDs");
				if (!TextUtils.isEmpty(memberIDs)) {
					bookGroupEntity.setMemberIDs(memberIDs);
				}

				groupList.add(bookGroupEntity);
			}

			return groupList;
		}

		return groupList;
	}

	/**
	 * Reads class entries keyed ClassId and ClassName. Each entry may carry a ClassMemb array,
	 * which becomes its childList of members built from sRealName, sUserId and sHeadUrl. It uses
	 * the same result/query checks as constperson.
	 */
	public static List<AddressBookGroupEntity> constructStatuses(JSONObject json)
			throws Exception {
		AddressBookGroupEntity bookGroupEntity = null;
		List<AddressBookGroupEntity> groupList = new ArrayList<AddressBookGroupEntity>();
		String items = json.optString("query");
		int result = json.getInt("result");
		if (result == 0 && !TextUtils.isEmpty(items)) {
			JSONArray array0 = new JSONArray(items);
			for (int i = 0; i < array0.length(); i++) {
				bookGroupEntity = new AddressBookGroupEntity();
				JSONObject obj = array0.getJSONObject(i);
				String classID = obj.optString("ClassId");
				if (!TextUtils.isEmpty(classID)) {
					bookGroupEntity.setCid(Integer.parseInt(classID));
				}
				String className = obj.optString("ClassName");
				if (!TextUtils.isEmpty(className)) {
					bookGroupEntity.setCname(className);
				}
				JSONArray array = obj.optJSONArray("ClassMemb");
				if (array != null) {
					AddressBookEntity bookEntity = null;
					ArrayList<AddressBookEntity> childList = new ArrayList<AddressBookEntity>();
					for (int j = 0; j < array.length(); j++) {
						JSONObject objMember = array.getJSONObject(j);
						bookEntity = new AddressBookEntity();
						String name = objMember.optString("sRealName");
						if (!TextUtils.isEmpty(name)) {
							bookEntity.setName(name);
						}

						String sUserId = objMember.optString("sUserId");
						if (!TextUtils.isEmpty(sUserId)) {
							bookEntity.setId(Integer.parseInt(sUserId));
						}

						String sHeadUrl = objMember.optString("sHeadUrl");
						if (!TextUtils.isEmpty(sHeadUrl)) {
							bookEntity.setUrl(sHeadUrl);
						}
						// Each member also stores the id of the class that holds it, parsed again
						// from the ClassId string.
						bookEntity.setCid(Integer.parseInt(classID));
						childList.add(bookEntity);
					}
					bookGroupEntity.setChildList(childList);
				}
				groupList.add(bookGroupEntity);
			}

			return groupList;
		}

		return groupList;
	}

	/**
	 * 推送消息群组
	 * 
	 * @param json
	 */
	public static List<AddressBookGroupEntity> construct2NotifyMember(
			JSONObject json) {
		// Expects "query" to be an object with AllGrp (groups) and AllMemb (all members). Each
		// group's GroupMemb array holds positions in AllMemb, not user ids. For example, GroupMemb
		// [0, 2] gives the group the first and third AllMemb entries, so one member entry can
		// appear in several groups. Values are read with optInt and optString, so a missing key
		// gives 0 or an empty string instead of throwing.
		JSONObject query = json.optJSONObject("query");
		JSONArray allgrp = query.optJSONArray("AllGrp");
		JSONArray allmemb = query.optJSONArray("AllMemb");
		List<AddressBookGroupEntity> groupList = new ArrayList<AddressBookGroupEntity>();
		for (int i = 0; i < allgrp.length(); i++) {
			JSONObject jsonGroup = allgrp.optJSONObject(i);
			AddressBookGroupEntity group = new AddressBookGroupEntity();
			group.cid = jsonGroup.optInt("GroupId");
			group.cname = jsonGroup.optString("GroupName");
			group.gtype = jsonGroup.optInt("GroupType");
			List<AddressBookEntity> memberList = new ArrayList<AddressBookEntity>();
			JSONArray array = jsonGroup.optJSONArray("GroupMemb");
			for (int j = 0; j < array.length(); j++) {
				JSONObject jsonMember = allmemb.optJSONObject(array.optInt(j));
				AddressBookEntity member = new AddressBookEntity();
				member.setId(jsonMember.optInt("UserId"));
				member.setName(jsonMember.optString("RealName"));
				member.setPosition(jsonMember.optInt("Position"));
				member.setUrl(jsonMember.optString("HeadUrl"));
				memberList.add(member);
			}
			// Every group built here gets a list, which is empty when GroupMemb is empty.
			group.childList = memberList;
			groupList.add(group);
		}

		return groupList;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getGtype() {
		return gtype;
	}

	public void setGtype(int gtype) {
		this.gtype = gtype;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public List<AddressBookEntity> getChildList() {
		return childList;
	}

	public void setChildList(List<AddressBookEntity> childList) {
		this.childList = childList;
	}

	public String getMemberIDs() {
		return memberIDs;
	}

	public void setMemberIDs(String memberIDs) {
		this.memberIDs = memberIDs;
	}

}
