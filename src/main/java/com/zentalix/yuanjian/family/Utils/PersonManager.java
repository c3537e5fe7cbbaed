/*
 * Runs client requests to the camera service off the UI thread. Each public do* method wraps its
 * request in a new RequestTask tagged with a fixed integer code. runTask's switch maps that code
 * to a private wrapper, which casts the request and calls the matching TGClientSDK function, and
 * the int result reaches the caller's PDialogListener on the main thread. The one shared instance
 * holds the session state: login stores its return as loginHandle, the stream starts store theirs
 * as playHandle, and most other calls pass those handles back to the SDK.
 */
package com.zentalix.yuanjian.family.Utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zentalix.yuanjian.family.Utils.req.AlarmNotifyRequest;
import com.zentalix.yuanjian.family.Utils.req.BaseRequest;
import com.zentalix.yuanjian.family.Utils.req.CloudStorageRequest;
import com.zentalix.yuanjian.family.Utils.req.CloudSwitchRequest;
import com.zentalix.yuanjian.family.Utils.req.CloudVodFileRequest;
import com.zentalix.yuanjian.family.Utils.req.CloudVodTimeRequest;
import com.zentalix.yuanjian.family.Utils.req.FeedBackRequest;
import com.zentalix.yuanjian.family.Utils.req.GetCameraInfoRequest;
import com.zentalix.yuanjian.family.Utils.req.GetDeviceTreeRequest;
import com.zentalix.yuanjian.family.Utils.req.LoginRequest;
import com.zentalix.yuanjian.family.Utils.req.LogoutRequest;
import com.zentalix.yuanjian.family.Utils.req.RealStreamRequest;
import com.zentalix.yuanjian.family.Utils.req.SeekVodRequest;
import com.zentalix.yuanjian.family.Utils.req.SetOnlineNumRequest;
import com.zentalix.yuanjian.family.Utils.req.SnapshotRequest;
import com.zentalix.yuanjian.family.Utils.req.StartRecordRequest;
import com.zentalix.yuanjian.family.Utils.req.StartVodPlayRequest;
import com.zentalix.yuanjian.family.Utils.req.StopCloudVodRequest;
import com.zentalix.yuanjian.family.Utils.req.StopRealPlayRequest;
import com.zentalix.yuanjian.family.Utils.req.StopVodPlayRequest;
import com.zentalix.yuanjian.family.Utils.req.SwitchCameraRequest;

import java.util.Locale;

public class PersonManager {
	/**
	 * Public and created lazily by getPersonManager, so code that reads this field directly sees
	 * null until the first getPersonManager call.
	 */
	public static PersonManager instance = null; 
	/**
	 * Written by every runTask call on a worker thread and shared by all tasks, whatever their
	 * code.
	 */
	private int lastResult = 0;
	/**
	 * SDK login handle. It is -1 until a login task stores TGClient_AsyncLogin's return, and every
	 * wrapper except login and startRealStream reads it.
	 */
	private int loginHandle = -1;
	/**
	 * Handle of the current stream: -1 before any stream starts, then set by startVodPlay,
	 * startCloudVodFile and startRealStream. The three stop wrappers reset it to 0, and seek,
	 * snapshot and record calls pass it back.
	 */
	private int playHandle = -1;
	private Handler mainHandler;
	
	private PersonManager(){
		mainHandler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Called only from RequestTask wrappers, on the task's worker thread.
	 */
	private void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}

	private void setPlayHandle(int playHandle) {
		this.playHandle = playHandle;
	}
	
	/**
	 * Returns the one shared PersonManager and creates it on the first call. Both handles live on
	 * this object, so callers must go through it to see values set by earlier tasks.
	 */
	public static PersonManager getPersonManager(){
		if(instance == null){
			synchronized (PersonManager.class) {
				instance = new PersonManager();
			}
		}
		return instance;
	}
	
	/**
	 * execute() uses AsyncTask's default serial executor, so tasks queued this way run one after
	 * another in submission order. A request queued after doLogin therefore runs only after the
	 * login call has returned and stored its handle.
	 */
	public void doCloudStorageQuery(BaseRequest request,PDialogListener dialogListener) {
		new RequestTask(8332, request, dialogListener).execute();
	}

	public void doCloudVodFile(BaseRequest request,PDialogListener dialogListener) {
		new RequestTask(40974,request,dialogListener).execute();
	}

	public void doCloudVodTime(BaseRequest request,PDialogListener dialogListener) {
		new RequestTask(40975,request,dialogListener).execute();
	}

