/*
 * Receives cloud storage query and real-play start results that MsgService pulls from SDK
 * responses.
 */
package com.zentalix.yuanjian.family.service;

import org.json.JSONObject;

public interface MainCallback extends BaseCallback{
	void onCloudStorageQuery(JSONObject cloudData);
	void onStartRealPlaySuccess(JSONObject realPlayData);

}
