package net.calririo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.calririo.PhotoViewActivity;
import net.calririo.R;
import net.calririo.entities.ExpandEntity;
import net.calririo.entities.GrowthRecordEntity;
import net.calririo.interfaces.Listener;
import net.calririo.utils.Utils;

public class GrowupPicsGridAdapter extends BaseAdapter {
	private Context mContext = null;
	private ExpandEntity mExpandEntity = null;
	protected ImageLoader imageLoader = null;
	GrowthRecordEntity entity;
	DisplayImageOptions options;

	/**
	 * Leaves entity and options null, so cells render through showData with no display options;
	 * nid is not stored.
	 */
	public GrowupPicsGridAdapter(Context context, ExpandEntity exEntiity, int nid){
		this.mContext = context;
		this.mExpandEntity = exEntiity;
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Casts the context to Activity, so this constructor needs an Activity context; it builds
	 * rounded-corner display options with a radius of 20.
	 */
	public GrowupPicsGridAdapter(Context context, ExpandEntity exEntiity,
			GrowthRecordEntity growthRecordEntity) {
		this.mContext = context;
		this.mExpandEntity = exEntiity;
	
		this.entity = growthRecordEntity;
		DisplayMetrics metric = new DisplayMetrics();
	    ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(20)).build();

	}

	/**
	 * The grid has zero cells when there is no entity or no URL array.
	 */
	public int getCount() {
		if (mExpandEntity == null || mExpandEntity.getUrlArr() == null) {
			return 0;
		} else {
			return mExpandEntity.getUrlArr().length;
		}
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.growup_pics_grid_item,
					null);
			holder = new ViewHolder();
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_picture);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position always lies within the URL array, because getCount used that array's
		// length.
		String picUrl = mExpandEntity.getUrlArr()[position];

		if (entity != null) {
			 showTempData(position,holder,picUrl);
		} else {
			 showData(position,holder,picUrl);
		}

		return convertView;
	}

	private void showData(final int position, ViewHolder holder, String picUrl) {

		if (Utils.isEmptyString(picUrl)) {
			holder.ivPicture.setVisibility(View.GONE);
		} else if (!(picUrl.toLowerCase().endsWith(".mp4")||picUrl.toLowerCase().endsWith(".3gp"))) {
			String picUrl_small = "";
			if (picUrl.startsWith("http")) {
				picUrl_small = picUrl;
			}else if (picUrl.startsWith("/storage/")
					|| picUrl.startsWith("/mnt/")) {
				picUrl_small =  "file://"+ picUrl;
			}else{
				picUrl_small = picUrl.replace("/600/", "/alumb170/");
			}
				
			holder.ivPicture.setVisibility(View.VISIBLE);
			imageLoader.displayImage(picUrl_small, holder.ivPicture, options);
		}

		holder.ivPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// Notifies the shared Listener before launching the viewer.
					Listener.getInstance().OnReturnPrivateListener(0, 3, null);

					Intent intent = new Intent(mContext,
							PhotoViewActivity.class);
					intent.putExtra("is_single_picture", false);
					intent.putExtra("position", position);
					// build the full-size image urls
					String[] sourceimageUrls = null;
					if (mExpandEntity != null && mExpandEntity.getUrlArr() != null) {
						sourceimageUrls = new String[mExpandEntity.getUrlArr().length];
						int j = mExpandEntity.getUrlArr().length;
						String uu;
						for (int i = 0; i < j; i++) {
							if (mExpandEntity.getUrlArr()[i].startsWith("http")) {
								uu = mExpandEntity.getUrlArr()[i].replace("/600/", "/source/");
							} else {
								uu = "file://" + mExpandEntity.getUrlArr()[i];
							}
							sourceimageUrls[i] = uu;
						}
					}

					intent.putExtra("imageUrls", sourceimageUrls);
					mContext.startActivity(intent);
				} catch (Exception excp) {
					excp.printStackTrace();
					Toast.makeText(mContext, R.string.loading_picture_please_wait, 0).show();
				}
			}
		});

	}

	private void showTempData(final int position, ViewHolder holder, String picUrl) {

		String pPicUrl = picUrl;
		if (Utils.isEmptyString(pPicUrl)) {
			holder.ivPicture.setVisibility(View.GONE);
		} else if (!(pPicUrl.endsWith(".mp4")||pPicUrl.endsWith(".3gp"))) {
			if (pPicUrl.startsWith("/storage") || pPicUrl.startsWith("/mnt/")) {
				pPicUrl =  "file://"+ pPicUrl;
			}
			holder.ivPicture.setVisibility(View.VISIBLE);
			imageLoader.displayImage(pPicUrl, holder.ivPicture);
		}

		holder.ivPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {

					// This click handler matches the one in showData.
					Listener.getInstance().OnReturnPrivateListener(0, 3, null);

					Intent intent = new Intent(mContext,
							PhotoViewActivity.class);
					intent.putExtra("is_single_picture", false);
					intent.putExtra("position", position);
					// build the full-size image urls
					String[] sourceimageUrls = null;

					if (mExpandEntity != null && mExpandEntity.getUrlArr() != null) {
						sourceimageUrls = new String[mExpandEntity.getUrlArr().length];
						int j = mExpandEntity.getUrlArr().length;
						String uu;
						for (int i = 0; i < j; i++) {
							if (mExpandEntity.getUrlArr()[i].startsWith("http")) {
								uu = mExpandEntity.getUrlArr()[i].replace("/600/", "/source/");
							} else {
								uu = "file://" + mExpandEntity.getUrlArr()[i];
							}
							sourceimageUrls[i] = uu;
						}
					}

					intent.putExtra("imageUrls", sourceimageUrls);
					mContext.startActivity(intent);
				} catch (Exception excp) {
					excp.printStackTrace();
					Toast.makeText(mContext, R.string.loading_picture_please_wait, 0).show();
				}
			}
		});

	}

	/**
	 * Holds the cell's single image view and is stored as the cell's tag.
	 */
	class ViewHolder {
		ImageView ivPicture;
	}
}
