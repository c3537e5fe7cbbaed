/*
 * Wraps three calls to the server API, each signed with the app-wide token kept in
 * AbaobaoApplication: fetching the notification receiving groups as WriteRole objects, posting a
 * notification built from a WriteRole, and uploading an image file. The group and send calls build
 * form parameters, post them through HttpHelper.doPost, and count a JSON reply whose "result" is 0
 * as success. Any exception is printed and becomes an empty list or false. The image upload hands
 * its work to HttpUploladFileUtil.sendFile and returns that reply string unchanged.
 */
package net.calririo.impl;

import android.text.TextUtils;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.List;

import net.calririo.AbaobaoApplication;
import net.calririo.entities.WriteRole;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;
import net.calririo.http.HttpUploladFileUtil;
import net.calririo.utils.ConversionStr;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WriteNotifyImpl {
	
	private static final String TAG = WriteNotifyImpl.class.getName();

	/**
	 * Shared instance, created on the first getinstanceAttendance call and reused after that.
	 */
	private static WriteNotifyImpl instance;

	/**
	 * Private, so instances come only from getinstanceAttendance.
	 */
	private WriteNotifyImpl() {
	}

	public static WriteNotifyImpl getinstanceAttendance() {
		if (instance == null) {
			instance = new WriteNotifyImpl();
		}
		return instance;
	}

	/**
	 * 
	 * 获取通知接收组列表
	 * 
	 */
	public List<WriteRole> getWriteRole() {
		// Returned empty, never null, when the token is null, the reply is empty, the result is
		// non-zero, or parsing fails before any entry is added.
		List<WriteRole> writerolelist = new ArrayList<>();

		List<BasicNameValuePair> Params = new ArrayList<>();

		// A null token skips the request entirely, while an empty token still posts, just without
		// a Token parameter.
		if (AbaobaoApplication.token != null) {
			String strToken = AbaobaoApplication.token;
			if (!TextUtils.isEmpty(strToken)) {
				Params.add(new BasicNameValuePair("Token", strToken));

			}

			try {
				String result = HttpHelper.doPost(HttpConstants.GET_API + HttpConstants.WRITE_NOTIFY_PERSON_LIST, Params);
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					int resultResult = jsonObject.getInt("result");
					if (resultResult == 0) {
						// "query" holds the array as a JSON string, which is parsed a second time
						// into a JSONArray.
						String strQuery = jsonObject.getString("query");

						JSONArray jsonArrayLists = new JSONArray(strQuery);

						for (int i = 0; i < jsonArrayLists.length(); i++) {
							JSONObject opt = jsonArrayLists.getJSONObject(i);

							WriteRole writeroleobj = new WriteRole();
							// optString gives "" for a missing key, so empty values leave the
							// setter uncalled and the WriteRole keeps its default field.
							String strGrpId = opt.optString("GrpId");
							if (!TextUtils.isEmpty(strGrpId)) {
								writeroleobj.setGrpId(strGrpId);
							}
							String strGrpName = opt.optString("GrpName");
							if (!TextUtils.isEmpty(strGrpName)) {
								writeroleobj.setGroupName(strGrpName);
							}
							String strGrpType = opt.optString("GrpType");
							if (!TextUtils.isEmpty(strGrpType)) {
								writeroleobj.setGrpType(strGrpType);
							}
							// The entry is added even when all three fields were empty.
							writerolelist.add(writeroleobj);
						}

					}
				}
			} catch (Exception e) {
				// A failure partway through the array still returns the entries added before it.
				e.printStackTrace();
			}

		}

		return writerolelist;
	}

	/**
	 * 
	 * 发送通知
	 * 
	 */
	public boolean sendNotifyService(WriteRole writeRole) {
		List<BasicNameValuePair> Params = new ArrayList<>();

		if (AbaobaoApplication.token != null) {
			String strToken = AbaobaoApplication.token;
			// Unlike getWriteRole, an empty token sends nothing here and the method returns false.
			if (!TextUtils.isEmpty(strToken)) {
				Params.add(new BasicNameValuePair("Token", strToken));
				Params.add(new BasicNameValuePair("sendto", ConversionStr.convertListToJson(writeRole)));
				Params.add(new BasicNameValuePair("pics", writeRole.getImgs()));

				Params.add(new BasicNameValuePair("content", writeRole.getSenMsg()));
				// sticky and issms carry the decimal text of getTop and getSms.
				Params.add(new BasicNameValuePair("sticky", String.valueOf(writeRole.getTop())));
				Params.add(new BasicNameValuePair("issms", String.valueOf(writeRole.getSms())));

				String struid = writeRole.getUids();
				// uids is sent only when it is non-null and non-empty.
				if (struid == null || "".equals(struid)) {

				}else {
					Params.add(new BasicNameValuePair("uids", writeRole.getUids()));
				}
				try {
					String result = HttpHelper.doPost(HttpConstants.GET_API + HttpConstants.WRITE_NOTIFY_SEND, Params);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						int resultResult = jsonObject.getInt("result");
						// True only when the reply parses and result is 0; any other value falls
						// through to false.
						if (resultResult == 0) {
							String strQuery = jsonObject.getString("query");
							Log.i(TAG, ".......123456789......"+strQuery);
							return true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public String sendImge(String imgPath) {
		String strRequest = "";

		String token = AbaobaoApplication.token;
		String url = HttpConstants.GET_API + HttpConstants.UPLOAD_PICTURE_URL_POST;

		// The token is passed without the null check the other two methods make.
		strRequest = HttpUploladFileUtil.sendFile(token, url, imgPath);

		return strRequest;
	}


}
