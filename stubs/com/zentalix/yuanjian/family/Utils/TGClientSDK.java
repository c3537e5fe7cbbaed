// Stand-in for the TG camera client SDK (native library talking to the cameras' platform, not served): keeps the login and play handles; login, recordings, switches and play ask the platform at the ip and port of the login (the API server replacement's /tg/...), the answers go to the callback the app registered at login; no frames.
package com.zentalix.yuanjian.family.Utils;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

public class TGClientSDK {
	/** SDK 消息回调：json 为 {"errCode","msgType","data"} */
	public interface MsgCallBack {
		void onCallback(String json, int msgNum);
	}

	/** 解码后的音频数据（PCM 16bit） */
	public interface DecCallBack {
		void onAudio(int playHandle, byte[] pcm, int len);
	}

	/** 解码后的视频帧（NV21） */
	public interface YuvCallBack {
		void onFrame(int playHandle, byte[] nv21, int width, int height);
	}

	/** 播放通知：type 为 NOTIFY_PROGRESS 时 value 为进度，否则为错误码 */
	public interface TGNotify {
		void onNotify(String nodeId, int type, int value);
	}

	public static final int NOTIFY_PROGRESS = 1;
	public static final int NOTIFY_ERROR = 2;

	public enum TGLoginType {
		TGLOGIN_Person(1);
		private final int type;

