/*
 * Sends a course, described by a CourseRole, to the server and uploads images, authenticating with
 * the application-wide token. One lazily created instance is shared; sendCourseService posts form
 * fields via HttpHelper and maps the JSON reply into a SendCourseEntity.
 */
package net.calririo.impl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.calririo.AbaobaoApplication;
import net.calririo.entities.CourseRole;
import net.calririo.entities.SendCourseEntity;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;
import net.calririo.http.HttpUploladFileUtil;
import net.calririo.utils.ConversionStr;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CourseImpl {

    /**
     * Replaced on every sendCourseService call, so an entity returned earlier is not changed by
     * later calls.
     */
    SendCourseEntity sendCourseEntity = new SendCourseEntity();

	private static CourseImpl instance;

	private static final String TAG = CourseImpl.class.getName();

	private CourseImpl() {
	}

    public static CourseImpl getinstanceAttendance() {
        if (instance == null) {
        	instance = new CourseImpl();
        }
        return instance;
    }


	/**
	 * 课程
	 */
    public SendCourseEntity sendCourseService(CourseRole writerole){
        // Starts at -1, which is what comes back for a missing or empty token, an empty reply, an
        // exception or any unhandled server code.
        sendCourseEntity = new SendCourseEntity();
        sendCourseEntity.setResult(-1);
        List<BasicNameValuePair> Params = new ArrayList<>();
        if (AbaobaoApplication.token != null) {
            String strToken = AbaobaoApplication.token;
            if (!TextUtils.isEmpty(strToken)) {
                Params.add(new BasicNameValuePair("Token", strToken));
                // The role is serialized to JSON as cook; its image string is sent separately as
                // pics.
                Params.add(new BasicNameValuePair("cook", ConversionStr.convertListToJson(writerole)));
                Params.add(new BasicNameValuePair("pics", writerole.getImgs()));
                try {
                    String result = HttpHelper.doPost(HttpConstants.GET_API + HttpConstants.URL_SEND_COURSE_POST, Params);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        int resultResult = jsonObject.getInt("result");
                        // Code 0 stores the query string and code -4 stores the server message;
                        // any other code leaves result at -1 with neither set.
                        if (resultResult == 0) {
                            String strQuery = jsonObject.getString("query");
                            sendCourseEntity.setQuery(strQuery);
                            sendCourseEntity.setResult(resultResult);
                        } else if (resultResult == -4) {
                            String strMessage = jsonObject.getString("message");
                            sendCourseEntity.setMessage(strMessage);
                            sendCourseEntity.setResult(resultResult);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sendCourseEntity;
    }


    /**
     * Uploads the file at imgPath with the current token to the picture endpoint and returns
     * sendFile's string unchanged.
     */
    public String sendImge(String imgPath) {
        String token = AbaobaoApplication.token;
        String url = HttpConstants.GET_API + HttpConstants.UPLOAD_PICTURE_URL_POST;


        return HttpUploladFileUtil.sendFile(token, url, imgPath);
    }


}
