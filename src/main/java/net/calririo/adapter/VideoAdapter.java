/*
 * Lists cameras with their name and a state text, hiding the switch that the shared camera row
 * layout holds.
 */
package net.calririo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.calririo.R;
import net.calririo.entities.TGCameras;

/**
 * 我的视频：摄像头列表，名称加状态（离线 / 在线 / 已关闭）
 */
public class VideoAdapter extends AbsViewHolderAdapter<TGCameras> {

	public VideoAdapter(Context context, List<TGCameras> cameraList) {
		super(context, R.layout.item_camera);
		update(cameraList);
	}

	@Override
	protected void bindData(int pos, TGCameras itemData) {
		getViewFromHolder(R.id.camera_switch).setVisibility(View.GONE);
		((TextView) getViewFromHolder(R.id.camera_name)).setText(itemData.getDevice_name());
		// The online flag wins: any value other than 1 shows offline; an online camera with device
		// status 0 shows online, and any other status, such as 3, shows closed.
		int state = itemData.getOnline() != 1 ? R.string.camera_offline
				: itemData.getDevicestatus() == 0 ? R.string.camera_online : R.string.camera_closed;
		((TextView) getViewFromHolder(R.id.camera_state)).setText(state);
	}
}
