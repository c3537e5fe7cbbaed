/*
 * Uploads queued growth records in the background. A broadcast receiver reads the current user's
 * stored records, marks unsent ones as status 1 and pushes them into a static bounded queue. A
 * single consumer thread takes them one at a time and passes each to sendPm. sendPm uploads any
 * pictures, audio or video first, then posts the record through the static abaobao API with the
 * static token; this class never assigns either, so both must be set before records are consumed.
 * A failure is written back as status 4, while a success stores the returned nid and tid and
 * broadcasts a list refresh.
 */
package net.calririo.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import net.calririo.AbaobaoApplication;
import net.calririo.R;
import net.calririo.db.DBAdapter;
import net.calririo.entities.GrowthRecordUploadEntity;
import net.calririo.entities.ReturnObjectEntity;
import net.calririo.http.AbaobaoGet2Api;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpUploladFileUtil;
import net.calririo.utils.DebugLog;
import net.calririo.utils.ImageUtils;
import net.calririo.utils.Utils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class UploadGrowthMessageService extends Service {

	private static final String TAG = UploadGrowthMessageService.class.getName();
	/**
	 * Capacity of pmQueue and initial capacity of pmList; once 100 records are waiting, put drops
	 * further ones because offer returns false.
	 */
	private static int queueSize = 100;
	private  Thread t;
	/**
	 * Static, so records still waiting when one service instance is destroyed remain for the
	 * consumer thread of the next instance.
	 */
	private static BlockingQueue<GrowthRecordUploadEntity> pmQueue = new ArrayBlockingQueue<GrowthRecordUploadEntity>(queueSize);
	/**
	 * Records accepted by put, exposed through getPmList; entries are removed only in sendPm's
	 * short-video branch.
	 */
	private static List<GrowthRecordUploadEntity> pmList = new ArrayList<GrowthRecordUploadEntity>(queueSize);

	/**
	 * Loop condition of the consumer thread, cleared by onDestroy and set back to true by onCreate
	 * and onBind.
	 */
	private static boolean flag = true;
	public static   String token;
	public static  DBAdapter dbHelper = null;
	public static  AbaobaoGet2Api abaobao = null;
	private ReturnObjectEntity mReturnEntity;
	private String error;
	/**
	 * True while sendPm runs, so onDestroy leaves dbHelper open and the consumer thread closes it
	 * once the current record finishes.
	 */
	private boolean isRequestRuning = false;
	public boolean isPrivateActivity = true;
	/**
	 * Written only by isNetConnect: true when the active network reports type WIFI, false on
	 * mobile networks.
	 */
	Boolean bWifiStatus = false;
	/**
	 * The record the consumer is sending; setUploadStatus takes its uuid, school and class from
	 * here rather than from an argument.
	 */
	GrowthRecordUploadEntity growthRecordParameter;
	private AutoUploadGrowupRecordReceiver mAutoUploadGrowupRecordReceiver;
    /**
     * Created on the thread that constructs the service, which for an Android service is the main
     * thread, so message 1 posted from the consumer thread shows its toast on the UI thread.
     */
    Handler mHandler = new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 1:

				AbaobaoApplication.showShortToast(R.string.set_WiFi);
    			break;

    		default:
    			break;
    		}
    	}
    };

    class AutoUploadGrowupRecordReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			List<GrowthRecordUploadEntity> uploadEntityList = dbHelper.getGrowthUploadEntity(AbaobaoApplication.uid+"");
			if(uploadEntityList != null){
				final int j = uploadEntityList.size();
				for(int i=0; i<j; i++){
					GrowthRecordUploadEntity uploadEntity = uploadEntityList.get(i);
					if(uploadEntity.upload_status == 1){
						// 发送中的不再提交
					}else{
						// Enqueued and then stored as status 1, so the status check above skips it
						// on the next broadcast.
						put(uploadEntity);
						uploadEntity.upload_status = 1;
						Boolean up_bool = dbHelper.updateGrowthUploadEntityByUpStatus(uploadEntity.upload_status,uploadEntity.uuid,
								AbaobaoApplication.uid+"",uploadEntity.schoold, uploadEntity.classid);
						
					}
					if(uploadEntity.upload_status == 4){// 失败的记录下来
						MobclickAgent.onEvent(context, "ABB_MomentSendFailure");
					}	
				}
			}
		}
    	
    }
	@Override
	public void onCreate() {

		
		super.onCreate();
		dbHelper = new DBAdapter(this);
		dbHelper.open();
		// flag is set before start so the consumer's loop condition holds on its first check.
		t = new Thread(new Consumer());
		flag = true;
		t.start();
		
		// 自动孕育成长管理消息发送 广播
		mAutoUploadGrowupRecordReceiver = new AutoUploadGrowupRecordReceiver();
		IntentFilter mIntentFilter = new IntentFilter();
		// Any component can start an upload pass by broadcasting this action; the receiver is
		// unregistered in onDestroy.
		mIntentFilter.addAction("android.intent.action.autouploadGrowupRecord");
		registerReceiver(mAutoUploadGrowupRecordReceiver, mIntentFilter);
	}
	
	public void put(GrowthRecordUploadEntity pm) {
		// contains relies on GrowthRecordUploadEntity equality; a record the consumer has already
		// taken is no longer in the queue and can be added again.
		if (!pmQueue.contains(pm)){
				
			boolean sucess = pmQueue.offer(pm);
			if ((sucess)) {
				pmList.add(pm);
			}
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		flag = true;
		
		return new MessageBinder();
	}
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onDestroy() {
		// Clearing flag and then interrupting makes a blocked take() throw InterruptedException,
		// which the loop catches before it re-checks flag and exits.
		flag = false;
		try {
			t.interrupt();
		} catch(Exception e) {
		}
		t = null;
		if (mAutoUploadGrowupRecordReceiver != null){
			unregisterReceiver(mAutoUploadGrowupRecordReceiver);
		}
		// While a request is in flight, closing is left to the consumer thread so the running
		// upload can still write its status.
		if(dbHelper != null && !isRequestRuning) {
			dbHelper.close();
			dbHelper = null;
		}
		super.onDestroy();
	}

	private class Consumer implements Runnable {
		@Override
		public void run() {
			// If isNetWifi is true while bWifiStatus is false, the thread only posts message 1 for
			// the Wi-Fi toast and ends without taking any record; otherwise it loops over the
			// queue.
			Boolean bNet = AbaobaoApplication.isNetWifi; // 是否是wifi网络
			if(!bWifiStatus && bNet)
			{
				Message msg = Message.obtain();
				msg.what = 1;
				mHandler.sendMessage(msg);
				
			}else{
				while(flag) {
					try {
						// Blocks until put offers a record, so records are sent strictly one at a
						// time in queue order.
						growthRecordParameter = pmQueue.take();
						isRequestRuning = true;
						sendPm(growthRecordParameter);
						isRequestRuning = false; 
						if(!flag && dbHelper != null) {
							dbHelper.close();
							dbHelper = null;
						}
					} catch (Exception e) {
						// Any failure, including the interrupt from onDestroy, is logged and the
						// loop continues while flag stays true.
						e.printStackTrace();
						error = e.getMessage();
					}
		        }
			}
		}
	}

	private void sendPm(GrowthRecordUploadEntity pm) {
		DebugLog.s("send token = "+token);	
		// Reset so that a branch which posts nothing leaves it null and the final check records
		// status 4; for example, a short video with no pictures ends in status 4.
		mReturnEntity = null;
		try {
			
			// isNetConnect also updates bWifiStatus; with no available active network the record
			// is marked 4 and nothing is posted.
			if(!isNetConnect(UploadGrowthMessageService.this))
			{
				 pm.upload_status = 4;
				 setUploadStatus(pm.upload_status);
				 
			}else{
				
				pm.upload_status = 1;
				setUploadStatus(pm.upload_status);
				
				// A short video needs at least one picture: the uploaded picture URLs go in
				// videopic, and the video file is uploaded only after every picture succeeds.
				if(1 == pm.uploadType){ //短视频
					if(pm.mPictureList != null && pm.mPictureList.size()>0){
						String allpic_complete = upLoadPicToServer(pm.mPictureList);
						
						if(!Utils.isEmptyString(allpic_complete)){
							String imaUrl = HttpUploladFileUtil.sendFileVideo(token, HttpConstants.GET_API + HttpConstants.UPLOAD_VOICE_URL_POST, pm.attach_local);
							if(imaUrl != null && !Utils.isEmptyString(imaUrl)){
								List<BasicNameValuePair> params = setNameValueParams(pm,pm.uploadType);
								params.add(new BasicNameValuePair("video", imaUrl));
								params.add(new BasicNameValuePair("videopic", allpic_complete));
								String time_len = pm.attach_time;
								// Writing the test as "".equals(...) keeps a null value from
								// throwing before the null test; both empty and null become "0".
								if("".equals(time_len) || time_len == null){
									time_len = "0";
								}
								params.add(new BasicNameValuePair("timelen",time_len));
								String back_size = pm.attach_size;
								if("".equals(back_size) || back_size == null){
									back_size = "0";
									
								}
								params.add(new BasicNameValuePair("size", back_size));
								
									
								mReturnEntity = abaobao.sendGrowupRecord(UploadGrowthMessageService.this, params);
								pm.upload_status = 3;
								
							}else{
								pm.upload_status = 4;
								setUploadStatus(pm.upload_status);
								AbaobaoApplication.showShortToast(R.string.video_upload_exceptions); // 上传失败
							}
						}else{
							pm.upload_status = 4;
							setUploadStatus(pm.upload_status);
							AbaobaoApplication.showShortToast(R.string.picture_upload_failed); // 上传失败
						}
						pmList.remove(pm);
					}
					
				}else if(4 == pm.uploadType){ //语音(带图片时先上传图片)
					// A voice record uploads pictures first only when the first picture path is
					// non-empty and longer than 5 characters; otherwise only the audio file is
					// sent.
					if(pm.mPictureList != null && pm.mPictureList.size()>0 
							&& !Utils.isEmptyString(pm.mPictureList.get(0)) 
							&& pm.mPictureList.get(0).length() > 5 ){
						String allpic_complete = upLoadPicToServer(pm.mPictureList);
						
						if (!Utils.isEmptyString(allpic_complete)) {
							String imaUrl = abaobao.postFile(token, HttpConstants.GET_API + HttpConstants.UPLOAD_VOICE_URL_POST,
									pm.attach_local);
							if(!Utils.isEmptyString(imaUrl)){
								List<BasicNameValuePair> params = setNameValueParams(pm,pm.uploadType);
								params.add(new BasicNameValuePair("audio", imaUrl));
								params.add(new BasicNameValuePair("timelen", pm.attach_time));
								params.add(new BasicNameValuePair("pic", allpic_complete));
								params.add(new BasicNameValuePair("size", pm.attach_size));
								
								AbaobaoApplication.debug(TAG,"sendGrowupRecord=="+params);
								mReturnEntity = abaobao.sendGrowupRecord(UploadGrowthMessageService.this, params);
								pm.upload_status = 3;
							}else{
								pm.upload_status = 4;
								setUploadStatus(pm.upload_status);

							}				
						}else{
							pm.upload_status = 4;
							setUploadStatus(pm.upload_status);
						}
					}else{//语音
						String imaUrl = abaobao.postFile(token, HttpConstants.GET_API + HttpConstants.UPLOAD_VOICE_URL_POST,
								pm.attach_local);
						if(!Utils.isEmptyString(imaUrl)){
							List<BasicNameValuePair> params = setNameValueParams(pm,pm.uploadType);
							params.add(new BasicNameValuePair("audio", imaUrl));
							params.add(new BasicNameValuePair("timelen", pm.attach_time));
							params.add(new BasicNameValuePair("size", pm.attach_size));
							
							AbaobaoApplication.debug(TAG,"sendGrowupRecord=="+params);
							mReturnEntity = abaobao.sendGrowupRecord(UploadGrowthMessageService.this, params);
							pm.upload_status = 3;
								
						}else{
							pm.upload_status = 4;
							setUploadStatus(pm.upload_status);
						}
					}
					
				}else{
					// For other upload types pictures are optional; without them only the text
					// fields are posted.
					if(pm.mPictureList != null && pm.mPictureList.size()>0){
						String allpic_complete = upLoadPicToServer(pm.mPictureList);
					
						if(!Utils.isEmptyString(allpic_complete)){
							List<BasicNameValuePair> params = setNameValueParams(pm,pm.uploadType);
							String pic_url = allpic_complete;
							params.add(new BasicNameValuePair("pic", pic_url));
							AbaobaoApplication.debug(TAG,"sendGrowupRecord=="+params);
							mReturnEntity = abaobao.sendGrowupRecord(UploadGrowthMessageService.this, params);
							pm.upload_status = 3;
						}else{
							pm.upload_status = 4;
							setUploadStatus(pm.upload_status);
						}			
					}else{
						List<BasicNameValuePair> params = setNameValueParams(pm,pm.uploadType);
						AbaobaoApplication.debug(TAG,"sendGrowupRecord=="+params);
						mReturnEntity = abaobao.sendGrowupRecord(UploadGrowthMessageService.this, params);
						// On success the stored row for this uuid is deleted here, and the shared
						// result handling below still runs afterwards.
						if(mReturnEntity != null && mReturnEntity.result > -1){
							dbHelper.removeUploadGrouwDataByToken(AbaobaoApplication.uid+"",pm.uuid);
						}
					}			
				}
				// Shared by all branches: a result above -1 counts as success, and its query must
				// be JSON holding integer nid and tid, otherwise a JSONException marks the record
				// 4.
				if(mReturnEntity != null && mReturnEntity.result>-1){
					String message = mReturnEntity.query;
					JSONObject obj = new JSONObject(message);
					pm.nid = obj.getInt("nid");
					pm.tid = obj.getInt("tid");
					
					Boolean b = dbHelper.updateGrowthUploadEntity(pm,AbaobaoApplication.uid+"");
					if (b)
					{
						Intent it=new Intent();
						it.setAction("android.intent.action.getServiceOnRefreshGroupListHandle");
						UploadGrowthMessageService.this.sendBroadcast(it);
						
						
					}	
				}else{
					
					pm.upload_status = 4;
					setUploadStatus(pm.upload_status);
					
				}
							
			}		
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Any exception ends in status 4 instead of reaching the consumer loop.
			pm.upload_status = 4;
			setUploadStatus(pm.upload_status);
			
		} catch (Exception e) {
			e.printStackTrace();
			pm.upload_status = 4;
			setUploadStatus(pm.upload_status);
			
		}
		
	}
	private void setUploadStatus(int upload_status)
	{
		// Writes only the status, keyed by the current uid and by growthRecordParameter, so it
		// always targets the record the consumer is processing.
		Boolean  up_bool = dbHelper.updateGrowthUploadEntityByUpStatus(upload_status,growthRecordParameter.uuid,
				AbaobaoApplication.uid+"",growthRecordParameter.schoold,growthRecordParameter.classid);
	}
	
	// 设置成长记录的参数
	private List<BasicNameValuePair> setNameValueParams(GrowthRecordUploadEntity pm, int uploadtype) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Token", token));
		String userType = AbaobaoApplication.get_role;
		// Role "0", or any UserMold other than 2, sends the entity's own utype and ptype with pid
		// and classid; otherwise the record goes as utype 2 with uids, schoolid and the cids list.
		if("0".equals(userType) || AbaobaoApplication.UserMold != 2){
			params.add(new BasicNameValuePair("utype", pm.utype));
			params.add(new BasicNameValuePair("ptype", pm.ptype));
			params.add(new BasicNameValuePair("pid", pm.uids));
			params.add(new BasicNameValuePair("cids", pm.classid));
			DebugLog.s("cids 1 = "+pm.classid);
		}else{
			params.add(new BasicNameValuePair("utype", "2"));
			params.add(new BasicNameValuePair("uids", pm.uids));
			params.add(new BasicNameValuePair("schoolid", pm.schoold));
			params.add(new BasicNameValuePair("cids", pm.cids));
			DebugLog.s("cids 2 = "+pm.cids);
		}
		
		params.add(new BasicNameValuePair("type", pm.type));
		params.add(new BasicNameValuePair("content", pm.content));
		params.add(new BasicNameValuePair("lb", ""));
		return params;
	}
	private String upLoadPicToServer(List<String> mPictureList){
		StringBuilder sb  = new StringBuilder();
		try{
			for(String pic:mPictureList){
				Bitmap smallPicture = ImageUtils.getSuitableBitmap(pic);
				Date dt = new Date();
				// The local file name is the current time in seconds.
				long  nowDate = dt.getTime()/1000;
				String Imageurl = "";
				boolean pressQ = false; // 是达到了最大的尺寸
				// Pictures above 810000 pixels get a lower save quality: with high quality
				// selected 100, or 90 when large; otherwise 90, or 80 when large. For example,
				// 1000 x 900 = 900000 pixels with high quality saves at 90.
				if(smallPicture.getHeight()*smallPicture.getWidth() > 810000){
					pressQ = true;
				}
				boolean isQualityHigh = AbaobaoApplication.pic_quality; // 是否是高质量传输
				
				Imageurl =  Utils.saveLocalPic(Imageurl, String.valueOf(nowDate), isQualityHigh?pressQ?90:100:pressQ?80:90, smallPicture); // 100==pressQ?90:100, 90 == pressQ?80:90
				String str = abaobao.postFile(token, HttpConstants.GET_API + HttpConstants.UPLOAD_PICTURE_URL_POST,
						Imageurl);
				// URLs are joined with commas; one empty response discards every URL gathered so
				// far, so the caller gets an empty result and marks the record 4.
				if(!Utils.isEmptyString(str)){
					sb.append(str).append(",");
				}else{
					sb  = new StringBuilder();
					break;
				}
			}
		}catch(OutOfMemoryError om){
			
			// Decoding a large bitmap can run out of memory; like any other exception, this yields
			// an empty result.
			sb  = new StringBuilder();
		}catch (Exception e) {
			sb  = new StringBuilder();
		}
		
		
		// The trailing comma is trimmed only past 5 characters: "a.jpg," (6) becomes "a.jpg", a
		// shorter string is returned as is, and an empty builder gives "".
		return sb.length() > 5?sb.substring(0, sb.length()-1):sb.toString();
	}
	
	/**
	 * Hands bound clients the service instance itself, so they can call put and isNetConnect
	 * directly.
	 */
	public class MessageBinder extends Binder {
		public UploadGrowthMessageService getService(){
			return UploadGrowthMessageService.this; 
		}
	}
	/**
	 * Returns true when an available active network exists, false when there is none, and also
	 * true if an exception occurs; a mobile network with cmwap extra info additionally shows a
	 * toast.
	 */
	public boolean isNetConnect(Context context) {

	    try {
	        ConnectivityManager connectivity = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);

	        if (connectivity != null) {
	        	
	            NetworkInfo netWrokInfo = connectivity.getActiveNetworkInfo();
	            if (netWrokInfo != null && netWrokInfo.isAvailable()) {

	            	if(netWrokInfo.getTypeName().equalsIgnoreCase("MOBILE"))
	            	{
	            		// 是移动网
	            		if(!Utils.isEmptyString(netWrokInfo.getExtraInfo()) && netWrokInfo.getExtraInfo().equalsIgnoreCase("cmwap"))
	            		{
	            			try {
	            				
	            				AbaobaoApplication.showShortToast(R.string.check_CMWAP);
	            				
								bWifiStatus = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
	            		}else{
	            			bWifiStatus = false;
	            		}
	            		
	            	}else{ //wifi
	            		bWifiStatus = netWrokInfo.getTypeName().equalsIgnoreCase("WIFI");   // 是WIFI
	            	}
	                return true;
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	        return true;
	    }
	    return false;

	}

	/**
	 * Returns the shared static list itself, so callers see and can change its live contents.
	 */
	public static List<GrowthRecordUploadEntity> getPmList() {
		return pmList;
	}

}
