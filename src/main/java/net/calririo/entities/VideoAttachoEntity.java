/*
 * Reads a video attachment's url, size, timelen and picurl strings into public fields.
 */
package net.calririo.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAttachoEntity implements Serializable {
	public String video_url;
	public String video_pic;
	public String video_name;
	public String video_size;
	public String video_length;

	public VideoAttachoEntity() {

	}

	public VideoAttachoEntity(JSONObject json) throws Exception {
		constructJson(json);
	}

	private void constructJson(JSONObject jsonObject) {
		try {

			// Keys are read in this order with throwing getters and the empty catch hides any
			// failure, so a missing size leaves size, length and picture null.
			video_url = jsonObject.getString("url");
			video_size = jsonObject.getString("size");
			video_length = jsonObject.getString("timelen");
			video_pic = jsonObject.getString("picurl");

		} catch (JSONException e) {

		}
	}

	public VideoAttachoEntity(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		constructJson(jsonObject);
	}
}
