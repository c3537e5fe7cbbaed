/*
 * Lists cameras with a switch whose checked state mirrors device status 0; flipping it asks the
 * owning activity to open or close that camera. Unlike VideoAdapter it does not look at the online
 * flag.
 */
package net.calririo.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import net.calririo.R;
import net.calririo.VideoLiveSwitchActivity;
import net.calririo.entities.TGCameras;

/**
 * 视频直播开关列表：每个在线摄像头一个开关，切换时由页面开/关摄像头
 */
public class VideoLiveSwitchAdapter extends AbsViewHolderAdapter<TGCameras> {
	private final VideoLiveSwitchActivity mActivity;

	public VideoLiveSwitchAdapter(VideoLiveSwitchActivity activity, List<TGCameras> cameraList) {
		super(activity, R.layout.item_camera);
		mActivity = activity;
		update(cameraList);
	}

	@Override
	protected void bindData(int pos, final TGCameras itemData) {
		((TextView) getViewFromHolder(R.id.camera_name)).setText(itemData.getDevice_name());
		((TextView) getViewFromHolder(R.id.camera_state)).setText(
				itemData.getDevicestatus() == 0 ? R.string.camera_online : R.string.camera_closed);
		CheckBox cbSwitch = (CheckBox) getViewFromHolder(R.id.camera_switch);
		// setChecked fires any attached listener, so it is detached first; otherwise binding a
		// recycled row would call openOrCloseCamera for whichever camera the row showed before.
		cbSwitch.setOnCheckedChangeListener(null);
		cbSwitch.setChecked(itemData.getDevicestatus() == 0);
		cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mActivity.openOrCloseCamera(isChecked, itemData);
			}
		});
	}
}
