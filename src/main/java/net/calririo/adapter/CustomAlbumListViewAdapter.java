/*
 * Shows one row per album map, reading the keys id, name, count and path from each HashMap.
 * getView recycles rows through a tagged ViewHolder, shortens slash-separated names, and formats
 * the count through the custom_album_pic_count string. For the cover it picks either the bundled
 * camera_default drawable or an ImageManager load.
 */
package net.calririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.calririo.R;
import net.calririo.utils.ImageManager;

public class CustomAlbumListViewAdapter extends BaseAdapter {
	private final static String TAG = CustomAlbumListViewAdapter.class
			.getSimpleName();
	private Context mContext;
	private List<HashMap<String, String>> mList;

	public CustomAlbumListViewAdapter(Context context,
			List<HashMap<String, String>> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.custom_album_list_item, null);
			holder = new ViewHolder();
			holder.ivClassImage = (ImageView) convertView
					.findViewById(R.id.iv_class_image);
			holder.tvClassId = (TextView) convertView
					.findViewById(R.id.tv_class_id);
			holder.tvClassName = (TextView) convertView
					.findViewById(R.id.tv_class_name);
			holder.tvClassCount = (TextView) convertView
					.findViewById(R.id.tv_class_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvClassId.setText(mList.get(position).get("id"));
		// Names with more than two slash segments show only the last one. "a/b/c" splits into
		// three parts and shows "c", while "/sdcard" splits into two parts and is shown whole.
		String[] nameStr = mList.get(position).get("name").split("/");
		if (nameStr.length > 2) {
			holder.tvClassName.setText(nameStr[nameStr.length - 1]);
		} else
			holder.tvClassName.setText(mList.get(position).get("name"));
		String count = String.format(
				mContext.getString(R.string.custom_album_pic_count),
				mList.get(position).get("count"));
		holder.tvClassCount.setText(count);
		final String path;
		if (mList != null && mList.size() > position) {
			path = mList.get(position).get("path");
		} else {
			// This fallback contains "default", so the check below shows the bundled image.
			path = "camera_default";
		}
		// Any path containing the substring "default" is treated as having no cover and gets the
		// bundled drawable. Other paths go through ImageManager, with camera_default passed
		// alongside them.
		if (path.contains("default")) {
			holder.ivClassImage.setImageResource(R.drawable.camera_default);
		} else
			ImageManager.from(mContext).displayImage(holder.ivClassImage, path,
					R.drawable.camera_default, 100, 100);
		return convertView;
	}

	/**
	 * Only swaps the reference, so callers must call notifyDataSetChanged afterwards for the
	 * ListView to redraw.
	 */
	public void setDataSet(List<HashMap<String, String>> list) {
		this.mList = list;
	}

	class ViewHolder {
		ImageView ivClassImage;
		TextView tvClassId;
		TextView tvClassName;
		TextView tvClassCount;
	}
}
