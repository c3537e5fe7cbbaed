/*
 * Shows a grid of picture paths, each with a toggle that marks it selected. Selection state comes
 * from a list the page passes in and the adapter only reads; taps flip the toggle, mirror it on
 * the image and report it to the page through the listener, which is where that list gets updated.
 */
package net.calririo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import net.calririo.R;
import net.calririo.utils.ImageManager;

/**
 * 自定义相册的图片宫格：已选的图片打勾，点击切换选中并回调页面
 */
public class CustomAlbumGridViewAdapter extends AbsViewHolderAdapter<String> {
	private final Context mContext;
	/**
	 * The caller's list, kept by reference and read with contains on every bind, so the page's
	 * changes show after the next rebind.
	 */
	private final List<String> mSelectedList;
	private OnItemClickListener mListener;

	public CustomAlbumGridViewAdapter(Context context, ArrayList<String> pictureList,
			ArrayList<String> selectedList) {
		super(context, R.layout.item_album_grid);
		mContext = context;
		mSelectedList = selectedList;
		update(pictureList);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	@Override
	protected void bindData(final int pos, final String path) {
		final ImageView image = (ImageView) getViewFromHolder(R.id.album_grid_image);
		final ToggleButton toggle = (ToggleButton) getViewFromHolder(R.id.album_grid_toggle);
		ImageManager.from(mContext).displayImage(image, path, R.drawable.camera_default, 100, 100);
		boolean selected = mSelectedList.contains(path);
		toggle.setChecked(selected);
		image.setSelected(selected);
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time this runs the toggle has already flipped itself, so isChecked is the
				// new state.
				image.setSelected(toggle.isChecked());
				if (mListener != null) {
					mListener.onItemClick(toggle, image, pos, path, toggle.isChecked());
				}
			}
		});
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton toggleButton, ImageView itemImageView, int position, String path,
				boolean isChecked);
	}
}
