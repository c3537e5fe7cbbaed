/*
 * Previews a recorded video before it is sent: it shows the first frame and size, plays the video
 * on a surface when the play button is tapped, and counts the remaining seconds down in the time
 * label. The MediaPlayer lives only while the surface does: surfaceCreated builds and prepares it,
 * and surfaceDestroyed and onDestroy release it. While playing, a Handler reposts MyRunnable every
 * second; completion, back and send remove it. Sending returns result code 36, while leaving via
 * back or the close button deletes the file when the video type is 0.
 */
package net.calririo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import net.calririo.utils.FileManager;

public class CompleteVideoActivity extends Activity implements SurfaceHolder.Callback{

	private static final int MAX_WIDTH = 240;
	private static final int MAX_HEIGHT = 320;
	private String videoPath;
	private SurfaceView mSurfaceView;
	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Formatted total length, put back on the label when playback completes.
	 */
	private String videoTime = "";
	private String videoSize = "";
	private TextView videoTime_text,videoSize_text;
	private ImageView video_thumbNail,play_imgView;//视频缩略图
	private Button img_back,img_send_btn;
	int videotype = 0;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.complete_video);
		// Ensures the video storage directory exists before anything uses it.
		File storeVideosDir = new File(FileManager.SDPATH_VIDEO);
		if (!storeVideosDir.exists() || !storeVideosDir.isDirectory()) {
			storeVideosDir.mkdirs();
		}
		
		Intent intentFromMake = getIntent();

		// Extras carry the path, a preformatted size text and the type; a missing type reads as 0,
		// which makes leaving the screen delete the file.
		Bundle videoInfo = intentFromMake.getExtras();
		videoPath = videoInfo.getString("THE_PATH_OF_VIDEO");
		videoSize = videoInfo.getString("THE_SIZE_OF_VIDEO");
		videotype = videoInfo.getInt("VIDEOTYPE");
		initFindViews();
		initVideoThumbNail();
		videoSize_text.setText(videoSize);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		// Push buffers are needed for MediaPlayer output on older platform versions; newer ones
		// set the type automatically.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		initViewsEvents();
	}

	public void initFindViews()
	{
		videoSize_text = (TextView)findViewById(R.id.txt_videoSize);
		videoTime_text = (TextView)findViewById(R.id.txt_videoTime);
		mSurfaceView = (SurfaceView)findViewById(R.id.surface_play);
		video_thumbNail = (ImageView)findViewById(R.id.img_video_thumbNail);
		video_thumbNail.setVisibility(View.VISIBLE);
		play_imgView = (ImageView)findViewById(R.id.play_video);
		play_imgView.setVisibility(View.VISIBLE);
		img_back = (Button)findViewById(R.id.img_camera_close);
		img_send_btn = (Button)findViewById(R.id.img_sure);
	}
	
	private void initViewsEvents()
	{
		play_imgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts only when idle: hides the thumbnail and button, and begins the
				// once-a-second countdown.
				if(!mMediaPlayer.isPlaying()){
					video_thumbNail.setVisibility(View.GONE);
					play_imgView.setVisibility(View.INVISIBLE);
					mMediaPlayer.start();
					timeHandler.post(myRunnable);
					isPlaying = true;
				}
			}
		});
		
		img_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				if(mMediaPlayer!= null && mMediaPlayer.isPlaying())
				{
					mMediaPlayer.pause();
					timeHandler.removeCallbacks(myRunnable);
					play_imgView.setVisibility(View.VISIBLE);
				}
				exitPage();
			}
		});
		
		img_send_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops playback and the countdown before returning result 36 to the caller.
				if(mMediaPlayer.isPlaying()){
					mMediaPlayer.stop();
					timeHandler.removeCallbacks(myRunnable);
					play_imgView.setVisibility(View.VISIBLE);
				}
				setResult(36);
				finish();
			}
		});
	}
	
	/**
	 * Type 0 means the file was just generated here, so backing out deletes it; the player is
	 * released before finishing.
	 */
	private void exitPage(){
		if(videotype == 0){
			FileManager.deleteGeneratedFile(videoPath);
		}
		releaseMediaPlayer();
		finish();
	}
	
	public void initVideoThumbNail() {
		// MINI_KIND asks for a small thumbnail of a representative frame; the call returns null
		// when no frame can be extracted.
		Bitmap fristFrameOfVideo = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
		video_thumbNail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		video_thumbNail.setImageBitmap(fristFrameOfVideo);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pauses playback, then leaves through exitPage just like the close button.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.pause();
				timeHandler.removeCallbacks(myRunnable);
				play_imgView.setVisibility(View.VISIBLE);
			}
			exitPage();
		}
		return false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder){
		// A fresh player is built each time the surface appears. prepare() runs synchronously, and
		// its failures are only printed.
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.reset();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mMediaPlayer.setDataSource(videoPath);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.prepare();
		}  catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		videoTime = FileManager.getVideoFileTime(mMediaPlayer, videoPath);
		videoTime_text.setText(videoTime);
		// Whole seconds of the duration; for example, 75,500 ms gives 75.
		count = mMediaPlayer.getDuration()/1000;
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Resets the countdown so the next play starts from the full length again.
				count = mMediaPlayer.getDuration()/1000;
				videoTime_text.setText(videoTime);
				timeHandler.removeCallbacks(myRunnable);
				play_imgView.setVisibility(View.VISIBLE);
				isPlaying = false;
				video_thumbNail.setVisibility(View.VISIBLE);
				play_imgView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stopping here and releasing means a recreated surface gets a new player.
		if(mMediaPlayer != null && mMediaPlayer.isPlaying())
		{
			mMediaPlayer.stop();
			timeHandler.removeCallbacks(myRunnable);
		}
		releaseMediaPlayer();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseMediaPlayer();
	}
	
	public void releaseMediaPlayer() {
		// The null check lets surfaceDestroyed and onDestroy both call this; the second call does
		// nothing.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	boolean isPlaying = false;
	/**
	 * Seconds still to show in the countdown; MyRunnable decrements it once per tick.
	 */
	int count = 0;
	private String currentTime = "";
	
	Handler timeHandler = new Handler();
	MyRunnable myRunnable = new MyRunnable();
	
	/**
	 * Formats count as m:ss and reposts itself every 1000 ms until callbacks are removed. For
	 * example, 75 shows "1:15", 65 shows "1:05", 12 shows "0:12", 7 shows "0:07", and 0 keeps
	 * showing "0:00".
	 */
	class MyRunnable implements Runnable {
		public void run() {
			// Each branch decrements only after formatting, so the first tick shows the full
			// length.
			if(count >= 60){
				currentTime = count / 60 + (count % 60 < 10 ? ":0" : ":") + count % 60;
				count--;
			}else if(count >= 10){
				currentTime = "0:" + count--; 
			}else if(count > 0){
				currentTime = "0:0" + count--; 
			}else{
				currentTime = "0:00";
			}
			videoTime_text.setText(currentTime);
			timeHandler.postDelayed(myRunnable, 1000);
		}
	}
}