	public void doFeedback(BaseRequest request,PDialogListener dialogListener) {
		new RequestTask(59915, request, dialogListener).execute();
		
	}

	public void doGetAlarmList(BaseRequest request,PDialogListener dialogListener) {
		new RequestTask(8276, request, dialogListener).execute();
	}

	public void doGetCameraInfo(BaseRequest request,PDialogListener dialogListener) {
		new RequestTask(8289, request, dialogListener).execute();
	}

	public void doGetDeviceTreeNode(BaseRequest request,PDialogListener dialogListener) {
		new RequestTask(40978, request, dialogListener).execute();
	}

	public void doLogin(BaseRequest request, PDialogListener dialogListener) {
		// The task stores the SDK's return as loginHandle before the listener runs, so the
		// listener can read getLoginHandle() and get the same value it was passed.
		new RequestTask(59909,request,dialogListener).execute();
	}

	public void doLogout(BaseRequest request,PDialogListener dialogListener) {
		// Logout does not clear loginHandle, so later tasks still pass the old value.
		new RequestTask(1048577,request,dialogListener).execute();
	}

	@SuppressLint("NewApi")
	public void doPlayRealStream(BaseRequest request,PDialogListener dialogListener) {
		// Uses the thread pool instead of the serial queue, so a live-stream start does not wait
		// behind other queued requests and may run alongside them. The lint suppression covers
		// executeOnExecutor's API level.
		new RequestTask(59917,request,dialogListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void doSeekVod(BaseRequest request,PDialogListener dialogListener) {
		new RequestTask(40977,request,dialogListener).execute();
	}

	public void doSetCloud(BaseRequest request,PDialogListener dialogListener) {
		new RequestTask(40971,request,dialogListener).execute();
	}

	public void doSetOnlineNum(BaseRequest request,PDialogListener dialogListener) {
		new RequestTask(40961, request, dialogListener).execute();
	}

	public void doSnapshot(BaseRequest request,PDialogListener dialogListener) {
		new RequestTask(40963, request, dialogListener).execute();
	}

	public void doStartRecord(BaseRequest request,PDialogListener dialogListener) {
		new RequestTask(40965,request,dialogListener).execute();
	}

	public void doStartVodPlay(BaseRequest request,PDialogListener dialogListener) {
		new RequestTask(40969, request, dialogListener).execute();
	}

	public void doStopCloudVod(BaseRequest request,PDialogListener dialogListener) {
		new RequestTask(40976,request,dialogListener).execute();
	}

	public void doStopRealStream(BaseRequest request,PDialogListener dialogListener) {
		// The stop-stream wrappers read no request fields, and casting null in runTask does not
		// throw, so a null request is accepted here.
		new RequestTask(40968, request, dialogListener).execute();
	}

	public void doStopRecord(BaseRequest request,PDialogListener dialogListener) {
		// runTask casts this request to StartRecordRequest and reads its play type, so callers
		// must pass a StartRecordRequest, not null.
		new RequestTask(40967, request, dialogListener).execute();
	}

	public void doStopVodPlay(BaseRequest request,PDialogListener dialogListener) {
		new RequestTask(40970, request, dialogListener).execute();
	}

	public void doSwitchCamera(BaseRequest request,PDialogListener dialogListener) {
		new RequestTask(59913, request, dialogListener).execute();
	}

	public int getLoginHandle() {
		return loginHandle;
	}

	/**
	 * Read on the caller's thread. The value is the one left by the last task that set it: for
	 * example -1 before any stream has started, or 0 after a stop.
	 */
	public int getPlayHandle() {
		return playHandle;
	}
	/**
	 * Carries one request through AsyncTask. doInBackground runs runTask on a worker thread, and
	 * onPostExecute on the main thread passes the Integer result to the listener. An AsyncTask
	 * runs only once, which is why each do* call builds a new task.
	 */
	private class RequestTask extends AsyncTask<Void, Integer, Integer> {
		
		/**
		 * Casts the request to the type its code expects. A wrong type throws ClassCastException
		 * on the worker thread, in which case onPostExecute never runs and the listener is never
		 * told.
		 */
		protected Integer runTask(Void... p) {
			// an unknown task code leaves the previous result in place
			int result = lastResult;
			// For example, doSnapshot tags its task 40963, so that case casts the request to
			// SnapshotRequest and calls takeSnapshot.
			switch(taskCode){
				case 59909:
					LoginRequest loginRequest = (LoginRequest)request;
					Log.i("TASK", "aaaaaaaaaaaaa PROTOCOL_LOGIN_REQ");
					result = login(loginRequest);
					break;
				case 59917:
					RealStreamRequest realStreamRequest  = (RealStreamRequest)request;
					result = startRealStream(realStreamRequest);
					break;
				case 40969:
					StartVodPlayRequest startVodPlayRequest = (StartVodPlayRequest)request;
					result = startVodPlay(startVodPlayRequest);
					break;
				case 40978:
					GetDeviceTreeRequest deviceTreeRequest= (GetDeviceTreeRequest)request;
					result = getDeviceTreeNodes(deviceTreeRequest);
					break;
				case 8276:
					AlarmNotifyRequest notifyReqquest = (AlarmNotifyRequest)request;
					result = queryAlarmNotify(notifyReqquest);
					break;
				case 8332:
					CloudStorageRequest storageRequest = (CloudStorageRequest)request;
					result = queryCloudStorage(storageRequest);
					break;
				case 40971:
					CloudSwitchRequest switchRequest = (CloudSwitchRequest)request;
					result = setCloud(switchRequest);
					break;
				case 40968:
					StopRealPlayRequest stopRealPlayRequest = (StopRealPlayRequest)request;
					result = stopRealPlay(stopRealPlayRequest);
					break;
				case 40970:
					StopVodPlayRequest stopVodPlayRequest = (StopVodPlayRequest)request;
					result = stopVodPlay(stopVodPlayRequest);
					break;
				case 40965:
					StartRecordRequest startRecordRequest = (StartRecordRequest)request;
					result = startRecord(startRecordRequest);
					break;
				case 40967:
					StartRecordRequest stopRecordRequest = (StartRecordRequest)request;
					result = stopRecord(stopRecordRequest);
					break;
				case 40963:
					SnapshotRequest snapshotRequest = (SnapshotRequest)request;
					result = takeSnapshot(snapshotRequest);
					break;
				case 59913:
					SwitchCameraRequest switchCameraRequest = (SwitchCameraRequest)request;
					result = switchCamera(switchCameraRequest);
					break;
				case 8289:
					GetCameraInfoRequest getCameraInfoRequest = (GetCameraInfoRequest)request;
					result = getCameraInfo(getCameraInfoRequest);
					break;
				case 1048577:
					LogoutRequest logoutRequest = (LogoutRequest)request;
					result = logout(logoutRequest);
					break;
				case 40974:
					CloudVodFileRequest cloudVodFileRequest = (CloudVodFileRequest)request;
					result = startCloudVodFile(cloudVodFileRequest);
					break;
				case 59915:
					FeedBackRequest feedBackRequest = (FeedBackRequest)request;
					result = sendFeedback(feedBackRequest);
					break;
				case 40975:
					CloudVodTimeRequest cloudVodTimeRequest = (CloudVodTimeRequest)request;
					result = startCloudVodTime(cloudVodTimeRequest);
					break;
				case 40976:
					StopCloudVodRequest stopCloudVodRequest = (StopCloudVodRequest)request;
					result = stopCloudVod(stopCloudVodRequest);
					break;
				case 40977:
					SeekVodRequest seekVodRequest = (SeekVodRequest)request;
					result = seekVod(seekVodRequest);
					break;
				case 40961:
					SetOnlineNumRequest setOnlineNumRequest = (SetOnlineNumRequest)request;
					result = setOnlineNum(setOnlineNumRequest);
					break;
				default:
					break;
			}
			// Written after every dispatch; for an unknown code it writes back the value it
			// already held.
			lastResult = result;
			return result;
		}
		
		/**
		 * Starts VOD playback with the stored loginHandle, not a handle taken from the request.
		 * The returned value is kept as playHandle for later seek, snapshot, record and stop
		 * calls.
		 */
		private int startVodPlay(StartVodPlayRequest startVodPlayRequest) {
			int handle =  
					TGClientSDK.getInstance().TGClient_StartVodPlay(loginHandle, 
							startVodPlayRequest.getLlIpcId(), 
							startVodPlayRequest.getChnID(), 
							startVodPlayRequest.getStartTime(), 
							startVodPlayRequest.getEndTime(), 
							startVodPlayRequest.getRecordType(), 
							startVodPlayRequest.getDecCB(),
							startVodPlayRequest.getYuvCB(), 
							startVodPlayRequest.getNofityCB(), 
							startVodPlayRequest.getContext()
						);
			setPlayHandle(handle);
			return handle;
		}

		/**
		 * Acts on the current playHandle, so it targets whichever stream was started last, and it
		 * passes 0 after a stop.
		 */
		private int seekVod(SeekVodRequest request) {
			return TGClientSDK.getInstance().TGClient_SeekVodStream(
										loginHandle, 
										playHandle, 
										request.getSeekTime(), 
										request.getFilePercent(), 
										request.getFilePos(), 
										request.getFileTime()
									);
		}

		private int setOnlineNum(SetOnlineNumRequest request) {
			return TGClientSDK.getInstance().TGClient_SetOnlineNum(loginHandle, request.getOnlineNum());
		}

		/**
		 * Sets playHandle to 0 whatever the SDK returned, and never reads the request.
		 */
		private int stopCloudVod(StopCloudVodRequest request) {
			int result = TGClientSDK.getInstance().TGClient_StopCloudVodStream(loginHandle,playHandle);
			setPlayHandle(0);
			return result;
		}

		/**
		 * Unlike startCloudVodFile, this returns the SDK value without storing it as playHandle.
		 */
		private int startCloudVodTime(CloudVodTimeRequest request) {
			return TGClientSDK.getInstance().TGClient_StartCloudVodTimeStream(
												loginHandle, 
												request.getIpcId(), 
												request.getStartTime(), 
												request.getEndTime(), 
												request.getHwnd(), 
												request.getDecCB(), 
												request.getYuvCB(), 
												request.getNofityCB(), 
												request.getContext()
											);
		}

		private int sendFeedback(FeedBackRequest request) {
			return TGClientSDK.getInstance().TGClient_FeedBack(
												loginHandle, 
												request.getSzTime(), 
												request.getSzSoftVersion(), 
												request.getSzBackType(), 
												request.getSzContent()
											);
		}
		
		/**
		 * Stores the SDK's return as playHandle, so a following stopCloudVod or seekVod acts on
		 * this stream.
		 */
		private int startCloudVodFile(CloudVodFileRequest request) {
			int ret = TGClientSDK.getInstance().TGClient_StartCloudVodFileStream(
						loginHandle, 
						request.getIpcId(), 
						request.getFileId(), 
						request.getHwnd(), 
						request.getDecCB(), 
						request.getYuvCB(), 
						request.getNofityCB(), 
						request.getContext());
			setPlayHandle(ret);
			return ret;
		}

		/**
		 * May be null; onTaskResult then skips the callback.
		 */
		private PDialogListener listener;
		// protocol code that selects the SDK call
		private int taskCode;
		private BaseRequest request;
		
		/**
		 * Only stores its arguments. Nothing runs until execute or executeOnExecutor is called.
		 */
		public RequestTask(int taskCode,BaseRequest request, PDialogListener listener) {
			this.taskCode = taskCode;
			this.request = request;
			this.listener = listener;
		}
		
		/**
		 * Reads only the stored loginHandle, so the request may be null.
		 */
		private int logout(LogoutRequest logoutRequest) {
			return TGClientSDK.getInstance().TGClient_Logout(loginHandle);
		}

		private int getCameraInfo(GetCameraInfoRequest getCameraInfoRequest) {
			
			// Only the node id string comes from the request; the other two arguments are fixed.
			int result =  TGClientSDK.getInstance().TGClient_GetCamerInfo(
													loginHandle, 
													0, 
													-1,
													getCameraInfoRequest.getNidString()
												);
			
			return result;
		}

		private int switchCamera(SwitchCameraRequest switchCameraRequest) {
			return TGClientSDK.getInstance().TGClient_SwitchCamer(
													loginHandle, 
													switchCameraRequest.getnTurnOff(), 
													switchCameraRequest.getIpcId()
												);
		}

		/**
		 * The request supplies the file path and play type. The stream comes from playHandle,
		 * which is 0 after a stop.
		 */
		private int takeSnapshot(SnapshotRequest snapshotRequest) {
			int result = TGClientSDK.getInstance().TGClient_Snapshot(
														loginHandle, 
														playHandle, 
														snapshotRequest.getFullFileName(), 
														snapshotRequest.getPlayType()
													);
			return result;
		}
		
		/**
		 * Reads getPlayType, so a null request throws NullPointerException here, unlike the
		 * stop-stream wrappers. playHandle is not reset.
		 */
		private int stopRecord(StartRecordRequest stopRecordRequest) {
			int result = TGClientSDK.getInstance().TGClient_StopRecord(
											loginHandle, 
											playHandle, 
											stopRecordRequest.getPlayType()
										);
			return result;
		}

		private int startRecord(StartRecordRequest startRecordRequest) {
			int result = TGClientSDK.getExistingInstance().TGClient_StartRecord(
												loginHandle, 
												playHandle, 
												startRecordRequest.getFullFileName(), 
												startRecordRequest.getPlayType()
											);
			return result;
		}

		/**
		 * Resets playHandle to 0 after the SDK call, whatever it returned. The request is never
		 * read, so PlayVideoUtil's null is accepted.
		 */
		private int stopVodPlay(StopVodPlayRequest stopRealPlayRequest) {
			int result = TGClientSDK.getInstance().TGClient_StopVodPlay(loginHandle, playHandle);
			setPlayHandle(0);
			return result;
		}
		
		private int stopRealPlay(StopRealPlayRequest stopRealPlayRequest) {
			int result = TGClientSDK.getInstance().TGClient_StopRealPlay(loginHandle, playHandle);
			setPlayHandle(0);
			return result;
		}

		/**
		 * Only the camera id and the switcher's type come from the request; the third argument is
		 * fixed at 1.
		 */
		private int setCloud(CloudSwitchRequest request) {
			return TGClientSDK.getInstance().TGClient_SetCloud(loginHandle, request.getIpcId(), 1, request.getSwitcher().getType());
		}

		/**
		 * Only the camera id and the time range come from the request; the other arguments are
		 * fixed.
		 */
		private int queryCloudStorage(CloudStorageRequest storageRequest) {
			return TGClientSDK.getInstance().TGClient_GetVodPeriod(loginHandle, 
																	storageRequest.getIpcId(),
																	1,
																	storageRequest.getBeginTime(),
																	storageRequest.getEndTime(),
																	1,
																	0
			);
		}

		private int queryAlarmNotify(AlarmNotifyRequest request){
			return TGClientSDK.getInstance().TGClient_GetAlarmNotify(loginHandle, request.getStartIndex(), request.getLimit(), request.getStartTime(), request.getEndTime());
		}

		public int getDeviceTreeNodes(GetDeviceTreeRequest request) {
			return TGClientSDK.getInstance().TGClient_GetTreeNodes(loginHandle, request.getCurrNodeid(), request.getStartIndex(), request.getLimit());
		}

		/**
		 * Uses the login handle carried in the request, not the stored loginHandle, so the caller
		 * has to fill it in. The return becomes playHandle.
		 */
		public int startRealStream(RealStreamRequest request) {
			int ret = TGClientSDK.getInstance().TGClient_StartRealPlay(
											request.getLoginHandle(), 
											request.getIpcNid(), 
											request.getChanleId(), 
											request.getDecCallback(), 
											request.getYucCallback(), 
											request.getNofityCB(), 
										   request.getContext());
			setPlayHandle(ret);
			return ret;
		}
		
		/**
		 * Stores the SDK's return as loginHandle whatever its value, so any earlier handle is
		 * replaced.
		 */
		public int login(LoginRequest loginRequest) {
			Log.i("TASK", "aaaaaaaaaaaaa loginTask");
			int ret = TGClientSDK.getInstance().TGClient_AsyncLogin(
					loginRequest.getServerIP(),
					loginRequest.getServerPort(), 
					loginRequest.getUser(),
					loginRequest.getPwd(),
					loginRequest.getNodeID(), 
					loginRequest.getCallback(),
					loginRequest.getLoginType());
			// The password is logged as a fixed mask, never its value.
			Log.d("TASK", "aaaaaaaaaaa"+ String.format(Locale.getDefault(),"IP==>%s PORT==>%d user==>%s pwd==>%s",loginRequest.getServerIP(),loginRequest.getServerPort(),loginRequest.getUser(),"******"));
			Log.i("TASK", "aaaaaaaaaaaaa login handle: "+ret);
			setLoginHandle(ret);
			return ret;
		}
		
		/**
		 * Runs on the main thread via onPostExecute, and the listener receives the same Integer
		 * that runTask returned.
		 */
		protected void onTaskResult(Integer result) {
			
			super.onPostExecute(result);
			if(listener != null){
				listener.onPostExecute(result);
			}
		}
		
		@Override
		protected Integer doInBackground(Void... p) {
			// Runs on the worker thread picked by execute or executeOnExecutor.
			return runTask(p);
		}

		@Override
		protected void onPostExecute(Integer result) {
			
			onTaskResult(result);
		}

	}

}
