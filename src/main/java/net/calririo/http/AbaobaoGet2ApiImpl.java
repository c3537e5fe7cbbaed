/*
 * Implements the app's client calls to one JSON-over-POST server API. Most methods post name/value
 * pairs through HttpHelper.doPost to HttpConstants.GET_API plus an endpoint path, then read the
 * integer "result" field. On 0 they build entity objects from the payload; otherwise they return
 * null, false or a default. A failed call stores the server's "message" in the shared errorMessage
 * field, which callers read afterwards through getErrorMessage, and a result of -2 raises the
 * application-wide AbaobaoApplication.bBadToken flag. File uploads bypass doPost and write a
 * multipart body by hand over HttpURLConnection, signing the non-file fields with
 * HttpHelper.getCommParams, while a few methods only parse a reply string the caller already
 * holds.
 */
package net.calririo.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calririo.AbaobaoApplication;
import net.calririo.entities.AddressBookEntity;
import net.calririo.entities.AddressBookGroupEntity;
import net.calririo.entities.BindingInfoEntity;
import net.calririo.entities.CourseEntity;
import net.calririo.entities.GrowthNewCommentZanMessageEntity;
import net.calririo.entities.GrowthRecordEntity;
import net.calririo.entities.GrowthRecordUploadEntity;
import net.calririo.entities.Join_ClassEntity;
import net.calririo.entities.Join_PreSchoolEntity;
import net.calririo.entities.LatestNotifyMsg;
import net.calririo.entities.NewMegEntity;
import net.calririo.entities.NewMegIndexEntity;
import net.calririo.entities.NodeVideoEntity;
import net.calririo.entities.NodeVideoLiveEntity;
import net.calririo.entities.NoteEntity;
import net.calririo.entities.NotifyList;
import net.calririo.entities.PhotoInfoEntity;
import net.calririo.entities.Receipt;
import net.calririo.entities.ReceivedEntity;
import net.calririo.entities.ReturnObjectEntity;
import net.calririo.entities.SMSSignEntity;
import net.calririo.entities.StudentInfoEntity;
import net.calririo.entities.TeacherInfoEntity;
import net.calririo.entities.UserLogin;
import net.calririo.entities.VersionEntity;
import net.calririo.entities.VideoEntity;
import net.calririo.entities.VideoSwitchEntity;
import net.calririo.o2o.entities.O2OVisited;
import net.calririo.utils.Utils;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances carry state between a call and its caller: getErrorMessage reports whatever the method
 * that last wrote errorMessage left there, so read it right after the call whose failure you want
 * to explain.
 */
@SuppressLint("DefaultLocale") public class AbaobaoGet2ApiImpl implements AbaobaoGet2Api{

	/**
	 * Server message from the latest failed call. Most methods clear it to null on entry and set
	 * it only when result is non-zero, so null after a call means success, an empty body or an
	 * exception. Several methods, such as the growth-record lists, the video list, the course
	 * lists and the counters, never touch it.
	 */
	private String errorMessage = null;
	/**
	 * Receives the latest-notification result from the response handler in getLatestNotifyMsg. The
	 * anonymous handler cannot assign that method's local variables, so the value passes through
	 * this field.
	 */
	LatestNotifyMsg mLatestNotifyMsg = null;

	@Override
	public String getErrorMessage(){
		return errorMessage;
	}

