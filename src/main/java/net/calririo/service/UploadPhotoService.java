/*
 * Queues photo entities for upload on one background thread and reports each outcome by local
 * broadcast. Clients bind to get the service instance and call put. The consumer thread takes
 * entities one at a time, posts the file synchronously, then adds the returned image URL to an
 * album through an asynchronous Gson request. onCreate starts the thread, and onDestroy cancels
 * tagged requests, clears the loop flag and interrupts the thread.
 */
package net.calririo.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import net.calririo.AbaobaoApplication;
import net.calririo.entities.PhotoInfoEntity;
import net.calririo.entities.ReturnAddPhotoEntity;
import net.calririo.http.AbaobaoGet2ApiImpl;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;
import net.calririo.utils.NetWorkUtils;
import net.calririo.utils.Utils;

public class UploadPhotoService extends Service{

	private static final String TAG = UploadPhotoService.class.getSimpleName();
	
	/**
	 * Capacity is 100, and put uses offer, so an entity arriving while 100 are waiting is dropped
	 * without blocking and without any broadcast.
	 */
	private ArrayBlockingQueue<PhotoInfoEntity> queue = new ArrayBlockingQueue<>(100);
	/**
	 * Read by the consumer loop; it is set true before the thread starts so the loop runs at least
	 * once.
	 */
	private boolean flag = false;
	private Thread thread;
	/**
	 * Holds the entity most recently taken, written only by the consumer thread.
	 */
	private PhotoInfoEntity photoInfoEntity;
	@Override
	public void onCreate() {
		super.onCreate();
		flag = true;
		// A single consumer means file posts run one after another, in queue order.
		thread = new Thread(new Consumer());
		thread.start();
		
	}
	
	class AutoUploadPhotoReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {

		}   	
    }
    
	@Override
	public IBinder onBind(Intent intent) {
		
		return new MyBinder();
	}

	public class MyBinder extends Binder{

		/**
		 * Gives bound clients direct access to put and getQueueSize on this instance.
		 */
		public UploadPhotoService getService(){
			return UploadPhotoService.this;
		}
		
	}
	
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	/**
	 * Null entities are ignored.
	 */
	public void put(PhotoInfoEntity entity){
		if(entity != null){
			queue.offer(entity);
		}
	}
	
	public void put(List<PhotoInfoEntity> list){
		if(list != null){
			for(PhotoInfoEntity entity:list){
				put(entity);
			}
		}
	}
	
	private class Consumer implements Runnable{

		@Override
		public void run() {
			Boolean bNet = AbaobaoApplication.isNetWifi; // 是否是wifi网络
			// take blocks while the queue is empty; onDestroy's interrupt wakes it, the exception
			// is caught, and the loop then exits because flag is false.
			while(flag){
				try {
					photoInfoEntity = queue.take();
					uploadPhotoToService(photoInfoEntity);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}	
	}
	
	public int getQueueSize(){
		return queue.size();
	}
	
	/**
	 * Runs on the consumer thread. No network, a missing or non-regular file, or an empty returned
	 * URL each broadcast status 3; only a non-empty URL goes on to the album step.
	 */
	private void uploadPhotoToService(final  PhotoInfoEntity entity){

		if(!NetWorkUtils.isNetConnect(getApplicationContext())){
			setUploadStatus(entity, 3);
		}else{
			File file = new File(entity.url);
			if(file.exists() && file.isFile()){
				//需要显示上传进度
				AbaobaoGet2ApiImpl abaobao = new AbaobaoGet2ApiImpl();
				String imageUrl = abaobao.postFileShowProgress(AbaobaoApplication.token, HttpConstants.GET_API+HttpConstants.UPLOAD_PICTURE_URL_POST, entity.url,entity);
				if(Utils.isEmptyString(imageUrl)){
					setUploadStatus(entity,3);
				}else{
					uploadPhotosToAlbum(entity, imageUrl);	
				}
				
			}else{
				setUploadStatus(entity,3);
			}
		}
	}
	
	/**
	 * Volley delivers both listener callbacks on the main thread, so the consumer may already be
	 * uploading the next file when this result is broadcast.
	 */
	public  void uploadPhotosToAlbum(final PhotoInfoEntity entity,final String picUrl){
		if(!NetWorkUtils.isNetConnect(getApplicationContext())){
			setUploadStatus(entity,3);
		}else{
			Map<String,String> map = new HashMap<>();
			map.put("Token", AbaobaoApplication.token);
			map.put("aid", entity.aid);
			map.put("pfiles", picUrl);
			// The map returned with the common parameters replaces the original one before the
			// request is built.
			map = HttpHelper.addCommParams(HttpConstants.URL_ALBUM_ADDPHOTOS_POST, map);
			GsonRequest<ReturnAddPhotoEntity> gsonRequest = new GsonRequest<>(
					HttpConstants.GET_API+HttpConstants.URL_ALBUM_ADDPHOTOS_POST, ReturnAddPhotoEntity.class, 
					new Response.Listener<ReturnAddPhotoEntity>(){
						@Override
						public void onResponse(ReturnAddPhotoEntity response) {
							if(response.result == 0){
								// Success reports the first id in the response's ids list as the
								// new photo's id.
								setUploadStatus(entity, 0,picUrl,response.ids.get(0));
							}else{
								setUploadStatus(entity, 3);
							}
						}
						
					}, 
					new Response.ErrorListener(){

						@Override
						public void onErrorResponse(VolleyError error) {
							setUploadStatus(entity, 3);
						}
						
					}, map);
			// Tagging with TAG lets onDestroy cancel any album request still pending.
			AbaobaoApplication.getInstance().addToRequestQueue(gsonRequest,TAG);		
		}
	}
	
	private void setUploadStatus(PhotoInfoEntity entity,int upload_status){
		Intent it=new Intent();
		it.putExtra("PhotoInfoEntity", entity);
		it.putExtra("upload_status", upload_status);
		// Counts only entities still waiting; the reported one was already removed by take, so
		// with three queued the first report shows 2.
		it.putExtra("queue_size", queue.size());
		it.setAction("net.abaobao.intent.action.albumphoto.refreshuploadstatus");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(it);
	}
	
	private void setUploadStatus(PhotoInfoEntity entity,int upload_status,String url,String id){
		Intent it=new Intent();
		it.putExtra("PhotoInfoEntity", entity);
		it.putExtra("upload_status", upload_status);
		it.putExtra("id", id);
		it.putExtra("queue_size", queue.size());
		it.setAction("net.abaobao.intent.action.albumphoto.refreshuploadstatus");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(it);
	}

	@Override
	public void onDestroy() {
		// Pending album requests are cancelled before the thread stops, so their listeners are not
		// called after shutdown.
		AbaobaoApplication.getInstance().cancelPendingRequests(TAG);
		flag = false;
		try{
			thread.interrupt();
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
