/*
 * Declares a callback for a cloud storage query result as JSON.
 */
package com.zentalix.yuanjian.family.service;

import org.json.JSONObject;

public interface CloudStoregeCallback extends BaseCallback{
	void onCloudStorageQuery(JSONObject data);

}