	/**
	 * 登陆
	 */
	@Override
	public UserLogin login(List<BasicNameValuePair> namePair){
		// Stays null unless result is 0; on success the whole raw body, not just its query part,
		// goes to the UserLogin constructor.
		UserLogin list = null;
		errorMessage = null;
		try{
			// doPost hands back the reply as text. An empty or null reply skips parsing, so the
			// method returns null with errorMessage still null, which callers cannot tell apart
			// from a parse failure.
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.LOGIN_URL_POST, namePair);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				// getInt throws JSONException when "result" is missing or not numeric; the catch
				// then leaves both the return value and errorMessage null.
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					list = new UserLogin(all);
				} else{
					// -2 marks the token as rejected. The flag is global so that code outside this
					// class can react, and the server message is still stored below.
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 成长记录列表接口
	 */
	@Override
	public List<GrowthRecordEntity> getGrowthRecordList(
			List<BasicNameValuePair> namePair){
		// Does not clear or set errorMessage, so failures show only as a null return.
		// ReturnObjectEntity splits the body into result and query text, and the list is built
		// only when result is 0 and query is non-empty.
		List<GrowthRecordEntity> list = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.GROUWN_URL_POST, namePair);
			if(!Utils.isEmptyString(all)){
				ReturnObjectEntity returnobj = new ReturnObjectEntity(all);
				String json = returnobj.query;
				if(!Utils.isEmptyString(json) && returnobj.result == 0){
					list = GrowthRecordEntity.constructStatuses(json);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<GrowthRecordEntity> getGrowthRecordClassList(
			List<BasicNameValuePair> namePair){
		// Same flow as getGrowthRecordList against the class endpoint, with the same
		// GrowthRecordEntity parser.
		List<GrowthRecordEntity> list = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.GROUWN_CLASS_URL_POST, namePair);
			if(!Utils.isEmptyString(all)){
				ReturnObjectEntity returnobj = new ReturnObjectEntity(all);
				String json = returnobj.query;
				if(!Utils.isEmptyString(json) && returnobj.result == 0){
					list = GrowthRecordEntity.constructStatuses(json);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<ReceivedEntity> getReturnReceivedEntityLIst(
			List<BasicNameValuePair> namePair){
		// Same flow as getGrowthRecordList, but query is parsed into ReceivedEntity items.
		List<ReceivedEntity> list = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.GROUWN_RECEIVED_URL_POST, namePair);
			if(!Utils.isEmptyString(all)){
				ReturnObjectEntity returnobj = new ReturnObjectEntity(all);
				String json = returnobj.query;
				if(!Utils.isEmptyString(json) && returnobj.result == 0){
					list = ReceivedEntity.constructStatuses(json);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<GrowthRecordEntity> getBabytimelineList(
			List<BasicNameValuePair> namePair){
		// Same flow and parser as getGrowthRecordList, for the timeline endpoint.
		List<GrowthRecordEntity> list = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.GROUWN_BABYTIMELINE_URL_POST, namePair);
			if(!Utils.isEmptyString(all)){
				ReturnObjectEntity returnobj = new ReturnObjectEntity(all);
				String json = returnobj.query;
				if(!Utils.isEmptyString(json) && returnobj.result == 0){
					list = GrowthRecordEntity.constructStatuses(json);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取学生个人信息
	 */
	@Override
	public Map<String, List<StudentInfoEntity>> getPersonalInfoList(
			List<BasicNameValuePair> namePair){
		// StudentInfoEntity.constructStatuses receives the whole parsed object, not only query,
		// and returns the map handed back here.
		Map<String, List<StudentInfoEntity>> familyInfo = null;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.OTHERCONCERNLIST_URL_POST, namePair);

			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					familyInfo = StudentInfoEntity.constructStatuses(jsonOBJ);
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return familyInfo;
	}

	@Override
	public TeacherInfoEntity getTeacherPersonalInfo(
			List<BasicNameValuePair> namePairs){
		// Posts to the same endpoint as getPersonalInfoList. Only the parsing differs: here the
		// whole object becomes one TeacherInfoEntity.
		TeacherInfoEntity teacherInfo = null;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.OTHERCONCERNLIST_URL_POST, namePairs);

			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					teacherInfo = new TeacherInfoEntity(jsonOBJ);
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return teacherInfo;
	}

	/**
	 * 删除或撤回成长记录
	 * 
	 * @return Map
	 */
	@Override
	public Map<String, String> deleteOrRevokeGrowupRecord(
			List<BasicNameValuePair> namePair){
		errorMessage = null;
		Map<String, String> map = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.GROWUP_DELETE_OR_REVOKE_URL_POST, namePair);
			// The map is created as soon as the request returns, so an empty body yields an empty,
			// non-null map rather than null.
			map = new HashMap<String, String>();
			if(!Utils.isEmptyString(all)){
				JSONObject jsonObject = new JSONObject(all);
				int result = jsonObject.getInt("result");
				// getString throws when "message" is absent. That happens after result is read but
				// before either put, so in that case the map comes back empty.
				String message = jsonObject.getString("message");
				map.put("result", result + "");
				map.put("message", message);

				if(result != 0){
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonObject.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return map;
	}

	@Override
	public Map<String, String> deleteOrRevokeGrowupRecordClass(
			List<BasicNameValuePair> namePair){
		// Same shape as deleteOrRevokeGrowupRecord, but errorMessage is not cleared first, so a
		// message left by an earlier call survives a success here.
		Map<String, String> map = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.GROWUP_DELETE_OR_REVOKE_CLASS_URL_POST,
					namePair);
			map = new HashMap<String, String>();
			if(!Utils.isEmptyString(all)){
				JSONObject jsonObject = new JSONObject(all);
				int result = jsonObject.getInt("result");
				String message = jsonObject.getString("message");
				map.put("result", result + "");
				map.put("message", message);
				if(result != 0){
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonObject.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 实时视频列表接口
	 */
	@Override
	public List<VideoEntity> getAllVideoList(
			List<BasicNameValuePair> namePair){
		List<VideoEntity> list = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.VIDEO_LIST_URL_POST, namePair);
			if(!Utils.isEmptyString(all)){
				ReturnObjectEntity returnobj = new ReturnObjectEntity(all);
				// The server's "type" value is copied into the global
				// AbaobaoApplication.video_type whenever it is present, even when result is
				// non-zero.
				if(!Utils.isEmptyString(returnobj.type)){
					AbaobaoApplication.video_type = returnobj.type;
				}
				if(returnobj.result == 0){
					// Parsing uses the whole JSON object kept by ReturnObjectEntity, not its query
					// string.
					list = VideoEntity.constructStatuses(returnobj.jsonObj);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 录像切换信息获取
	 */
	@Override
	public ArrayList<VideoSwitchEntity> getVideoLiveSwitchList(
			List<BasicNameValuePair> namePair, List<VideoEntity> videoList){
		ArrayList<VideoSwitchEntity> list = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.VIDEO_LIVE_SWITCH_URL_POST, namePair);
			if(!Utils.isEmptyString(all)){
				ReturnObjectEntity returnobj = new ReturnObjectEntity(all);
				if(returnobj.result == 0){
					// The caller's videoList is passed through to
					// VideoSwitchEntity.constructStatuses together with the reply object.
					list = VideoSwitchEntity.constructStatuses(returnobj.jsonObj,
							videoList);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 实时监控视频接口
	 */
	@Override
	public NodeVideoLiveEntity getNodeVideoLive(
			List<BasicNameValuePair> namePair){
		NodeVideoLiveEntity list = null;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.CAMERA_LIVE_URL_POST, namePair);

			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					list = new NodeVideoLiveEntity(jsonOBJ);
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<NodeVideoEntity> getNodeVideoList(
			List<BasicNameValuePair> namePair){
		// Hits the same endpoint as getAllVideoList but follows the result/message error path,
		// parses with NodeVideoEntity and leaves video_type alone.
		List<NodeVideoEntity> list = null;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.VIDEO_LIST_URL_POST, namePair);

			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					list = NodeVideoEntity.constructStatuses(jsonOBJ);
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 打开或关闭摄像头
	 */
	@Override
	public boolean openOrCloseCamera(
			List<BasicNameValuePair> namePair){
		// Only the result code matters: true for 0, false for any other code, an empty body or a
		// parse failure.
		boolean flag = false;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.OPEN_OR_CLOSE_CAMERA_URL_POST, namePair);

			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					flag = true;
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public List<AddressBookGroupEntity> getAddressBookGroupList(
			List<BasicNameValuePair> namePairs){
		List<AddressBookGroupEntity> list = null;
		errorMessage = null;
		try{
			// Shares the TEACHER_SELECT_STUDENT endpoint with getTeacherRole_Students, which
			// parses the same kind of reply into flat AddressBookEntity items instead of groups.
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.TEACHER_SELECT_STUDENT, namePairs);
			// Parses before checking for an empty body. An empty or non-JSON reply therefore
			// throws here and is caught, returning null with errorMessage still null, so the
			// TextUtils check below only ever sees a body that has already parsed.
			JSONObject jsonOBJ = new JSONObject(all);
			int re = jsonOBJ.getInt("result");
			if(re == 0){
				if(!TextUtils.isEmpty(all)){
					list = AddressBookGroupEntity.constructStatuses(jsonOBJ);
				}
			} else{
				if(re == -2){
					AbaobaoApplication.bBadToken = true;
				}
				errorMessage = jsonOBJ.optString("message");
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<AddressBookGroupEntity> getNotifyMemberList(
			List<BasicNameValuePair> namePairs){
		List<AddressBookGroupEntity> list = null;
		errorMessage = null;
		try{
			// Same parse-first order as getAddressBookGroupList; construct2NotifyMember shapes the
			// SELECT_STUDENT_TEACHER reply into groups.
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.SELECT_STUDENT_TEACHER, namePairs);
			JSONObject jsonOBJ = new JSONObject(all);
			int re = jsonOBJ.getInt("result");
			if(re == 0){
				if(!TextUtils.isEmpty(all)){
					list = AddressBookGroupEntity.construct2NotifyMember(jsonOBJ);
				}
			} else{
				if(re == -2){
					AbaobaoApplication.bBadToken = true;
				}
				errorMessage = jsonOBJ.optString("message");
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<AddressBookGroupEntity> getAddressBookGroup(
			List<BasicNameValuePair> namePairs){
		List<AddressBookGroupEntity> list = null;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.ADDRESSBOOK_GROUP, namePairs);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					list = AddressBookGroupEntity.constperson(jsonOBJ);
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<AddressBookEntity> getAddressBookMember(
			List<BasicNameValuePair> namePairs){
		List<AddressBookEntity> list = null;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.ADDRESSBOOK_MEMBER, namePairs);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					// Passes the literal 0 and the whole object to
					// AddressBookEntity.constructStatuses; the other overload used by
					// getTeacherRole_Students takes only the object.
					list = AddressBookEntity.constructStatuses(0, jsonOBJ);
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 更新登陆密码
	 * 
	 * @return boolean
	 */
	@Override
	public boolean updatePWD(List<BasicNameValuePair> namePairs){
		// Boolean form of the common pattern: true only for result 0. Every other outcome,
		// including an empty body, returns false, and only a server reply with a non-zero code
		// sets errorMessage.
		boolean re = false;
		errorMessage = null;
		try{
			String str = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.UPDATEPWD_URL_POST, namePairs);
			if(!Utils.isEmptyString(str)){
				JSONObject json = new JSONObject(str);
				int result = json.getInt("result");
				if(result == 0){
					re = true;
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = json.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 获取学校级别
	 * 
	 * @return query为1时返回true
	 */
	@Override
	public boolean getSchoolLevel(
			List<BasicNameValuePair> namePairs){
		boolean re = false;
		errorMessage = null;
		try{
			String str = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.SCHOOL_LEVEL_URL_POST, namePairs);
			if(!Utils.isEmptyString(str)){
				JSONObject json = new JSONObject(str);
				int result = json.getInt("result");
				if(result == 0){
					// query must be an integer here. Level 1 gives true; any other value, even on
					// success, gives false. Example: {"result":0,"query":2} returns false.
					int schoolLevel = json.getInt("query");
					if(schoolLevel == 1){
						re = true;
					}
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = json.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 绑定状态
	 */
	@Override
	public BindingInfoEntity getBindingInfo(
			List<BasicNameValuePair> namePairs){
		BindingInfoEntity list = null;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.BINDING_URL_POST, namePairs);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					list = new BindingInfoEntity(jsonOBJ);
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public ReturnObjectEntity sendGrowupRecord(final Context ctx,
			List<BasicNameValuePair> namePairs){
		ReturnObjectEntity list = null;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.SEND_GROWUPRECORD_URL_POST, namePairs);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					// On success the raw body is parsed a second time, into ReturnObjectEntity, so
					// the caller gets result and query together.
					list = new ReturnObjectEntity(all);
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
					// Besides storing the message, this shows it at once as a short toast, so the
					// user sees the failure even if the caller never reads getErrorMessage.
					AbaobaoApplication.showShortToast(errorMessage);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public Boolean sendComments(List<BasicNameValuePair> namePair){
		// Returns a boxed Boolean that is never null: true straight from inside the try on result
		// 0, false on every other path.
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.GROWUP_SEND_COMMENTS_URL_POST, namePair);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					return true;
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public Boolean operateZan(
			List<BasicNameValuePair> namePair){
		// Same shape as sendComments: true on result 0, false otherwise, with the message kept on
		// failure.
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.ZANOPERATE_URL_POST, namePair);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					return true;
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public String getShareGroupByNID(
			List<BasicNameValuePair> namePair){
		// There are three outcomes: null when the body is empty, the query string on result 0, and
		// an empty string for a non-zero result or a parse error, because re is assigned from
		// shareurl only after the try.
		String re = null;
		errorMessage = null;
		String shareurl = "";
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.GETSHARE_URL_POST, namePair);
			if(Utils.isEmptyString(all)){
				return re;
			}
			JSONObject jsonOBJ = new JSONObject(all);
			int result = jsonOBJ.getInt("result");
			if(result == 0){
				shareurl = jsonOBJ.getString("query");
			} else{
				if(result == -2){
					AbaobaoApplication.bBadToken = true;
				}
				errorMessage = jsonOBJ.optString("message");
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		re = shareurl;
		return re;
	}

	@Override
	public VersionEntity getLastVersionFromServer(
			List<BasicNameValuePair> namePair){
		// No result check: VersionEntity gets the raw body whatever it holds, and only an
		// exception from the request or the constructor yields null. errorMessage is not touched.
		VersionEntity versionEntity = null;
		try{
			String recvString = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.GETLASTVERSIONFROMSERVER_URL, namePair);
			versionEntity = new VersionEntity(recvString);
		} catch(Exception e){
			e.printStackTrace();
		}
		return versionEntity;
	}

	@Override
	public String registPushData(
			List<BasicNameValuePair> namePair){
		// Returns the raw reply unparsed. There is no try here, so anything doPost throws reaches
		// the caller.
		String recvString = HttpHelper.doPost(HttpConstants.GET_API
				+ HttpConstants.REGISTDATA_URL_POST, namePair);
		return recvString;
	}

	@Override
	public boolean modifyUserInfo(List<BasicNameValuePair> namePair){
		boolean re = false;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.UPDATEOWN_DETAIL_URL_POST, namePair);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int result = jsonOBJ.getInt("result");
				if(result == 0){
					re = true;
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return re;
	}

	@Override
	public boolean uploadUserHeader(List<BasicNameValuePair> namePair){
		boolean re = false;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.USERHEADER_URL_POST, namePair);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int result = jsonOBJ.getInt("result");
				if(result == 0){
					re = true;
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return re;
	}

	@Override
	public boolean uploadBackground(List<BasicNameValuePair> namePair){
		boolean re = false;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.UPLOAD_BACKGROUND_URL_POST, namePair);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int result = jsonOBJ.getInt("result");
				if(result == 0){
					re = true;
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 绑定接口：发送手机验证码
	 * 
	 * @return boolean
	 */
	@Override
	public boolean sendMoblieBindSms(
			List<BasicNameValuePair> namePair){
		// Same true-on-zero pattern as updatePWD. The catch here covers any Exception, not only
		// JSONException, as in the other bind and unbind calls below.
		boolean re = false;
		errorMessage = null;
		try{
			String string = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.SEND_MOBILE_BIND_SMS_URL_POST, namePair);
			if(!Utils.isEmptyString(string)){
				JSONObject json = new JSONObject(string);
				int result = json.getInt("result");
				if(result == 0){
					re = true;
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = json.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 绑定接口：发送验证码到手机并绑定手机
	 * 
	 * @return boolean
	 */
	@Override
	public boolean sendVcodeBindMobile(
			List<BasicNameValuePair> namePair){
		boolean re = false;
		errorMessage = null;
		try{
			String string = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.SEND_VCODE_BIND_MOBILE_URL_POST, namePair);
			if(!Utils.isEmptyString(string)){
				JSONObject json = new JSONObject(string);
				int result = json.getInt("result");
				if(result == 0){
					re = true;
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = json.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 发送手机解除绑定验证码
	 * 
	 * @return boolean
	 */
	@Override
	public boolean sendMoblieUnBindSms(
			List<BasicNameValuePair> namePair){
		boolean re = false;
		errorMessage = null;
		try{
			String string = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.SEND_MOBILE_UNBIND_SMS_URL_POST, namePair);
			if(!Utils.isEmptyString(string)){
				JSONObject json = new JSONObject(string);
				int result = json.getInt("result");
				if(result == 0){
					re = true;
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = json.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 发送验证码并解绑手机
	 * 
	 * @return boolean
	 */
	@Override
	public boolean sendVcodeUnBindMobile(
			List<BasicNameValuePair> namePair){
		boolean re = false;
		errorMessage = null;
		try{
			String string = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.SEND_VCODE_UNBIND_MOBILE_URL_POST,
					namePair);
			if(!Utils.isEmptyString(string)){
				JSONObject json = new JSONObject(string);
				int result = json.getInt("result");
				if(result == 0){
					re = true;
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = json.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 发送邮箱绑定验证码
	 * 
	 * @return boolean
	 */
	@Override
	public boolean sendEmailBindMsg(
			List<BasicNameValuePair> namePair){
		boolean re = false;
		errorMessage = null;
		try{
			String string = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.SEND_EMAIL_BIND_MSG_URL_POST, namePair);
			if(!Utils.isEmptyString(string)){
				JSONObject json = new JSONObject(string);
				int result = json.getInt("result");
				if(result == 0){
					re = true;
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = json.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 发送邮箱绑定验证码并绑定邮箱
	 * 
	 * @return boolean
	 */
	@Override
	public boolean sendVcodeBindEmail(
			List<BasicNameValuePair> namePair){
		boolean re = false;
		errorMessage = null;
		try{
			String string = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.SEND_VCODE_BIND_EMAIL_URL_POST, namePair);
			if(!Utils.isEmptyString(string)){
				JSONObject json = new JSONObject(string);
				int result = json.getInt("result");
				if(result == 0){
					re = true;
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = json.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 发送邮箱解除绑定验证码
	 * 
	 * @return boolean
	 */
	@Override
	public boolean sendEmailUnBindMsg(
			List<BasicNameValuePair> namePair){
		boolean re = false;
		errorMessage = null;
		try{
			String string = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.SEND_EMAIL_UNBIND_MSG_URL_POST, namePair);
			if(!Utils.isEmptyString(string)){
				JSONObject json = new JSONObject(string);
				int result = json.getInt("result");
				if(result == 0){
					re = true;
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = json.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 发送验证码到邮箱并解绑邮箱
	 * 
	 * @return boolean
	 */
	@Override
	public boolean sendVcodeUnBindEmail(
			List<BasicNameValuePair> namePair){
		boolean re = false;
		errorMessage = null;
		try{
			String string = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.SEND_VCODE_UNBIND_EMAIL_URL_POST,
					namePair);
			if(!Utils.isEmptyString(string)){
				JSONObject json = new JSONObject(string);
				int result = json.getInt("result");
				if(result == 0){
					re = true;
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = json.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 忘记密码或登录登陆一键登录发送手机邮箱获取验证码
	 * 
	 * @return boolean
	 */
	@Override
	public boolean sendMoblieOrEmailGetVcode(
			List<BasicNameValuePair> namePair){
		boolean re = false;
		errorMessage = null;
		try{
			String string = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.SEND_PHONE_OR_EMAIL_GET_VCODE_URL_POST,
					namePair);
			if(!Utils.isEmptyString(string)){
				JSONObject json = new JSONObject(string);
				int result = json.getInt("result");
				if(result == 0){
					re = true;
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = json.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 忘记密码发送手机重置密码验证码，并设置新的密码
	 * 
	 * @return boolean
	 */
	@Override
	public boolean sendVcodeResetPwd(
			List<BasicNameValuePair> namePair){
		boolean re = false;
		errorMessage = null;
		try{
			String string = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.SEND_VCODE_RESET_PWD_URL_POST, namePair);
			if(!Utils.isEmptyString(string)){
				JSONObject json = new JSONObject(string);
				int result = json.getInt("result");
				if(result == 0){
					re = true;
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = json.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 获取评论点赞消息条数
	 * 
	 * @return query中最后一项的数值
	 */
	@Override
	public int getCommenZanNewMessageCount(
			List<BasicNameValuePair> namePair){
		// Stays 0 for an empty body, a non-zero result or any parse failure; errorMessage is not
		// touched.
		int re = 0;
		try{
			String string = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.COMMEN_ZAN_NEW_MESSAGE_COUNT_URL_POST,
					namePair);
			if(!Utils.isEmptyString(string)){
				ReturnObjectEntity jsonData = new ReturnObjectEntity(string);
				String query = jsonData.query;
				if(jsonData.result == 0){
					// query is treated as a bracketed, comma-separated list: the first and last
					// characters are dropped, the rest is split on commas and the last item is
					// parsed. Example: "[3,5,7]" becomes "3,5,7", then ["3","5","7"], giving 7. A
					// space after a comma makes Integer.valueOf throw, which the catch turns into
					// 0.
					query = query.substring(1, query.length() - 1);
					String[] querys = query.split(",");
					re = Integer.valueOf(querys[querys.length - 1]);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 获取评论点赞消息列表
	 */
	@Override
	public List<GrowthNewCommentZanMessageEntity> getCommenZanNewMessageList(
			List<BasicNameValuePair> namePair){
		List<GrowthNewCommentZanMessageEntity> re = null;
		errorMessage = null;
		try{
			String string = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.COMMEN_ZAN_NEW_MESSAGE_LIST_URL_POST,
					namePair);
			if(!Utils.isEmptyString(string)){
				JSONObject json = new JSONObject(string);
				int result = json.getInt("result");
				if(result == 0){
					re = GrowthNewCommentZanMessageEntity.constructStatuses(json);
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = json.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return re;
	}

	// 获取成长记录详细
	@Override
	public GrowthRecordEntity getGrowupRecordDetail(String str){
		// Makes no request. It parses a reply the caller already fetched and builds one
		// GrowthRecordEntity from the query text when result is 0.
		GrowthRecordEntity re = null;
		try{
			if(!Utils.isEmptyString(str)){
				ReturnObjectEntity jsonData = new ReturnObjectEntity(str);
				String query = jsonData.query;
				if(!Utils.isEmptyString(query) && jsonData.result == 0){
					re = new GrowthRecordEntity(query);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return re;
	}

	@Override
	public ArrayList<String> getMessageSensitiveWord(
			List<BasicNameValuePair> params){
		errorMessage = null;
		// Starts as an empty list, so a non-zero result returns an empty, non-null list; only an
		// empty body returns null. If reading an entry throws partway through, the words added so
		// far are returned.
		ArrayList<String> WordList = new ArrayList<String>();
		try{
			String re = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.MESSAGESENSITIVEWORD_URL_POST, params);
			if(Utils.isEmptyString(re)){
				WordList = null;
			} else{
				JSONObject jsonObj = new JSONObject(re);
				int result = jsonObj.getInt("result");
				if(result == 0){
					// query must be a JSON array; getString turns each element into its string
					// form.
					JSONArray json = jsonObj.getJSONArray("query");
					int len = json.length();
					for(int i = 0; i < len; i++){
						WordList.add(json.getString(i));
					}
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonObj.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return WordList;
	}

	@Override
	public List<SMSSignEntity> getSmsSignList(
			List<BasicNameValuePair> params){
		List<SMSSignEntity> list = null;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.MESSAGESIGN_URL_POST, params);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					list = SMSSignEntity.constructStatuses(jsonOBJ);
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public String getVerification(List<BasicNameValuePair> params){
		// Hands back the raw reply for the caller to read. No result code is checked, and an empty
		// reply or an exception becomes null.
		String re = null;
		try{
			re = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.SEND_VICOD_REGISTER_URL_POST, params);
			// Logs the whole reply at error level on every call.
			Log.e("------111111111111111---------------->", "-------11111111111111----------------->" + re);
			if(Utils.isEmptyString(re)){
				re = null;
			}

		} catch(Exception e){
			e.printStackTrace();
			re = null;
		}
		return re;
	}

	@Override
	public String Register(List<BasicNameValuePair> params){
		// Same raw-reply handling as getVerification, for the register endpoint; the reply is also
		// logged at error level.
		String re = null;
		try{
			re = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.REGISTER_URL_POST, params);
			Log.e("---------注册接口130----------->", "------------------->" + re);
			if(Utils.isEmptyString(re)){
				re = null;
			}
		} catch(Exception e){
			e.printStackTrace();
			re = null;
		}
		return re;
	}

	@Override
	public ArrayList<Join_PreSchoolEntity> getPreSchoolList(
			List<BasicNameValuePair> params, Boolean iskey){
		ArrayList<Join_PreSchoolEntity> list = null;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.SELECT_PRESCHOOL_URL_POST, params);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					// iskey is passed unchanged to Join_PreSchoolEntity.constructJson, together
					// with the whole object.
					list = Join_PreSchoolEntity.constructJson(jsonOBJ, iskey);
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public ArrayList<Join_ClassEntity> getClassList(
			List<BasicNameValuePair> params){
		ArrayList<Join_ClassEntity> list = null;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.SELECT_CLASSLIST_URL_POST, params);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					list = Join_ClassEntity.constructJson(jsonOBJ);
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public String AppliedPreschool(List<BasicNameValuePair> params){
		String re = null;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.APPLIEDFORPRESCHLLO_URL_POST, params);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re1 = jsonOBJ.getInt("result");
				if(re1 == 0){
					// query holds JSON text of its own, so it is parsed a second time to pull out
					// "id". A missing id throws and leaves the return value null.
					String query = jsonOBJ.getString("query");
					if(!Utils.isEmptyString(query)){
						re = new JSONObject(query).getString("id");
					}
				} else{
					if(re1 == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return re;
	}

	@Override
	public boolean CancelAppliedPreschool(List<BasicNameValuePair> params){
		boolean re = false;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.CANCELAPPLIED_URL_POST, params);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re2 = jsonOBJ.getInt("result");
				if(re2 == 0){
					re = true;
				} else{
					if(re2 == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return re;
	}

	@Override
	public String ModifUserInfo(List<BasicNameValuePair> params){
		// Returns "success" on result 0, the server message on failure, and null for an empty body
		// or a parse error.
		String a = null;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.MODIY_USER_INFO_URL_POST, params);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re2 = jsonOBJ.getInt("result");
				if(re2 == 0){
					a = "success";

				} else{
					if(re2 == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
					// getString throws if "message" is absent. In that case errorMessage already
					// holds the empty string from optString, while the return value stays null.
					a = jsonOBJ.getString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return a;
	}

	@Override
	public String Join_Audit(List<BasicNameValuePair> params){
		String a = null;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.JOIN_AUDIT_URL_POST, params);
			// Parses without checking for an empty body: an empty or non-JSON reply throws, and
			// null is returned with errorMessage still null. On success query is returned in its
			// string form.
			JSONObject jsonOBJ = new JSONObject(all);
			int re2 = jsonOBJ.getInt("result");
			if(re2 == 0){
				a = jsonOBJ.getString("query");
			} else{
				if(re2 == -2){
					AbaobaoApplication.bBadToken = true;
				}
				errorMessage = jsonOBJ.optString("message");
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return a;
	}

	@Override
	public boolean Close_AuditToast(
			List<BasicNameValuePair> params){
		boolean a = false;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.CLOSE_AUDIT_TOAST_URL_POST, params);
			// Same parse-first order as Join_Audit. Only result 0 returns true; everything else,
			// including an unparsable reply, returns false.
			JSONObject jsonOBJ = new JSONObject(all);
			int re2 = jsonOBJ.getInt("result");
			if(re2 == 0){
				a = true;
			} else{
				if(re2 == -2){
					AbaobaoApplication.bBadToken = true;
				}
				errorMessage = jsonOBJ.optString("message");
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return a;
	}

	@Override
	public List<CourseEntity> getCourseList(
			List<BasicNameValuePair> namePair){
		List<CourseEntity> list = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.URL_COURSE_LISTPOST, namePair);
			if(!Utils.isEmptyString(all)){
				ReturnObjectEntity returnobj = new ReturnObjectEntity(all);
				String json = returnobj.query;
				if(!Utils.isEmptyString(json) && returnobj.result == 0){
					list = CourseEntity.constructStatuses(json);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<CourseEntity> getCoursePureTextList(
			List<BasicNameValuePair> namePair){
		// Same flow as getCourseList against the pure-text endpoint. Both build CourseEntity lists
		// from the query text and neither touches errorMessage.
		List<CourseEntity> list = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.URL_COURSE_PURE_TEXT_LISTPOST, namePair);
			if(!Utils.isEmptyString(all)){
				ReturnObjectEntity returnobj = new ReturnObjectEntity(all);
				String json = returnobj.query;
				if(!Utils.isEmptyString(json) && returnobj.result == 0){
					list = CourseEntity.constructStatuses(json);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public int uploadCrashFile(String token, File file){
		// -1 means there was no usable reply: an empty body, or an exception while building,
		// sending or parsing. Otherwise the server's result code is returned as is.
		int result = -1;
		try{
			// The crash file travels as a multipart part named "Filed" next to the token, built
			// with MultipartEntityBuilder and sent through HttpHelper.doPostFile rather than the
			// hand-written multipart code used by postFile.
			HttpEntity httpEntity = MultipartEntityBuilder.create()
					.addPart("Token", new StringBody(token))
					.addPart("Filed", new FileBody(file)).build();
			String ret = HttpHelper.doPostFile(HttpConstants.GET_API
					+ HttpConstants.CRASHLOG_URL_POST, httpEntity);

			if(!Utils.isEmptyString(ret)){
				JSONObject jsonOBJ = new JSONObject(ret);
				result = jsonOBJ.getInt("result");
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String postFile(String Token, String httpUrl, String uploadFilePath){
		// Plain upload: no utype or pid fields and no progress entity.
		return postFile(Token, httpUrl, uploadFilePath, null, null);
	}

	@Override
	public String postFile(String Token, String httpUrl,
			GrowthRecordUploadEntity pm){
		// Takes the file path from pm.attach_local and passes pm through, so the full overload can
		// report progress and honour pm.stoped.
		return postFile(Token, httpUrl, pm.attach_local, null, null, pm);
	}

	@Override
	public String postFile(String Token, String httpUrl,
			String uploadFilePath, String utype, String pid){
		// Upload with the utype and pid fields but without a progress entity.
		return postFile(Token, httpUrl, uploadFilePath, utype, pid, null);
	}

	@Override
	public String postFile(String Token, String httpUrl,
			String uploadFilePath, String utype, String pid,
			GrowthRecordUploadEntity pm){
		// Builds the multipart body by hand. Each field is a part opened by "--", the boundary and
		// CRLF, then a Content-Disposition header, a blank line, the value and CRLF. The body ends
		// with "--" + boundary + "--". This boundary must match the one HttpConnect puts in the
		// Content-Type header.
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		int bufferSize;
		// Default upload name. It is replaced below to carry the real extension and is kept for
		// paths whose extension matches none of the checks.
		String newName = "image.jpg";
		String imageUrl = null;
		String extendStr = "";
		DataOutputStream dos = null;
		HttpURLConnection con = null;
		// Mirrors every non-file form field written below, with the same values, because the
		// _sign_ value is computed from this map. When fields are added or removed, the stream and
		// the map must change together.
		Map<String, String> map = new HashMap<String, String>();
		map.put("Token", Token);
		try{

			// HttpConnect may return null for a bad URL; connect() then throws inside this try,
			// and the method returns null.
			con = HttpConnect(httpUrl, boundary);
			con.connect();

			dos = new DataOutputStream(con.getOutputStream());

			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"Token\""
					+ lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes(Token);
			dos.writeBytes(lineEnd);

			// The video check lower-cases the path, so ".MP4" also counts. It adds isvideo=1 and
			// renames the upload to image.mp4 or image.3gp.
			if(uploadFilePath.toLowerCase().endsWith(".mp4")){
				// 上传的是视频
				dos.writeBytes(twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"isvideo\""
						+ lineEnd);
				dos.writeBytes(lineEnd);
				dos.writeBytes("1");
				dos.writeBytes(lineEnd);
				newName = "image.mp4";
				map.put("isvideo", "1");
			} else if(uploadFilePath.toLowerCase().endsWith(".3gp")){
				dos.writeBytes(twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"isvideo\""
						+ lineEnd);
				dos.writeBytes(lineEnd);
				dos.writeBytes("1");
				dos.writeBytes(lineEnd);
				newName = "image.3gp";
				map.put("isvideo", "1");
			}
			// Unlike the video checks, the image checks are case-sensitive: "photo.JPG" gets no
			// extend part and keeps the default name image.jpg. The four suffixes exclude each
			// other (".jpeg" does not end in ".jpg"), so exactly one branch below writes the
			// extend value.
			if(uploadFilePath.endsWith(".jpg")
					|| uploadFilePath.endsWith(".png")
					|| uploadFilePath.endsWith(".jpeg")
					|| uploadFilePath.endsWith(".gif")){

				dos.writeBytes(twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"extend\""
						+ lineEnd);
				dos.writeBytes(lineEnd);
				if(uploadFilePath.endsWith(".jpg")){
					newName = "image.jpg";
					dos.writeBytes(".jpg");
					extendStr = ".jpg";

				}
				if(uploadFilePath.endsWith(".png")){
					newName = "image.png";
					dos.writeBytes(".png");
					extendStr = ".png";
				}
				if(uploadFilePath.endsWith(".jpeg")){
					newName = "image.jpeg";
					dos.writeBytes(".jpeg");
					extendStr = ".jpeg";
				}
				if(uploadFilePath.endsWith(".gif")){
					newName = "image.gif";
					dos.writeBytes(".gif");
					extendStr = ".gif";
				}
				dos.writeBytes(lineEnd);
				map.put("extend", extendStr);
			}

			// utype为"1"时同时提交pid，为"2"时只提交utype
			if("1".equals(utype)){
				dos.writeBytes(twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"utype\""
						+ lineEnd);
				dos.writeBytes(lineEnd);
				dos.writeBytes(utype);
				dos.writeBytes(lineEnd);
				map.put("utype", utype);
				dos.writeBytes(twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"pid\""
						+ lineEnd);
				dos.writeBytes(lineEnd);
				dos.writeBytes(pid);
				dos.writeBytes(lineEnd);
				map.put("pid", pid);
			} else if("2".equals(utype)){
				dos.writeBytes(twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"utype\""
						+ lineEnd);
				dos.writeBytes(lineEnd);
				dos.writeBytes(utype);
				dos.writeBytes(lineEnd);
				map.put("utype", utype);
			}

			// Running count of file bytes written, used for progress reporting.
			long len = 0;
			// Unix time in seconds. The same value goes into the signature and into the _time_
			// field, so both must come from this one variable.
			long time = System.currentTimeMillis() / 1000;
			// The signature covers the upload URL, the collected field map and the timestamp; it
			// is written as the _sign_ part next.
			String _sign_ = HttpHelper.getCommParams(httpUrl, map, time);

			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"_sign_\""
					+ lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes(_sign_);
			dos.writeBytes(lineEnd);

			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"_time_\""
					+ lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes(time + "");
			dos.writeBytes(lineEnd);

			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"_version_\""
					+ lineEnd);
			dos.writeBytes(lineEnd);
			// Version and language come from global application fields.
			dos.writeBytes(AbaobaoApplication.version);
			dos.writeBytes(lineEnd);

			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"_os_\""
					+ lineEnd);
			dos.writeBytes(lineEnd);
			// The fixed value "1" is written for _os_ here and for _app_ below; neither is in the
			// signing map.
			dos.writeBytes("1");
			dos.writeBytes(lineEnd);

			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"_lang_\""
					+ lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes(AbaobaoApplication.lang);
			dos.writeBytes(lineEnd);

			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"_app_\""
					+ lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes("1");
			dos.writeBytes(lineEnd);

			dos.writeBytes(twoHyphens + boundary + lineEnd);
			// The file part comes last. It is named "Filed", uses the chosen upload name and a
			// generic octet-stream type whatever the content.
			dos.writeBytes("Content-Disposition: form-data; name=\"Filed\";filename=\""
					+ newName + "\"" + lineEnd);
			dos.writeBytes("Content-Type: application/octet-stream" + lineEnd);
			dos.writeBytes(lineEnd);
			FileInputStream fStream = new FileInputStream(uploadFilePath);
			bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			// Without a progress entity, the file is copied straight through in 1 KiB reads.
			if(pm == null){
				while((length = fStream.read(buffer)) != -1){
					dos.write(buffer, 0, length);
					len += length;
				}
			} else{
				while((length = fStream.read(buffer)) != -1){
					// A stop request on the entity ends the copy early, but the closing boundary
					// is still written and the reply still read, so the server receives a
					// shortened file inside a well-formed body.
					if(pm.stoped){
						break;
					}
					dos.write(buffer, 0, length);
					len += length;
					try{
						// Progress needs attach_size in the form "<number> <unit>". Example: "2.5
						// MB" gives 2.5*1024*1024 = 2621440 bytes, and after 1310720 bytes
						// 1310720*100/2621440 = 50. A unit other than KB or MB leaves sumSize at
						// 0, so the long division throws; a value with no space also throws. The
						// inner catch skips that update while the copy goes on.
						if(pm != null && !TextUtils.isEmpty(pm.attach_size)
								&& pm.mUploadListener != null){
							float sumSize = 0;

							Log.d("UploadUtil", "pm.attach_size:" + pm.attach_size);
							if("KB".equals(pm.attach_size.split(" ")[1]
									.toUpperCase())){
								sumSize = Float.parseFloat(pm.attach_size
										.split(" ")[0]) * 1024;
							} else if("MB".equals(pm.attach_size.split(" ")[1]
									.toUpperCase())){
								sumSize = Float.parseFloat(pm.attach_size
										.split(" ")[0]) * 1024 * 1024;
							}
							long ol = len * 100 / (long) sumSize;
							pm.mUploadListener.updateProgress((int) ol);
						}
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			}

			// Closing CRLF after the file bytes, then the final boundary with its trailing "--".
			dos.writeBytes(lineEnd);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			/** close streams **/
			fStream.close();
			dos.flush();
			// onFinish fires once the body is flushed and before the reply is read, so it marks
			// the end of sending, not acceptance by the server.
			if(pm != null && pm.mUploadListener != null){
				pm.mUploadListener.onFinish();
			}
			/**
			 * Get response
			 **/
			InputStream is = con.getInputStream();
			// Reads the reply one byte at a time, each byte becoming a char from 0 to 255.
			// Re-encoding as ISO-8859-1 restores the exact bytes, which are then decoded as UTF-8.
			// Example: bytes C3 A9 become 'Ã' and '©', come back as C3 A9, and decode to 'é'.
			StringBuffer b = new StringBuffer();
			for(int ch; (ch = is.read()) != -1;){
				b.append((char) ch);
			}
			String json = new String(b.toString().getBytes("iso8859-1"),
					"utf-8");
			Log.e("上传图片back", json);
			JSONObject jsonOBJ = new JSONObject(json);
			int result = jsonOBJ.getInt("result");
			// Only result 0 yields a value, the query string returned as imageUrl; any other code
			// returns null.
			if(result == 0){
				imageUrl = jsonOBJ.getString("query");
			}
			// Closes the stream on success; the finally block closes it again if needed and always
			// disconnects.
			dos.close();
		} catch(Exception e){
			e.printStackTrace();
		} finally{
			try{
				if(dos != null){
					dos.close();
					dos = null;
				}
				if(con != null){
					con.disconnect();
					con = null;
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		return imageUrl;
	}

	@Override
	public String postFileShowProgress(String Token, String httpUrl,
			String uploadFilePath, PhotoInfoEntity entity){
		// Same multipart layout as postFile without utype or pid. Progress here is based on the
		// real file length instead of a size string, and there is no stop flag.
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		int bufferSize;
		String newName = "image.jpg";
		String imageUrl = null;
		DataOutputStream dos = null;
		HttpURLConnection con = null;
		String extendStr = "";
		Map<String, String> map = new HashMap<String, String>();
		map.put("Token", Token);

		// attach_size stays 0 when the path is not a regular file, which turns off progress
		// updates below; opening the file later then throws, and the method returns null.
		File file = new File(uploadFilePath);
		long attach_size = 0;
		if(file != null && file.isFile()){
			attach_size = file.length();
		}
		try{

			con = HttpConnect(httpUrl, boundary);
			con.connect();

			dos = new DataOutputStream(con.getOutputStream());

			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"Token\""
					+ lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes(Token);
			dos.writeBytes(lineEnd);

			if(uploadFilePath.toLowerCase().endsWith(".mp4")){
				// 上传的是视频
				dos.writeBytes(twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"isvideo\""
						+ lineEnd);
				dos.writeBytes(lineEnd);
				dos.writeBytes("1");
				dos.writeBytes(lineEnd);
				newName = "image.mp4";
				map.put("isvideo", "1");
			} else if(uploadFilePath.toLowerCase().endsWith(".3gp")){
				dos.writeBytes(twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"isvideo\""
						+ lineEnd);
				dos.writeBytes(lineEnd);
				dos.writeBytes("1");
				dos.writeBytes(lineEnd);
				newName = "image.3gp";
				map.put("isvideo", "1");
			}
			if(uploadFilePath.endsWith(".jpg")
					|| uploadFilePath.endsWith(".png")
					|| uploadFilePath.endsWith(".jpeg")
					|| uploadFilePath.endsWith(".gif")){
				dos.writeBytes(twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"extend\""
						+ lineEnd);
				dos.writeBytes(lineEnd);
				if(uploadFilePath.endsWith(".jpg")){
					newName = "image.jpg";
					dos.writeBytes(".jpg");
					extendStr = ".jpg";
				}
				if(uploadFilePath.endsWith(".png")){
					newName = "image.png";
					dos.writeBytes(".png");
					extendStr = ".png";
				}
				if(uploadFilePath.endsWith(".jpeg")){
					newName = "image.jpeg";
					dos.writeBytes(".jpeg");
					extendStr = ".jpeg";
				}
				if(uploadFilePath.endsWith(".gif")){
					newName = "image.gif";
					dos.writeBytes(".gif");
					extendStr = ".gif";
				}
				dos.writeBytes(lineEnd);
				map.put("extend", extendStr);
			}

			long len = 0;
			long time = System.currentTimeMillis() / 1000;
			String _sign_ = HttpHelper.getCommParams(httpUrl, map, time);
			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"_sign_\""
					+ lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes(_sign_);
			dos.writeBytes(lineEnd);

			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"_time_\""
					+ lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes(time + "");
			dos.writeBytes(lineEnd);

			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"_version_\""
					+ lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes(AbaobaoApplication.version);
			dos.writeBytes(lineEnd);

			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"_os_\""
					+ lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes("1");
			dos.writeBytes(lineEnd);

			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"_lang_\""
					+ lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes(AbaobaoApplication.lang);
			dos.writeBytes(lineEnd);

			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"_app_\""
					+ lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes("1");
			dos.writeBytes(lineEnd);

			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"Filed\";filename=\""
					+ newName + "\"" + lineEnd);
			dos.writeBytes("Content-Type: application/octet-stream" + lineEnd);
			dos.writeBytes(lineEnd);
			FileInputStream fStream = new FileInputStream(uploadFilePath);
			bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			// entity must be non-null, since its listener is read directly here; a null entity
			// throws inside the try, and the upload returns null.
			if(entity.uploadListener == null){
				while((length = fStream.read(buffer)) != -1){
					dos.write(buffer, 0, length);
					len += length;
				}
			} else{
				while((length = fStream.read(buffer)) != -1){
					dos.write(buffer, 0, length);
					len += length;
					try{
						if(attach_size > 0 && entity.uploadListener != null){
							// Example: a 4096-byte file after the first 1024-byte read gives
							// 1024*100/4096 = 25.
							long ol = len * 100 / attach_size;
							entity.uploadListener.updateProgress((int) ol);
						}
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			}

			dos.writeBytes(lineEnd);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			/** close streams **/
			fStream.close();
			dos.flush();
			if(entity.uploadListener != null){
				entity.uploadListener.onFinish();
			}
			/**
			 * Get response
			 **/
			InputStream is = con.getInputStream();
			StringBuffer b = new StringBuffer();
			for(int ch; (ch = is.read()) != -1;){
				b.append((char) ch);
			}
			String json = new String(b.toString().getBytes("iso8859-1"),
					"utf-8");
			JSONObject jsonOBJ = new JSONObject(json);
			int result = jsonOBJ.getInt("result");
			if(result == 0){
				imageUrl = jsonOBJ.getString("query");
			}
			dos.close();
		} catch(Exception e){
			e.printStackTrace();
		} finally{
			try{
				if(dos != null){
					dos.close();
					dos = null;
				}
				if(con != null){
					con.disconnect();
					con = null;
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		return imageUrl;
	}

	/**
	 * Opens a POST connection ready for a hand-written multipart body: input and output enabled,
	 * no caching, and chunked streaming in 128 KiB chunks, so the body goes out as it is written
	 * without a Content-Length. Connect and read timeouts are 60 seconds each. openConnection does
	 * not connect; callers call connect() themselves. A malformed URL returns null; on an
	 * IOException the result may be null or only partly configured.
	 */
	private HttpURLConnection HttpConnect(String httpUrl, String boundary){
		URL url;
		HttpURLConnection con = null;
		try{
			url = new URL(httpUrl);
			con = (HttpURLConnection) url.openConnection();

			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setChunkedStreamingMode(128 * 1024);

			con.setRequestMethod("POST");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			// Asks the server not to compress the reply, which the callers then read byte by byte
			// and decode themselves.
			con.setRequestProperty("Accept-Encoding", "identity");
			con.setConnectTimeout(1000 * 60);
			con.setReadTimeout(1000 * 60);
		} catch(MalformedURLException e){
			e.printStackTrace();
			con = null;
		} catch(IOException e){
			e.printStackTrace();
		}
		return con;
	}

	@Override
	public String[] getHXUserInfo(List<BasicNameValuePair> params){
		// On success returns a two-item array, "hurl" then "name". Unlike most methods, it does
		// not raise bBadToken for -2.
		String[] strarr = null;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.HX_USER_INFO, params);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int result = jsonOBJ.getInt("result");
				if(result == 0){
					JSONObject jsonObj = jsonOBJ.getJSONObject("query");
					strarr = new String[] {jsonObj.getString("hurl"),
							jsonObj.getString("name")};
				} else{
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return strarr;
	}

	@Override
	public String[] getPickupList(List<BasicNameValuePair> params){
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.PICK_UP_LIST, params);
			if(Utils.isEmptyString(all)){
				return null;
			}
			JSONObject jsonOBJ = new JSONObject(all);
			int result = jsonOBJ.getInt("result");
			if(result == 0){
				JSONObject jsonObject = jsonOBJ.getJSONObject("query");
				JSONArray cardlist = jsonObject.getJSONArray("cardList");
				// cardList holds timestamps in seconds. Each is scaled to milliseconds and
				// formatted with the given pattern in the device's time zone. An empty cardList
				// gives an empty array; failures give null.
				String[] strs = new String[cardlist.length()];
				for(int i = 0; i < cardlist.length(); i++){
					long time = cardlist.getLong(i);
					String cdate = DateFormat
							.format("yyyy年MM月dd日kk点mm分", time * 1000).toString();
					strs[i] = cdate;
				}
				return strs;
			} else{
				if(result == -2){
					AbaobaoApplication.bBadToken = true;
				}
				errorMessage = jsonOBJ.optString("message");
			}

		} catch(JSONException e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<NotifyList> getNotifyList(List<BasicNameValuePair> params){
		List<NotifyList> nofityList = null;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.NOTIFY_LIST, params);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					JSONArray array = jsonOBJ.getJSONArray("query");
					// The query array is re-serialised to text for NotifyList.json2Bean.
					nofityList = NotifyList.json2Bean(array.toString());
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return nofityList;
	}

	@Override
	public boolean revocationNotify(List<BasicNameValuePair> params){
		errorMessage = null;
		// revocationNotify, stickNotify, cancelStickNotify and inviteParent all follow the
		// updatePWD pattern, differing only in endpoint.
		boolean re = false;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.NOTIFY_CANCEL, params);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonObject = new JSONObject(all);
				int result = jsonObject.getInt("result");
				if(result == 0){
					re = true;
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonObject.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return re;
	}

	@Override
	public boolean stickNotify(List<BasicNameValuePair> params){
		errorMessage = null;
		boolean re = false;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.NOTIFY_STICK, params);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonObject = new JSONObject(all);
				int result = jsonObject.getInt("result");
				if(result == 0){
					re = true;
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonObject.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return re;
	}

	@Override
	public boolean cancelStickNotify(List<BasicNameValuePair> params){
		errorMessage = null;
		boolean re = false;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.NOTIFY_CANCEL_STICK, params);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonObject = new JSONObject(all);
				int result = jsonObject.getInt("result");
				if(result == 0){
					re = true;
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonObject.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return re;
	}

	@Override
	public boolean inviteParent(List<BasicNameValuePair> params){
		errorMessage = null;
		boolean re = false;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.INVITE_PARENT, params);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonObject = new JSONObject(all);
				int result = jsonObject.getInt("result");
				if(result == 0){
					re = true;
				} else{
					if(result == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonObject.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 获取极光推送tag
	 */
	@Override
	public String[] getJpushTags(List<BasicNameValuePair> params){
		// Returns the query array as strings and null on an empty body, a server failure or a
		// parse error. An empty query gives an empty array.
		errorMessage = null;
		try{
			String string = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.GET_JPUSH_TAG, params);
			if(Utils.isEmptyString(string)){
				return null;
			}
			JSONObject jsonObj = new JSONObject(string);
			int re = jsonObj.getInt("result");
			if(re == 0){
				JSONArray json = jsonObj.getJSONArray("query");

				String[] strs = new String[json.length()];
				for(int i = 0; i < json.length(); i++){
					strs[i] = json.getString(i);
				}
				return strs;

			} else{
				if(re == -2){
					AbaobaoApplication.bBadToken = true;
				}
				errorMessage = jsonObj.optString("message");
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 活动设置 获取老师班级身份的学员信息列表
	 * 
	 * @return List<AddressBookEntity>
	 */
	@Override
	public List<AddressBookEntity> getTeacherRole_Students(
			List<BasicNameValuePair> namePair){
		// Same endpoint as getAddressBookGroupList, but this method checks the body before parsing
		// and builds flat AddressBookEntity items.
		List<AddressBookEntity> list = null;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.TEACHER_SELECT_STUDENT, namePair);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					list = AddressBookEntity.constructStatuses(jsonOBJ);
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public LatestNotifyMsg getLatestNotifyMsg(List<BasicNameValuePair> params){
		errorMessage = null;
		// Cleared first, so a value left by an earlier call cannot be returned.
		mLatestNotifyMsg = null;

		// SyncHttpClient runs the request and its handler on the calling thread before post
		// returns, which is why the field can be read right after. The call blocks that thread
		// until the reply is handled.
		AsyncHttpClient mAsyncHttpClient = new SyncHttpClient();
		RequestParams param = new RequestParams();
		// The token comes from global application state, and HttpHelper.addCommParams adds the
		// common fields for this endpoint to the request.
		param.put("Token", AbaobaoApplication.token);
		param = HttpHelper.addCommParams(HttpConstants.LATEST_NOTIFY, param);
		mAsyncHttpClient.post(HttpConstants.GET_API
				+ HttpConstants.LATEST_NOTIFY, param,
				new TextHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response){
						if(Utils.isEmptyString(response)){
							mLatestNotifyMsg = null;
						} else{
							try{

								JSONObject jsonOBJ = new JSONObject(response);
								int re = jsonOBJ.getInt("result");
								if(re == 0){
									mLatestNotifyMsg = new LatestNotifyMsg(
											jsonOBJ.getJSONObject("query"));
								} else{
									if(re == -2){
										AbaobaoApplication.bBadToken = true;
									}
									errorMessage = jsonOBJ.optString("message");
								}
							} catch(Exception e){
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable){
						// On failure the result stays null and errorMessage is left as cleared on
						// entry.
						mLatestNotifyMsg = null;
					}
				});

		return mLatestNotifyMsg;
	}

	@Override
	public Receipt getNotifyReceipt(List<BasicNameValuePair> params){
		Receipt receipt = null;
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(
					HttpConstants.GET_API + HttpConstants.NOTIFY_RECEIPT,
					params);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					JSONObject object = jsonOBJ.getJSONObject("query");
					// The query object is re-serialised to text for Receipt.json2Bean.
					receipt = Receipt.json2Bean(object.toString());
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return receipt;
	}

	@Override
	public O2OVisited isO2OOn(List<BasicNameValuePair> params){
		errorMessage = null;
		O2OVisited o2OVisited = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.O2O_IS_ON, params);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					// query is read as text and handed to O2OVisited.json2Bean.
					o2OVisited = O2OVisited.json2Bean(jsonOBJ
							.getString("query"));
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return o2OVisited;
	}

	@Override
	public boolean isO2OVisited(List<BasicNameValuePair> params){
		errorMessage = null;
		// Defaults to true, so an empty body, a server failure or any exception reports visited.
		// With result 0, a missing "isvisited" key reads as false.
		boolean isvisited = true;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.O2O_IS_VISITED, params);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re == 0){
					JSONObject object = jsonOBJ.getJSONObject("query");
					isvisited = object.optBoolean("isvisited");
				} else{
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(Exception e){
		}
		return isvisited;
	}

	@Override
	public void doDAU(List<BasicNameValuePair> params){
		// Nothing is returned. Callers learn of a failure only through errorMessage and bBadToken.
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.DAU, params);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re != 0){
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
	}

	@Override
	public void userLogOut(List<BasicNameValuePair> params){
		// Same as doDAU for the logout endpoint: the server's outcome is visible only through
		// errorMessage and bBadToken.
		errorMessage = null;
		try{
			String all = HttpHelper.doPost(HttpConstants.GET_API
					+ HttpConstants.USER_LOGOUT, params);
			if(!Utils.isEmptyString(all)){
				JSONObject jsonOBJ = new JSONObject(all);
				int re = jsonOBJ.getInt("result");
				if(re != 0){
					if(re == -2){
						AbaobaoApplication.bBadToken = true;
					}
					errorMessage = jsonOBJ.optString("message");
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean checkUpdateOnFir(int currentVersionCode){
		// Reads "version" from a fixed outside endpoint with doGet, not the app server, so no
		// result code applies. A missing field reads as "0", which reports no update for any
		// non-negative current code. Example: current 12 with remote "13" gives true; remote "12"
		// gives false.
		int lastVersionCode = 0;
		boolean hasUpdate = false;
		try{
			String url = "http://fir.im/api/v2/app/version/<FIR_APP_ID>?token=<FIR_API_TOKEN>";

			String string = HttpHelper.doGet(url);
			if(!Utils.isEmptyString(string)){
				JSONObject json = new JSONObject(string);
				lastVersionCode = Integer.parseInt(json.optString("version",
						"0"));

				if(lastVersionCode > currentVersionCode){
					hasUpdate = true;
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return hasUpdate;
	}

	@Override
	public List<NewMegEntity> getNoReadCommentList(String str){

		// Parses a reply the caller supplies, without a request. Returns null unless result is 0
		// and query exists. Each entry copies only the keys it has, so absent fields keep the
		// entity's defaults.
		List<NewMegEntity> list = null;
		if(Utils.isEmptyString(str)){
			return null;
		}
		JSONObject jsonobj;
		try{
			jsonobj = new JSONObject(str);
			if(jsonobj.has("result")){
				int result = jsonobj.getInt("result");
				if(result == 0
						&& jsonobj.has("query")){
					JSONArray array = jsonobj
							.getJSONArray("query");
					list = new ArrayList<NewMegEntity>();
					for(int i = 0; i < array.length(); i++){
						NewMegEntity entity = new NewMegEntity();
						JSONObject child = array.getJSONObject(i);

						if(child.has("userId")){
							String userId = child
									.getString("userId");
							entity.setUserId(userId);
						}

						if(child.has("name")){
							String name = child
									.getString("name");
							entity.setName(name);
						}
						if(child.has("headUrl")){
							String headUrl = child
									.getString("headUrl");
							entity.setHeadUrl(headUrl);
						}
						if(child.has("content")){
							String content = child
									.getString("content");
							entity.setContent(content);
						}

						if(child.has("time")){
							String time = child
									.getString("time");
							entity.setTime(time);
						}
						if(child.has("isZan")){
							int isZan = child
									.getInt("isZan");
							entity.setIsZan(isZan);
						}
						// note is mapped with Gson into a NoteEntity, and its parts are copied
						// through setNeContent, setNeNid, setNeUserId and setNePic.
						if(child.has("note")){
							JSONObject json = child
									.getJSONObject("note");
							Gson gson = new Gson();
							NoteEntity note = gson.fromJson(json.toString(),
									NoteEntity.class);
							entity.setNeContent(note.getContent());
							entity.setNeNid(note.getNid());
							entity.setNeUserId(note.getUserId());
							entity.setNePic(note.getPic());

						}
						list.add(entity);
					}
					// A JSONException on any entry discards the whole list, since the catch falls
					// through to return null.
					return list;
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public NewMegIndexEntity getNoReadCommentNum(String str){
		// Same contract as getNoReadCommentList for a single object: null unless result is 0 and
		// query is present; "num" and "headUrl" are copied only if present.
		if(Utils.isEmptyString(str)){
			return null;
		}
		JSONObject jsonobj = null;
		try{
			jsonobj = new JSONObject(str);
			if(jsonobj.has("result")){
				int result = jsonobj.getInt("result");
				if(result == 0
						&& jsonobj.has("query")){
					NewMegIndexEntity entity = new NewMegIndexEntity();
					JSONObject queryObject = jsonobj
							.getJSONObject("query");
					if(queryObject.has("num")){
						int num = queryObject
								.getInt("num");
						entity.setNum(num);
					}
					if(queryObject.has("headUrl")){
						String headurl = queryObject
								.getString("headUrl");
						entity.setHeadurl(headurl);
					}

					return entity;
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return null;
	}
}
