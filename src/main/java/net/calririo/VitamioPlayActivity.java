/*
 * Plays the video at the "url" extra in a VideoView with standard media controls. Once the player
 * is prepared, the loading bar hides and playback starts. A playback error shows a toast and
 * closes the screen. The video is paused on pause and released on destroy.
 */
package net.calririo;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * 视频播放：播放 "url" 给出的网络地址或本地文件（file:// 或路径）
 */
public class VitamioPlayActivity extends PortraitBaseActivity {
	private VideoView mVideoView;
	private ProgressBar mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_vitamio_play);
		mVideoView = (VideoView) findViewById(R.id.video_vitamio_view);
		mLoading = (ProgressBar) findViewById(R.id.video_vitamio_loading);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mLoading.setVisibility(View.GONE);
				mVideoView.start();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(VitamioPlayActivity.this, R.string.video_play_error, Toast.LENGTH_SHORT).show();
				finish();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own.
				return true;
			}
		});
		mVideoView.setVideoPath(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onPause() {
		mVideoView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mVideoView.stopPlayback();
		super.onDestroy();
	}
}
