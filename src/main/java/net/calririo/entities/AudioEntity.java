/*
 * Holds an audio clip's URL, size and duration as text, filled from a JSON object or a JSON
 * string.
 */
package net.calririo.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioEntity implements Serializable {

	public String audio_pic;
	public String audio_url;
	public String audio_size;
	public String audio_length;

	public AudioEntity() {

	}

	public AudioEntity(JSONObject json) throws Exception {
		constructJson(json);
	}

	/**
	 * getString throws when a key is missing. The exception is caught and printed, so fields
	 * assigned before the missing key keep their values and later ones stay null. audio_pic is
	 * never filled here.
	 */
	private void constructJson(JSONObject json) {
		try {
			audio_url = json.getString("url");
			audio_size = json.getString("size");
			audio_length = json.getString("timelen");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Malformed text makes the JSONObject constructor throw before any field is read.
	 */
	public AudioEntity(String json) throws Exception {
		JSONObject jsonObject = null;
		jsonObject = new JSONObject(json);
		constructJson(jsonObject);
	}

}
