/*
 * Holds one live-switch entry (vid, islive, isonline) and builds the list of them from a server
 * reply, naming each entry from a VideoEntity list's shared name map. Entries that are both live
 * and online are collected into one map and one set that every entry in the returned list shares.
 */
package net.calririo.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.calririo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSwitchEntity implements Serializable {
	private String vid;
	private String vname;
	private String islive;
	private String isonline;

	private Map<String, Boolean> isLiveVidMap;

	private Set<String> liveIdSet;

	public VideoSwitchEntity() {
	}

	public VideoSwitchEntity(JSONObject json) throws Exception {
		constructJson(json);
	}

	public VideoSwitchEntity(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		constructJson(jsonObject);
	}

	/**
	 * vname is not read here; only constructStatuses sets it. A missing key prints the trace and
	 * leaves that field and the later ones null.
	 */
	private void constructJson(JSONObject jsonObject) {
		try {
			vid = jsonObject.getString("vid");
			islive = jsonObject.getString("islive");
			isonline = jsonObject.getString("isonline");
		} catch (JSONException je) {
			je.printStackTrace();
		}
	}

	/**
	 * Returns null when result is not 0. Names come from the last element of videoList, whose name
	 * map, shared across one VideoEntity.constructStatuses list, holds every pcode. An empty
	 * videoList throws IndexOutOfBoundsException, and a vid with no entry gets a null vname.
	 */
	public static ArrayList<VideoSwitchEntity> constructStatuses(JSONObject obj,
			List<VideoEntity> videoList) throws Exception {
		ArrayList<VideoSwitchEntity> list1 = null;
		int status = obj.getInt("result");
		if (status == 0) {
			JSONArray list = obj.getJSONArray("query");
			int size = list.length();
			list1 = new ArrayList<VideoSwitchEntity>(size);
			Map<String, Boolean> vidMap = new HashMap<String, Boolean>();
			Set<String> liveSet = new HashSet<String>();
			for (int i = 0; i < size; i++) {
				VideoSwitchEntity switchEntity = new VideoSwitchEntity(
						list.getJSONObject(i));
				switchEntity.setVname(videoList.get(videoList.size() - 1)
						.getNameMap().get(switchEntity.getVid()));
				// Only vids with both flags converting to true are recorded; the rest are absent,
				// never mapped to false.
				if (Utils.transformBoolean(switchEntity.getIslive())
						&& Utils.transformBoolean(switchEntity.getIsonline())) {
					vidMap.put(switchEntity.getVid(), true);
					liveSet.add(switchEntity.getVid());
				}
				// Every entry holds the same map and set, so once the loop ends each entry also
				// sees live vids from entries after it.
				switchEntity.setIsLiveVidMap(vidMap);
				switchEntity.setLiveIdSet(liveSet);
				list1.add(switchEntity);
			}
		}
		return list1;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getIslive() {
		return islive;
	}

	public void setIslive(String islive) {
		this.islive = islive;
	}

	public String getIsonline() {
		return isonline;
	}

	public void setIsonline(String isonline) {
		this.isonline = isonline;
	}

	public Map<String, Boolean> getIsLiveVidMap() {
		return isLiveVidMap;
	}

	public void setIsLiveVidMap(Map<String, Boolean> isLiveVidMap) {
		this.isLiveVidMap = isLiveVidMap;
	}

	public Set<String> getLiveIdSet() {
		return liveIdSet;
	}

	public void setLiveIdSet(Set<String> liveIdSet) {
		this.liveIdSet = liveIdSet;
	}

}
