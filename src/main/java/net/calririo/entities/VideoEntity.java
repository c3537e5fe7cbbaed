/*
 * Holds one video point parsed from a JSON object and builds the list of such points from a server
 * reply. constructStatuses creates each entity through the JSON constructor. It then stamps each
 * one with the reply-wide type and videotype, a running comma-joined pcode string, and one name
 * map shared by every entity in the list.
 */
package net.calririo.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoEntity implements Serializable {
	private String pcode;
	private String pname;
	private int cid;
	private int sid;
	private String link;
	private String vrole;
	private int type;
	private int videotype;
	private String vids;
	/**
	 * Keyed by pcode with pname values, and the same map instance for all entities built by one
	 * constructStatuses call; it stays null for entities made any other way.
	 */
	private Map<String, String> nameMap;

	// 实时视频播放
	private Map<String, Boolean> isLiveMap = new HashMap<String, Boolean>();

	public VideoEntity() {
	}

	public VideoEntity(JSONObject json) throws Exception {
		constructJson(json);
	}

	/**
	 * Reads the six keys in this order. If one is missing or of the wrong type, org.json throws,
	 * the trace is printed, and that field and all after it keep their defaults (null or 0), so a
	 * partly filled entity comes back instead of an error.
	 */
	private void constructJson(JSONObject jsonObject) {
		try {
			pcode = jsonObject.getString("pcode");
			pname = jsonObject.getString("pname");
			cid = jsonObject.getInt("cid");
			sid = jsonObject.getInt("sid");
			link = jsonObject.getString("link");
			vrole = jsonObject.getString("vrole");
		} catch (JSONException je) {
			je.printStackTrace();
		}
	}

	/**
	 * Returns null, not an empty list, when result is not 0, and a missing points, type or
	 * videotype key throws out of here. Example: pcodes A, B, C give vids "A", "A,B", "A,B,C" on
	 * the three entities, so only the last carries the full list. Duplicate pcodes repeat in vids,
	 * and the map keeps the later pname.
	 */
	public static List<VideoEntity> constructStatuses(JSONObject obj)
			throws Exception {
		List<VideoEntity> list1 = null;
		int status = obj.getInt("result");
		if (status == 0) {
			JSONArray list = obj.getJSONArray("points");
			int typeInt = obj.getInt("type");
			int videotypeInt = obj.getInt("videotype");
			int size = list.length();
			list1 = new ArrayList<VideoEntity>(size);
			int num = 0;
			StringBuffer vids = new StringBuffer();
			Map<String,String> nameMap = new HashMap<String,String>();
			for (int i = 0; i < size; i++) {
				VideoEntity videoEntity = new VideoEntity(list.getJSONObject(i));
				videoEntity.setType(typeInt);
				videoEntity.setVideotype(videotypeInt);
				nameMap.put(videoEntity.getPcode(),
						videoEntity.getPname());
				if (num == 0) {
					vids.append(videoEntity.getPcode());
				} else {
					vids.append("," + videoEntity.getPcode());
				}
				num++;
				videoEntity.setVids(vids.toString());
				// Later iterations keep filling this one shared map, so after the loop every
				// entity sees all points, not just those before it.
				videoEntity.setNameMap(nameMap);
				list1.add(videoEntity);
			}
		}
		return list1;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getVrole() {
		return vrole;
	}

	public void setVrole(String vrole) {
		this.vrole = vrole;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getVideotype() {
		return videotype;
	}

	public void setVideotype(int videotype) {
		this.videotype = videotype;
	}

	public String getVids() {
		return vids;
	}

	public void setVids(String vids) {
		this.vids = vids;
	}

	public Map<String, String> getNameMap() {
		return nameMap;
	}

	public void setNameMap(Map<String, String> nameMap) {
		this.nameMap = nameMap;
	}

	public Map<String, Boolean> getIsLiveMap() {
		return isLiveMap;
	}

	public void setIsLiveMap(Map<String, Boolean> isLiveMap) {
		this.isLiveMap = isLiveMap;
	}

}
