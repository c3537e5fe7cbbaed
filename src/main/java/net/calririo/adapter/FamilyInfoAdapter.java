/*
 * Lists family members from StudentInfoEntity records, each row showing a name and a head image
 * loaded from getHurl through the shared Universal Image Loader instance. The name gets a father
 * or mother suffix from string resources, depending on the record's type code. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package net.calririo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import net.calririo.R;
import net.calririo.entities.StudentInfoEntity;

public class FamilyInfoAdapter extends BaseAdapter {
	private final static String TAG = FamilyInfoAdapter.class.getSimpleName();
	private Context mContext;
	private List<StudentInfoEntity> mFamilyInfoList;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayImageOptions;

	public FamilyInfoAdapter(Context context, List<StudentInfoEntity> familyInfoList) {
		this.mContext = context;
		this.mFamilyInfoList = familyInfoList;
		imageLoader = ImageLoader.getInstance();
		// Uses the portrait drawable while loading, for an empty URL and on failure. RGB_565 uses
		// two bytes per pixel instead of ARGB_8888's four, IN_SAMPLE_INT downsamples by
		// whole-number factors, and images are cached on disc only, not in memory.
		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.portrait)
				.showImageOnFail(R.drawable.portrait)
				.showImageOnLoading(R.drawable.portrait)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(false).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return mFamilyInfoList == null ? 0 : mFamilyInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFamilyInfoList == null ? null : mFamilyInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.family_info_list_item, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		mFamilyInfoList.get(position).getPid();
		String headUrl = mFamilyInfoList.get(position).getHurl();
		// Runs on every bind, including recycled rows, so a reused ImageView is pointed at this
		// position's URL instead of the previous one's.
		imageLoader.displayImage(headUrl, holder.ivHead, displayImageOptions);
		// Type "1" appends the family_father string after a space and "2" appends family_mother.
		// Any other value, null included, shows the bare name, since equals is called on the
		// literal.
		if ("1".equals(mFamilyInfoList.get(position).getType())) {
			holder.tvName.setText(mFamilyInfoList.get(position).getName() + " "
					+ mContext.getString(R.string.family_father));
		} else if ("2".equals(mFamilyInfoList.get(position).getType())) {
			holder.tvName.setText(mFamilyInfoList.get(position).getName() + " "
					+ mContext.getString(R.string.family_mother));
		} else {
			holder.tvName.setText(mFamilyInfoList.get(position).getName());
		}

		return convertView;
	}

	class ViewHolder {
		ImageView ivHead;
		TextView tvName;
	}
}
