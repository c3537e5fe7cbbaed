/*
 * Screen that records a short video with the device camera, or lets the user pick one from a local
 * album, then passes the result on to a message-writing screen. The surface callbacks open the
 * camera and send message 4386 to surfaceHandler, which sets orientation and starts the preview.
 * Tapping the record button calls startRecording, which sets up the MediaRecorder and sends
 * message 4403 to prepare and start it, while MyRunnable counts down once per second. Stopping,
 * whether by tap, Home key or the countdown ending, goes through stopRecording and then opens
 * CompleteVideoActivity with request 36; its result is handled in onActivityResult.
 */
package net.calririo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.calririo.utils.FileManager;
import net.calririo.utils.HomeWatcher;
import net.calririo.utils.Utils;

@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class MakeVideoTimelineActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback{
	/**
	 * Shared between the preview path and the recorder; it is unlocked for MediaRecorder while
	 * recording and locked again in closeCamera.
	 */
	private Camera camera;
	Handler timeHandler = new Handler();
	/**
	 * A single instance that re-posts itself on timeHandler each second, so
	 * removeCallbacks(myRunnable) cancels the whole countdown.
	 */
	MyRunnable myRunnable = new MyRunnable();
	TextView txt_video_time;	
	ImageButton btn_takevideo;
	ImageView img_play;
	ImageView img_camera_close, img_camera_flash, img_trans_camera;
	Button img_find_video;
	
	SurfaceView surfaceView;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Despite the name, true only while a recording is in progress; the 4386 preview handler
	 * resets it to false.
	 */
	private boolean isPreviewRunning = false;
	private boolean isEnded = false;
	
	//录制视频Recorder
	private MediaRecorder mMediaRecorder;
	private final int maxDurationInMs = 20000;
	
	private MediaPlayer mMediaPlayer;
	
	/**
	 * Filled from Camera.getNumberOfCameras; stays 0 if that call throws an Error, which makes
	 * trans_camera refuse to switch.
	 */
	int cameraNum = 0;
	private int cameraCurrentId;
	
	AlertDialog alertDialogBack = null;
	
	public String outVideoPath, currentTime, videoSize;
	/**
	 * Seconds ticked by MyRunnable since recording began; a value above zero makes the close and
	 * back actions ask before discarding.
	 */
	int  count;
	
	//Home键监听
	private HomeWatcher mHomeWatcher;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 36 is sent by the stop paths to CompleteVideoActivity; the matching result code
		// means the user accepted the clip, so it is handed on with its path, duration and size.
		if(requestCode==36 && resultCode==36){
			if( outVideoPath != null ){
				//通知系统有文件更新了
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + outVideoPath)));
			}
			Intent intent = new Intent(this, GrowupWritemsgActivity.class);
			intent.putExtra("SEND_ATTACH_TYPE", 1);
			intent.putExtra("THE_PATH_OF_ATTACH", outVideoPath);
			intent.putExtra("THE_TIME_OF_ATTACH", currentTime);
			intent.putExtra("THE_SIZE_OF_ATTACH", videoSize);
			startActivity(intent);
			finish();
		}else if(requestCode==34 && resultCode==34){	//本地相册视频
			try{
				outVideoPath = data.getExtras().getString("THE_PATH_OF_ATTACH");
				if(!Utils.isEmptyString(outVideoPath)){
					currentTime = data.getExtras().getString("THE_TIME_OF_ATTACH");
					// Size is recomputed from the file because the album result only supplies path
					// and duration.
					videoSize = FileManager.getFileSize(outVideoPath);
					Intent intent = new Intent(this, GrowupWritemsgActivity.class);
					intent.putExtra("SEND_ATTACH_TYPE", 1);
					intent.putExtra("THE_PATH_OF_ATTACH", outVideoPath);
					intent.putExtra("THE_TIME_OF_ATTACH", currentTime);
					intent.putExtra("THE_SIZE_OF_ATTACH", videoSize);
					startActivity(intent);
					finish();
				}
			}catch(Exception e){
				String tipMsg = getString(R.string.operate_exception_please_check);
				if(e instanceof FileNotFoundException){
					tipMsg = getString(R.string.selected_file_deleted_or_readexception);
				}
				Toast.makeText(this, tipMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 从内容提供者中获取视频
	 */
	private void getPicFromContent() {
		if( !FileManager.checkSDCardExist() ){
			Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = Utils.getVideoFromSDCard(this);
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.make_video_camera);
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}
	
	
	/**
	 * 初始化Home键监听
	 */
	private void initHomeWatch(){
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

			public void onHomePressed() {
				if( isPreviewRunning ){
					doStopRecordimg();
				}
			}
			public void onHomeLongPressed() {
				if( isPreviewRunning ){
					doStopRecordimg();
				}
			}
		});
		mHomeWatcher.startWatch();
	}
		

	
	public void initFindViews() {
		img_camera_close = (ImageView)findViewById(R.id.img_camera_close);
		img_camera_flash = (ImageView)findViewById(R.id.img_camera_flash);
		img_find_video = (Button)findViewById(R.id.img_find_video);
		
		btn_takevideo = (ImageButton)findViewById(R.id.btn_takevideo);
		txt_video_time = (TextView)findViewById(R.id.txt_video_time);
		img_play = (ImageView)findViewById(R.id.img_play);
		surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
		
		try{
			cameraNum = Camera.getNumberOfCameras();
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			// Keeps the last back-facing camera index found; if none faces back, cameraCurrentId
			// stays at its default of 0.
			for(int i = 0; i < cameraNum; i++)
			{
				Camera.getCameraInfo(i, cameraInfo);
				if( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
					cameraCurrentId = i;
			}
		}catch(Error e){
			e.printStackTrace();
		}
		
		mSurfaceHolder = surfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		// Push-buffer type lets the camera and MediaRecorder draw into this surface directly.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void initViewsValue() {}

	public void initViewsEvent() {
		img_camera_flash.setOnClickListener(this);
		btn_takevideo.setOnClickListener(this);
		img_play.setOnClickListener(this);
		img_camera_close.setOnClickListener(this);
		img_find_video.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if( v.equals(img_trans_camera) ){
			trans_camera();
		}else if( v.equals(img_camera_flash) ){
			// Any flash mode other than OFF (torch, auto and so on) is switched to OFF, and OFF is
			// switched to TORCH.
			Camera.Parameters parameters = camera.getParameters();
			if(parameters.getFlashMode()!=null){
				if (camera.getParameters().getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
					//打开闪光灯
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
					img_camera_flash.setBackgroundResource(R.drawable.camera_flash);
				} else {
					//关闭闪光灯
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
					img_camera_flash.setBackgroundResource(R.drawable.camera_flash);
				}
			}
		}else if( v.equals(btn_takevideo) ){	//录制视频并保存
			// Recording is only allowed when external storage is present, since the output path
			// lives under FileManager.SDPATH_VIDEO.
			if(!FileManager.checkSDCardExist()){
				Toast.makeText(this,R.string.check_no_sdcard_please_enable_sdcard,Toast.LENGTH_SHORT).show();
				return;
			}
			if (!isPreviewRunning) {
				btn_takevideo.setImageDrawable(getResources().getDrawable(R.drawable.video_normal));
				File file = new File(FileManager.SDPATH_VIDEO);
				if(!file.exists()) { file.mkdirs();}
				// Each recording gets a fresh file name, so earlier clips are not overwritten.
				outVideoPath = FileManager.SDPATH_VIDEO + Utils.getVideoFileName();
				try {
					startRecording();
					// Resetting count before the first tick makes the display start at 00:20 and
					// lets MyRunnable re-enable the button at count 2.
					count = 0;
					timeHandler.post(myRunnable);
					// Disabled so the recording cannot be stopped before MyRunnable re-enables it
					// about two seconds in.
					btn_takevideo.setEnabled(false);
					isPreviewRunning = true;
					img_camera_close.setEnabled(false);
					img_camera_flash.setVisibility(View.GONE);
					txt_video_time.setVisibility(View.VISIBLE);
				}catch (Exception e) {
					e.printStackTrace();
					FileManager.deleteGeneratedFile(outVideoPath);
					isPreviewRunning = false;
					if (camera != null) {	
						camera.stopPreview();
					}
					timeHandler.removeCallbacks(myRunnable);
					img_camera_close.setEnabled(true);
					img_camera_flash.setVisibility(View.VISIBLE);
					Toast.makeText(this, "启动视频录制失败", 0).show();
					finish();
				}
			} else {
				doStopRecordimg();
			}
		}else if( v.equals(img_play) ){
			Intent videoIntent = turnToCompleteIntent();
			startActivityForResult(videoIntent, 36);
		}else if( v.equals(img_camera_close) ){
			// count is above zero only once a recording has ticked, so an idle screen closes
			// without asking.
			if (count > 0) {
				String abc = getString(R.string.lost_video);
				alertDialogBack = new AlertDialog.Builder(this)
				.setTitle(R.string.prompt)
				.setMessage(abc)
				.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						alertDialogBack.dismiss();
					}
				})
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create();
				alertDialogBack.show();
			}else{
				finish();
			}
		}else if(v.equals(img_find_video)){		//选择本地视频
			// A recording in progress is cancelled and its partial file deleted before the album
			// opens, so that it does not collide with the chosen video.
			if( isPreviewRunning ){	//录制中取消录制
				stopRecording();
				isPreviewRunning = false;
				timeHandler.removeCallbacks(myRunnable);
				txt_video_time.setText("");
				FileManager.deleteGeneratedFile(outVideoPath);
			}
			Intent intent = new Intent(this, VideoLocalAlbumActivity.class);
			startActivityForResult(intent, 34);
		}
	}
	
	
	/**
	 * 监听返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// When a recording exists the key is consumed and the dialog decides; otherwise
				// resources are released and the event still goes on to the default handling.
				if (count > 0) {
					String abc = getString(R.string.lost_video);
					alertDialogBack = new AlertDialog.Builder(this)
					.setTitle(R.string.prompt).setMessage(abc)
					.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							alertDialogBack.dismiss();
						}
					}).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Records the elapsed seconds before the post-increment raises count.
							currentTime = "" + count++;
							try {
								// Stopping before deletion finalises the recorder so the output
								// file can be removed; a failure to stop simply closes the screen.
								mMediaRecorder.stop();
								FileManager.deleteGeneratedFile(outVideoPath);
							} catch (Exception e) {
								finish();
							}
							releaseMediaRecorder();
							closeCamera();
							finish();
						}
					}).create();
					alertDialogBack.show();
					return true;
				}else {
					releaseMediaRecorder();
					closeCamera();
					finish();
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Extras read by CompleteVideoActivity; currentTime and videoSize are only set once
	 * stopRecording has run.
	 */
	private Intent turnToCompleteIntent(){
		Intent videoIntent = new Intent();
		videoIntent.setClass(this, CompleteVideoActivity.class);
		videoIntent.putExtra("THE_PATH_OF_VIDEO", outVideoPath);
		videoIntent.putExtra("THE_TIME_OF_VIDEO", currentTime);
		videoIntent.putExtra("THE_SIZE_OF_VIDEO", videoSize);
		videoIntent.putExtra("VIDEOTYPE", 0);
		return videoIntent;
	}
	
	public void stopRecording() {
		// Duration in whole seconds as text, for example count 7 gives "7".
		currentTime = "" + count;
		try 
		{
			mMediaRecorder.stop();
			videoSize = FileManager.getFileSize(outVideoPath);
		} 
		catch (Exception e) 
		{
			// MediaRecorder.stop throws when no valid data was written; the unusable file is
			// removed and the screen closes.
			FileManager.deleteGeneratedFile(outVideoPath);
			finish();
		}
		
		// Runs whether or not stop succeeded, so the recorder and camera are freed in both cases.
		releaseMediaRecorder();
		closeCamera( );
	}
	
	private void trans_camera() {
		// Switching is refused while recording and when fewer than two cameras are known.
		if (isPreviewRunning || cameraNum == 0 || cameraNum == 1) {
			Toast.makeText(this, R.string.one_camera, 0).show();
			return;
		}
		if (camera != null) {
			closeCamera();
		}		
		try {
			// Cycles through camera ids modulo cameraNum: with 2 cameras and current id 1 the next
			// one opened is (1 + 1) % 2 = 0.
			camera = Camera.open((cameraCurrentId + 1) % cameraNum);
			cameraCurrentId = (cameraCurrentId + 1) % cameraNum;
		} catch (Error e) {
			e.printStackTrace();
		}catch (Exception e1) {
			Toast.makeText(this, R.string.camera_used, 0).show();
			finish();
		}

		try 
		{
			// The message is posted from a worker thread but handled by surfaceHandler on the
			// thread that created it, where the preview is rebuilt for the new camera.
			new Thread(new Runnable(){

				@Override
				public void run() 
				{
					Message msg = Message.obtain();
					msg.what = 4386;
					surfaceHandler.sendMessage(msg);
				}
				
			}).start();
		} 
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Shared by the record button and the Home key listener: stops the recording, resets the
	 * controls and opens the completion screen.
	 */
	private void doStopRecordimg() {
		stopRecording();
		btn_takevideo.setImageDrawable(getResources().getDrawable(R.drawable.video_down));
		isPreviewRunning = false;
		isEnded  = true;
		timeHandler.removeCallbacks(myRunnable);
		img_camera_close.setEnabled(true);
		img_camera_flash.setVisibility(View.VISIBLE);
		txt_video_time.setText("0 ”");
		txt_video_time.setVisibility(View.GONE);
		img_camera_close.setEnabled(true);
		// isEnded was set just above, so the completion screen is always opened with request 36.
		if (isEnded) 
		{
			Intent videoIntent = turnToCompleteIntent();
			startActivityForResult(videoIntent, 36);
		}
	}
	
	
	
	private void releaseMediaRecorder(){
        if (mMediaRecorder != null) 
        {
        	// reset before release returns the recorder to idle; nulling the field makes later
        	// calls no-ops.
        	mMediaRecorder.reset();   
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
   }

	private void closeCamera() {
		if (camera != null) 
		{
			camera.setPreviewCallback(null);
			camera.stopPreview();
			// lock takes the camera back from MediaRecorder after startRecording unlocked it,
			// before it is released.
			camera.lock();
			camera.release();
			camera = null;
		}
	}
	
	public boolean startRecording()
	{
		// Calling run() rather than start() executes this body synchronously on the calling
		// thread, so its exceptions reach onClick's catch.
		new Thread()
		{
			public void run() 
			{
				mMediaRecorder = new MediaRecorder();
				if (camera != null) 
				{
					camera.stopPreview();
					// The camera must be stopped and unlocked before MediaRecorder can use it.
					camera.unlock();
					mMediaRecorder.setCamera (camera);
				}
				// Audio and video sources have to be set before setProfile, which applies the
				// output format and encoders.
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				if(Build.VERSION.SDK_INT >= 11 )
				{
					try
					{
						// Tries 480p first and falls back to the device's highest quality if no
						// 480p profile exists.
						mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
					}
					catch(Exception e)
					{
						e.printStackTrace();
						mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
					}
				}
				else
				{
			        mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
				}
				
		        // Limit of 30 MiB, that is 31,457,280 bytes.
		        mMediaRecorder.setMaxFileSize(1024*1024*30);
		        mMediaRecorder.setOutputFile(outVideoPath);
		        // Marks the clip as rotated 90 degrees, matching the portrait preview set in the
		        // 4386 handler.
		        mMediaRecorder.setOrientationHint(90);
		        Message ms = new Message();	
		        ms.what = 4403; 
		        // handleMessage is called directly rather than sent, so prepare and start happen
		        // before startRecording returns.
		        surfaceHandler.handleMessage(ms);
			}
		}.run();

		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{//set parameters
		// Each surface change re-enables the flash control, clears the timer text and rebuilds the
		// preview through message 4386.
		img_camera_flash.setEnabled(true);
		txt_video_time.setText("");
		
		try 
		{
			new Thread(new Runnable()
			{
				@Override
				public void run() 
				{
					Message msg = Message.obtain();
					msg.what = 4386;
					surfaceHandler.sendMessage(msg);
				}
			}).start();
		} 
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}
	}
	
	Handler surfaceHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// 4386 rebuilds the camera preview; 4403 attaches the surface to the recorder and
			// starts it.
			if(msg.what == 4386)
			{
				if (mSurfaceHolder.getSurface() == null)
					return;
				// A null camera here means opening it failed or it was released, so the screen
				// gives up.
				if(camera == null)
				{
					Toast.makeText(getApplicationContext(), R.string.camera_used, Toast.LENGTH_LONG).show();
					finish();
				}
				else
				{
		            Camera.Parameters pm= camera.getParameters();
		    		// setDisplayOrientation exists from API 8; older versions fall back to the raw
		    		// orientation and rotation parameters.
		    		if ( Build.VERSION.SDK_INT >= 8 ) 
		    		{
		    			camera.setDisplayOrientation(90);
		    		}
		    		else
		    		{
		    			if (MakeVideoTimelineActivity.this.getResources().getConfiguration().orientation
		    					== Configuration.ORIENTATION_PORTRAIT)
		    			{
		    				pm.set("orientation", "portrait");
		    				pm.set("rotation", 90);//竖屏
		    			}
		    			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		    			{
		    				pm.set("orientation", "landscape");
		    				pm.set("rotation", 90);//横屏
		    			}
		    		}
		    		
		            camera.setParameters(pm);
		        	if (camera != null) 
		        	{
		        		try 
		        		{
		        			camera.setPreviewDisplay(mSurfaceHolder);
		        			camera.startPreview();
		        		}
		        		catch (Throwable e)
		        		{
		        			closeCamera();
		        			e.printStackTrace();
		        		}
		        	}
		            // The preview is running but no recording is, so the recording flag is
		            // cleared.
		            isPreviewRunning = false;
				}
			}
			else if(msg.what == 4403)
			{
				if (mSurfaceHolder.getSurface() != null) 
		        	mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
	    		try 
	    		{
	    			if(mMediaRecorder != null)
	    			{
	    				// prepare must come after every setter in startRecording and before start;
	    				// an IOException is only logged.
	    				mMediaRecorder.prepare();
						mMediaRecorder.start();
	    			}
				} 
	    		catch (IOException e) 
	    		{
					e.printStackTrace();
				}
			}
		}
	};
	
    @Override
    public void surfaceCreated(SurfaceHolder holder) 
    {
    	
    	mMediaPlayer = new MediaPlayer();
        mMediaPlayer.reset();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    	
    	// The first surface creation opens the default camera and hides the flash control when the
    	// camera reports no flash mode.
    	if( this.camera == null ){//设置摄像头参数
            try{
            	camera = Camera.open();
            	Camera.Parameters pm = camera.getParameters();
            	if(pm.getFlashMode()==null){
            		img_camera_flash.setVisibility(View.GONE);
            	}else{
            		img_camera_flash.setBackgroundResource(R.drawable.camera_flash);
            	}
            }catch (Exception e) 
			{
            	e.printStackTrace();
				Toast.makeText(getApplicationContext(), R.string.camera_used, Toast.LENGTH_LONG).show();
				finish();
			}
    	}
    	else{//显示录制好的视频 
			// A local player, separate from the mMediaPlayer field, prepared on this surface with
			// the last recorded file.
			MediaPlayer mMediaPlayer = new MediaPlayer();
    		mMediaPlayer.reset();
        	mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        	try {
        		mMediaPlayer.setDataSource(outVideoPath);
        		mMediaPlayer.setDisplay(mSurfaceHolder);
        		mMediaPlayer.prepare();
        	} catch (IllegalArgumentException e) {
        		e.printStackTrace();
        	} catch (IllegalStateException e) {
        		e.printStackTrace();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
    	}
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) 
    {
    	// Once the surface is gone the recorder and camera cannot draw to it, so both are
    	// released.
    	releaseMediaRecorder();
    	closeCamera();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		
		// The watcher is created on each resume and stopped in onPause, so Home presses only count
		// while the screen is visible.
		initHomeWatch();
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		
		if( mHomeWatcher != null ){
			mHomeWatcher.stopWatch();
		}
		
		// 停止Camera预览
		if(camera!= null)
		{
			camera.stopPreview();
		}
		
		// Leaving the screen mid-recording discards the clip instead of keeping a partial one.
		if( isPreviewRunning ){	//录制中取消录制
			stopRecording();
			isPreviewRunning = false;
			timeHandler.removeCallbacks(myRunnable);
			txt_video_time.setText("");
			FileManager.deleteGeneratedFile(outVideoPath);
		}


		img_play.setVisibility(View.GONE);
		
		MobclickAgent.onPause(this);
	}
    
    protected void onDestroy() {
		super.onDestroy();
		// Cleared before the release calls that follow.
		this.surfaceHandler = null;
		releaseMediaRecorder();
		closeCamera();
	}


	class MyRunnable implements Runnable {

		@Override
		public void run() {
			// Ticks for count 0 to 20 show the remaining seconds, for example count 15 gives time
			// 5 and "00:05"; the tick with count 21 ends the recording.
			if (count <= 20) {
				if (count == 2) {
					btn_takevideo.setEnabled(true);
				}

				int time = 20 - count;

				if( time < 10 ){
					txt_video_time.setText("00:0" + time);
				}else{
					txt_video_time.setText("00:" + time);
				}

				count++;

				timeHandler.postDelayed(myRunnable, 1000);
			} else {
				// The automatic end of the countdown follows the same path as a manual stop, also
				// offering playback and the completion screen.
				stopRecording();

				btn_takevideo.setImageDrawable(getResources().getDrawable(R.drawable.video_normal));
				txt_video_time.setVisibility(View.GONE);
				img_play.setVisibility(View.VISIBLE);
				isPreviewRunning = false;
				isEnded = true;
				timeHandler.removeCallbacks(myRunnable);
				img_camera_close.setEnabled(true);

				Intent videoIntent = turnToCompleteIntent();
				startActivityForResult(videoIntent, 36);
			}
		}

	}
}
