/*
 * Turns a response's points array into video point entries, one per element, in array order.
 */
package net.calririo.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 视频列表接口 points 数组中的一个监控点：pcode 编号、pname 名称、link 播放地址 */
public class NodeVideoEntity implements Serializable {

	private String pcode;
	private String pname;
	private String link;

	public static List<NodeVideoEntity> constructStatuses(JSONObject json) throws Exception {
		List<NodeVideoEntity> list = new ArrayList<NodeVideoEntity>();
		JSONArray points = json.optJSONArray("points");
		// A missing points array yields an empty list instead of null, so callers can iterate
		// without a check.
		if (points == null) {
			return list;
		}
		for (int i = 0; i < points.length(); i++) {
			JSONObject obj = points.getJSONObject(i);
			NodeVideoEntity entity = new NodeVideoEntity();
			// Missing keys become empty strings through optString, so a point without a link gets
			// "" as its link.
			entity.pcode = obj.optString("pcode");
			entity.pname = obj.optString("pname");
			entity.link = obj.optString("link");
			list.add(entity);
		}
		return list;
	}

	public String getPcode() {
		return pcode;
	}

	public String getPname() {
		return pname;
	}

	public String getLink() {
		return link;
	}
}
