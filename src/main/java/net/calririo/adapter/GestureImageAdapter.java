/*
 * Pages through an array of image URLs in a HackyViewPager, inflating one zoomable PhotoView per
 * page and loading it with Universal Image Loader. Zoom callbacks lock the pager so a zoomed image
 * can be panned without flipping pages. A tap sends a broadcast for other components to react to.
 * Each page load shows the hosting PortraitBaseActivity's loading dialog and the loader callbacks
 * dismiss it, so the context passed in must be a PortraitBaseActivity or the casts throw
 * ClassCastException.
 */
package net.calririo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.calririo.AbaobaoApplication;
import net.calririo.PortraitBaseActivity;
import net.calririo.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.scrollerproxy.HackyViewPager;

public class GestureImageAdapter extends PagerAdapter {

	private Context mContext;
	private HackyViewPager viewPager;
	private String[] mImageUrls;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public GestureImageAdapter(Context context, HackyViewPager viewPager, String[] imageUrls) {
		this.mContext = context;
		this.mImageUrls = imageUrls;
		this.viewPager = viewPager;
		this.mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the page layout returned by instantiateItem, so it can be removed
		// directly.
		container.removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return mImageUrls == null ? 0 : mImageUrls.length;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View imageLayout = mInflater.inflate(R.layout.gesture_image_item, view, false);
		final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.gesture_image);
		// keep the pager from swiping while the image is zoomed in
		imageView.setOnScaleListener(new PhotoView.OnPageScaleListener() {

			@Override
			public void onScaleBegin() {
				viewPager.setLocked(true);
			}

			@Override
			public void onScaleEnd(float scale1) {
				// A scale above 1.0 means the image is still zoomed in, so swiping stays locked;
				// at 1.0 or below the pager can page again.
				if (scale1 > 1.0f) {
					viewPager.setLocked(true);
				} else {
					viewPager.setLocked(false);
				}
			}
		});
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			
			@Override
			public void onViewTap(View tappedView, float x, float y) {
				// Broadcasts the bare action string with no extras, and any receiver registered
				// for that action handles it.
				Intent intent = new Intent("net.abaobao.photoview.operator");
				mContext.sendBroadcast(intent);
			}
		}) ;
		((PortraitBaseActivity) mContext).showLoadingDialog("");
		String picUrl = mImageUrls[position];
		imageLoader.displayImage(picUrl, imageView, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// The image stays hidden until the bitmap arrives. Complete and cancelled make it
				// visible again, while failure only dismisses the dialog and shows a toast,
				// leaving the image hidden.
				imageView.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				((PortraitBaseActivity) mContext).dismissLoadingDialog();
				AbaobaoApplication.showShortToast(R.string.picture_download_failed);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				((PortraitBaseActivity) mContext).dismissLoadingDialog();
				imageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				((PortraitBaseActivity) mContext).dismissLoadingDialog();
				imageView.setVisibility(View.VISIBLE);
			}
		});
		view.addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the inflated layout itself as
		// the page key.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the adapter saves nothing for the pager to restore, and
		// restoreState is empty to match.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
