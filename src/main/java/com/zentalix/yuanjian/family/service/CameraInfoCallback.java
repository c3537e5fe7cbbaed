/*
 * Receives the data object of a camera info response dispatched by MsgService.
 */
package com.zentalix.yuanjian.family.service;

import org.json.JSONObject;

public interface CameraInfoCallback extends BaseCallback{
	void onGetCameraInfo(JSONObject data);

}
