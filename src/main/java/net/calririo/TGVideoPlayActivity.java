/*
 * Plays a camera stream through the shared PlayVideoUtil instance onto a GL surface. onCreate
 * builds InitStreamParams from the intent (camera "ipc_id" and an optional CloudVideoInfo) and the
 * stored login handle, chooses live or cloud playback, and starts the player with this activity as
 * its callback. The player reports start results and errors through callBack and download progress
 * through callBackProgress. Both are posted to the UI thread before they touch views. onDestroy
 * stops playback.
 */
package net.calririo;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentalix.yuanjian.family.Utils.Constants;
import com.zentalix.yuanjian.family.Utils.PersonManager;
import com.zentalix.yuanjian.family.Utils.PlayVideoUtil;
import com.zentalix.yuanjian.family.Utils.ReturnCode;
import com.zentalix.yuanjian.family.Utils.ToolUtils;
import com.zentalix.yuanjian.family.Utils.gl2.VideoGlSurfaceView;
import com.zentalix.yuanjian.family.Utils.req.InitStreamParams;

import net.calririo.entities.CloudVideoInfo;

/**
 * 同观视频播放：没有 CloudVideoInfo 时看摄像头直播，有时播放这段云存储录像
 */
public class TGVideoPlayActivity extends PortraitBaseActivity implements PlayVideoUtil.CallBackInterface {
	private ImageView mBack;
	private TextView mTitle;
	private CheckBox mSound;
	private VideoGlSurfaceView mSurface;
	private ProgressBar mLoading;
	private ProgressBar mProgress;
	private TextView mTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_tg_play);
		mBack = (ImageView) findViewById(R.id.video_tg_back);
		mTitle = (TextView) findViewById(R.id.video_tg_title);
		mSound = (CheckBox) findViewById(R.id.video_tg_sound);
		mSurface = (VideoGlSurfaceView) findViewById(R.id.video_tg_surface);
		mLoading = (ProgressBar) findViewById(R.id.video_tg_loading);
		mProgress = (ProgressBar) findViewById(R.id.video_tg_progress);
		mTip = (TextView) findViewById(R.id.video_tg_tip);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final PlayVideoUtil player = PlayVideoUtil.getInstance();
		// The check box starts from the player's current voice state, and each change is passed
		// straight to the player.
		mSound.setChecked(player.getVoiceStatus());
		mSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				player.toggleSoundSwitcher(isChecked);
			}
		});

		CloudVideoInfo info = (CloudVideoInfo) getIntent().getSerializableExtra("CloudVideoInfo");
		InitStreamParams params = new InitStreamParams();
		params.setActivity(this);
		params.setSurface(mSurface);
		params.setLoginHandle(PersonManager.getPersonManager().getLoginHandle());
		params.setIpcId(getIntent().getStringExtra("ipc_id"));
		params.setCid(1);
		Constants.PlayType type;
		// Without CloudVideoInfo the screen plays live. With it, the recording's file id is
		// passed, the title shows the start and end times, and the progress bar is shown, only in
		// this case.
		if (info == null) {
			type = Constants.PlayType.REALPLAY;
			mTitle.setText(R.string.video_play_live);
		} else {
			type = Constants.PlayType.CLOUDPLAY;
			params.setFileId(info.getId());
			mTitle.setText(getString(R.string.video_play_period, info.getStartTime(), info.getEndTime()));
			mProgress.setVisibility(View.VISIBLE);
		}
		// The same play type is stored in the params and also passed to init as its own argument.
		params.setStreamType(type);
		player.init(params, this, type);
	}

	// 开始播放的结果与播放中的错误（可能来自 SDK 的线程）
	@Override
	public void callBack(final int errorCode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both outcomes hide the loading spinner. A non-success code is turned into a
				// readable message by ToolUtils.getErrorInfo.
				mLoading.setVisibility(View.GONE);
				if (errorCode == ReturnCode.SUCCESS) {
					mTip.setText(R.string.video_play_playing);
				} else {
					mTip.setText(ToolUtils.getErrorInfo(TGVideoPlayActivity.this, errorCode));
				}
			}
		});
	}

	@Override
	public void callBackProgress(String nodeId, final int progress) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgress.setProgress(progress);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The player is a shared instance and is not owned by this activity, so it must be stopped
		// explicitly when the screen closes.
		PlayVideoUtil.getInstance().stopPlay();
		super.onDestroy();
	}
}
