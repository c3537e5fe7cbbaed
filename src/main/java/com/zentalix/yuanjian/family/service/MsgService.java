/*
 * Runs as a bound service that owns the TG client SDK for its lifetime, initializing it in
 * onCreate and destroying it in onDestroy. Clients bind, reach the instance through MyBinder, and
 * register a callback that MsgBridge stores. A login click attaches msgCallback to the request, so
 * SDK replies arrive as JSON strings that msgCallback parses and routes by error code and message
 * type to the matching bridge callback. Connection-state messages are posted to the handler
 * instead.
 */
package com.zentalix.yuanjian.family.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.zentalix.yuanjian.family.Utils.PDialogListener;
import com.zentalix.yuanjian.family.Utils.PersonManager;
import com.zentalix.yuanjian.family.Utils.TGClientSDK;
import com.zentalix.yuanjian.family.Utils.req.LoginRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgService extends Service implements LoginListeners {
	/**
	 * Returned from every onBind so clients can call getService and use this instance directly.
	 */
	private final IBinder binder = new MyBinder();
	private MsgBridge myBridge;
	/**
	 * Set on each login click and cleared by the first successful login response, so only one
	 * login result per click reaches the callback; error codes are forwarded only while it is set.
	 */
	private boolean isUserLogin = false;
	private MainListeners mainActivityListeners;

	@Override
	public void onCreate() {
		super.onCreate();
		myBridge = new MsgBridge();
		TGClientSDK.getInstance().TGClient_Init();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class MyBinder extends Binder {
		public MsgService getService() {
			return MsgService.this;
		}
	}

	/**
	 * Creates the bridge if needed, so registering works even if it has not yet been created.
	 */
	public void setCallback(BaseCallback callback) {
		if (myBridge == null) {
			myBridge = new MsgBridge();
		}
		myBridge.setCallback(callback);
	}

	public void removeCallback(BaseCallback callback) {
		myBridge.setCallback(null);
	}

	@Override
	public void onLoginClick(LoginRequest request, PDialogListener listener) {
		// Must be attached before doLogin so the SDK's reply is routed through msgCallback.
		request.setCallback(msgCallback);
		isUserLogin = true;

		PersonManager.getPersonManager().doLogin(request, listener);

	}

	public MainListeners getMainActionListener() {
		if (mainActivityListeners == null) {
			mainActivityListeners = new MainListenerImpl();
		}
		return mainActivityListeners;
	}

	@Override
	public void onDestroy() {
		TGClientSDK.getInstance().TGClient_Destroy();
		super.onDestroy();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the service; case
	 * 1 receives the connection state in arg1.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int isOnline = msg.arg1;
				break;

			default:
				break;
			}
		}
	};

	private TGClientSDK.MsgCallBack msgCallback = new TGClientSDK.MsgCallBack() {

		@Override
		public void onCallback(String s, int msgNum) {
			try {
				// Null or empty payloads are ignored; any parse failure or missing field throws
				// JSONException, which is caught below, so the message is dropped.
				if (!TextUtils.isEmpty(s)) {
					JSONObject json = new JSONObject(s);

					if (json.has("errCode")) {
						int errCode = json.getInt("errCode");
						// Only errCode 0 is dispatched to result callbacks, keyed on msgType.
						if (errCode == 0) {
							if (json.has("msgType")) {
								int msgType = json.getInt("msgType");
								switch (msgType) {
								case 59910: // login response
									// A login response that arrives without a pending click is
									// ignored; an empty data array throws JSONException and skips
									// the callback.
									if (isUserLogin) {
										isUserLogin = false;
										if (json.has("data")) {
											JSONArray data = json
													.getJSONArray("data");
											if (myBridge
													.getExistingLoginCallback() != null) {

												myBridge.getExistingLoginCallback().onLoginSuccess(data.getJSONObject(0));
											}
										}
									}
									break;
								case 8333: // cloud storage query response
									if (json.has("data")) {
										JSONObject data = json
												.getJSONObject("data");

										if (myBridge.getExistingMainCallback() != null) {
											myBridge.getExistingMainCallback().onCloudStorageQuery(data);
										}
									}

									break;
								
								case 8290: // camera info response
									if (json.has("data")) {
										JSONObject data = json
												.getJSONObject("data");

										if (myBridge.getExistingCameraInfoCallback() != null) {
											myBridge.getExistingCameraInfoCallback().onGetCameraInfo(data);
										}
									}
									break;

								
								case 59918: // start real play response
									if (json.has("data")) {
										JSONObject data = json
												.getJSONObject("data");

										if (myBridge.getExistingMainCallback() != null) {
											myBridge.getExistingMainCallback().onStartRealPlaySuccess(data);
										}
									}
									break;
								}
							}
						} else if (errCode == -1228) {
							// For this error code only msgType 59927 is handled; it reads
							// ConnectStates from the first data entry.
							if (json.has("msgType")) {
								int msgType = json.getInt("msgType");
								switch (msgType) {
								case 59927: // camera connection state
									JSONArray data = json.getJSONArray("data");
									JSONObject item = data.getJSONObject(0);
									int isOnline = item
											.getInt("ConnectStates");
									// The state goes into arg1 with what set to 1, so
									// handleMessage's case 1 picks it up on the handler's thread.
									Message msg = handler.obtainMessage(1,
											isOnline, 0);
									msg.sendToTarget();
									break;

								default:
									break;
								}
							}
						} else {
							// Any other error code reaches the callback's onError only while a
							// login is pending; the flag is not cleared here.
							if (isUserLogin) {
								if(myBridge!=null){
									myBridge.onError(errCode); 
								}
								
							}

						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};

}