		TGLoginType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	public enum CloudSwitcher {
		OFF(0), ON(1);
		private final int type;

		CloudSwitcher(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	private static TGClientSDK instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Set<Integer> playHandles = new HashSet<Integer>();
	private MsgCallBack msgCallBack;
	private String server, user, pwd;
	private int loginHandle = -1;
	private int nextHandle = 1;
	private int msgNum;

	public static synchronized TGClientSDK getInstance() {
		if (instance == null) {
			instance = new TGClientSDK();
		}
		return instance;
	}

	public static TGClientSDK getExistingInstance() {
		return instance;
	}

	public int TGClient_Init() {
		return ReturnCode.SUCCESS;
	}

	public synchronized void TGClient_Destroy() {
		TGClient_Logout(loginHandle);
	}

	/** 登录：返回登录句柄，登录结果（59910，各摄像头的在线与开关状态）随后送到 callback */
	public synchronized int TGClient_AsyncLogin(String ip, short port, String user, String pwd, int nodeId, MsgCallBack callback, int loginType) {
		msgCallBack = callback;
		server = "http://" + ip + ":" + (port & 0xFFFF);
		this.user = user;
		this.pwd = pwd;
		JSONObject answer = ask("/tg/login");
		int err = answer.optInt("errCode");
		if (err != ReturnCode.SUCCESS) {
			post(59910, err, null);
			return err;
		}
		loginHandle = nextHandle++;
		try {
			post(59910, err, new JSONArray().put(new JSONObject().put("JSON", new JSONObject().put("ipc", answer.getJSONArray("ipc")))));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return loginHandle;
	}

	public synchronized int TGClient_Logout(int login) {
		if (!loggedIn(login)) {
			return ReturnCode.LOGIN_FAIL;
		}
		loginHandle = -1;
		msgCallBack = null;
		playHandles.clear();
		return ReturnCode.SUCCESS;
	}

	/** 云存储录像查询：该时段的录像文件列表随后送到 callback（8333） */
	public synchronized int TGClient_GetVodPeriod(int login, long ipcId, int chnId, String beginTime, String endTime, int recordType, int type) {
		if (!loggedIn(login)) {
			return ReturnCode.LOGIN_FAIL;
		}
		JSONObject answer = ask("/tg/vod", "ipcId", ipcId, "begin", beginTime, "end", endTime);
		int err = answer.optInt("errCode");
		if (err == ReturnCode.SUCCESS) {
			try {
				post(8333, err, new JSONObject().put("ipcId", ipcId).put("beginTime", beginTime).put("endTime", endTime)
						.put("fileList", answer.getJSONArray("fileList")));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return err;
	}

	public synchronized int TGClient_GetCamerInfo(int login, int startIndex, int limit, String nid) {
		if (!loggedIn(login)) {
			return ReturnCode.LOGIN_FAIL;
		}
		JSONObject data = new JSONObject();
		try {
			data.put("nid", nid);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(8290, ReturnCode.SUCCESS, data);
		return ReturnCode.SUCCESS;
	}

	public synchronized int TGClient_GetAlarmNotify(int login, int startIndex, int limit, String startTime, String endTime) {
		return listAnswer(login, 8277);
	}

	public synchronized int TGClient_GetTreeNodes(int login, long currNodeId, int startIndex, int limit) {
		return listAnswer(login, 40979);
	}

	/** 开关机：nTurnOff 1 关、0 开 */
	public synchronized int TGClient_SwitchCamer(int login, int nTurnOff, long ipcId) {
		return loggedIn(login) ? ask("/tg/switch", "ipcId", ipcId, "turnOff", nTurnOff).optInt("errCode") : ReturnCode.LOGIN_FAIL;
	}

	/** 云存储开关：switcher 为 CloudSwitcher 的值 */
	public synchronized int TGClient_SetCloud(int login, long ipcId, int chnId, int switcher) {
		return loggedIn(login) ? ask("/tg/cloud", "ipcId", ipcId, "on", switcher).optInt("errCode") : ReturnCode.LOGIN_FAIL;
	}

	public synchronized int TGClient_SetOnlineNum(int login, int onlineNum) {
		return loggedIn(login) ? ReturnCode.SUCCESS : ReturnCode.LOGIN_FAIL;
	}

	public synchronized int TGClient_FeedBack(int login, String time, String softVersion, String backType, String content) {
		return loggedIn(login) ? ReturnCode.SUCCESS : ReturnCode.LOGIN_FAIL;
	}

	/** 实时视频（摄像头须在线且开着）：返回播放句柄并答复 59918；不会有画面送到回调 */
	public synchronized int TGClient_StartRealPlay(int login, long ipcId, int chnId, DecCallBack dec, YuvCallBack yuv, TGNotify notify, int context) {
		if (!loggedIn(login)) {
			return ReturnCode.LOGIN_FAIL;
		}
		int play = ask("/tg/play", "ipcId", ipcId).optInt("errCode");
		if (play != ReturnCode.SUCCESS) {
			return play;
		}
		play = openPlay();
		JSONObject data = new JSONObject();
		try {
			data.put("ipcId", ipcId).put("chnId", chnId).put("playHandle", play);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(59918, ReturnCode.SUCCESS, data);
		return play;
	}

	public synchronized int TGClient_StartVodPlay(int login, long ipcId, int chnId, String startTime, String endTime, int recordType, DecCallBack dec, YuvCallBack yuv, TGNotify notify, int context) {
		return loggedIn(login) ? openPlay() : ReturnCode.LOGIN_FAIL;
	}

	/** 播放一段云存储录像（须有这段录像）：返回播放句柄 */
	public synchronized int TGClient_StartCloudVodFileStream(int login, long ipcId, int fileId, int hwnd, DecCallBack dec, YuvCallBack yuv, TGNotify notify, int context) {
		if (!loggedIn(login)) {
			return ReturnCode.LOGIN_FAIL;
		}
		int err = ask("/tg/play", "ipcId", ipcId, "fileId", fileId).optInt("errCode");
		return err == ReturnCode.SUCCESS ? openPlay() : err;
	}

	public synchronized int TGClient_StartCloudVodTimeStream(int login, long ipcId, String startTime, String endTime, int hwnd, DecCallBack dec, YuvCallBack yuv, TGNotify notify, int context) {
		return loggedIn(login) ? openPlay() : ReturnCode.LOGIN_FAIL;
	}

	public synchronized int TGClient_SeekVodStream(int login, int play, String seekTime, int filePercent, int filePos, int fileTime) {
		if (!loggedIn(login)) {
			return ReturnCode.LOGIN_FAIL;
		}
		return playHandles.contains(play) ? ReturnCode.SUCCESS : -1;
	}

	public synchronized int TGClient_StopRealPlay(int login, int play) {
		return closePlay(login, play);
	}

	public synchronized int TGClient_StopVodPlay(int login, int play) {
		return closePlay(login, play);
	}

	public synchronized int TGClient_StopCloudVodStream(int login, int play) {
		return closePlay(login, play);
	}

	/** 抓图与录像要有解码出的画面，这里没有摄像机，总是失败 */
	public synchronized int TGClient_Snapshot(int login, int play, String fullFileName, int playType) {
		return -1;
	}

	public synchronized int TGClient_StartRecord(int login, int play, String fullFileName, int playType) {
		return -1;
	}

	public synchronized int TGClient_StopRecord(int login, int play, int playType) {
		return -1;
	}

	private boolean loggedIn(int login) {
		return login > 0 && login == loginHandle;
	}

	/** 向摄像机平台发一个请求（带登录的账号），答 {"errCode", ...}；连不上时 errCode 为 ES_NOT_EXIST */
	private JSONObject ask(String path, Object... kv) {
		try {
			StringBuilder q = new StringBuilder("?user=").append(URLEncoder.encode(user, "UTF-8")).append("&pwd=").append(URLEncoder.encode(pwd, "UTF-8"));
			for (int i = 0; i < kv.length; i += 2) {
				q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
			}
			Scanner in = new Scanner(new URL(server + path + q).openStream(), "UTF-8");
			try {
				return new JSONObject(in.useDelimiter("\\A").next());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			try {
				return new JSONObject().put("errCode", ReturnCode.ES_NOT_EXIST);
			} catch (JSONException x) {
				throw new IllegalStateException(x);
			}
		}
	}

	private int openPlay() {
		int play = nextHandle++;
		playHandles.add(play);
		return play;
	}

	private int closePlay(int login, int play) {
		if (!loggedIn(login)) {
			return ReturnCode.LOGIN_FAIL;
		}
		playHandles.remove(play);
		return ReturnCode.SUCCESS;
	}

	private int listAnswer(int login, int msgType) {
		if (!loggedIn(login)) {
			return ReturnCode.LOGIN_FAIL;
		}
		post(msgType, ReturnCode.SUCCESS, new JSONArray());
		return ReturnCode.SUCCESS;
	}

	/** 像 SDK 的消息线程一样，把答复送到登录时登记的回调（主线程上） */
	private void post(int msgType, int errCode, Object data) {
		final MsgCallBack cb = msgCallBack;
		if (cb == null) {
			return;
		}
		final int num = ++msgNum;
		final JSONObject msg = new JSONObject();
		try {
			msg.put("errCode", errCode).put("msgType", msgType);
			if (data != null) {
				msg.put("data", data);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				cb.onCallback(msg.toString(), num);
			}
		});
	}
}
