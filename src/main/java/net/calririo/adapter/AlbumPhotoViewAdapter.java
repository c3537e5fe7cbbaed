/*
 * Pages full-screen zoomable photos in a lockable ViewPager. Zooming in locks the pager so drags
 * pan the image instead of changing pages. A tap flips a background flag shared by all pages
 * between black and white and broadcasts an intent. Each page shows a LoadingView until its image
 * loads, and on failure it evicts the list's photo URLs from the memory cache.
 */
package net.calririo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

import net.calririo.R;
import net.calririo.common.LoadingView;
import net.calririo.entities.PhotoInfoEntity;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.scrollerproxy.HackyViewPager;

public class AlbumPhotoViewAdapter extends PagerAdapter {
	private Context mContext;
	/**
	 * Shared by every page: pages created later use whatever value the last tap left.
	 */
	private boolean isBlack = false;//判断背景是否为黑色
	private List<PhotoInfoEntity> photoList;
	private HackyViewPager viewPager;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayImageOptions;
	public AlbumPhotoViewAdapter(Context context , HackyViewPager viewPager, List<PhotoInfoEntity> photoList) {
		this.mContext = context;
		this.photoList = photoList;
		this.viewPager = viewPager;
		this.mInflater = LayoutInflater.from(context);
		
		this.imageLoader = ImageLoader.getInstance();
		// Full-size photos skip the memory cache and are cached only on disk; IN_SAMPLE_INT
		// subsamples large images on decode.
		this.displayImageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(false)
				.considerExifParams(true)
				.cacheOnDisc(true)
				.build();
		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
		// so replaced data is always redrawn.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return photoList == null ? 0 : photoList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		View imageLayout = mInflater.inflate(R.layout.item_photo_view, view, false);
		final PhotoView imageView = (PhotoView)imageLayout.findViewById(R.id.gesture_image);
		final FrameLayout frameLayout = (FrameLayout) imageLayout.findViewById(R.id.layout);
		if(isBlack) {
			frameLayout.setBackgroundColor(Color.BLACK);
		} else {
			frameLayout.setBackgroundColor(Color.WHITE);
		}
		imageView.setOnScaleListener(new PhotoView.OnPageScaleListener() {
			
			@Override
			public void onScaleEnd(float currentScale) {
				// A scale above 1 keeps the pager locked so horizontal drags pan the zoomed image;
				// at 1 or below, swiping between pages works again.
				if (currentScale > 1.f) {     
	                viewPager.setLocked(true);   
	            } else {    
	                viewPager.setLocked(false);   
	            }
			}

			@Override
			public void onScaleBegin() {
				// Locks the pager as soon as a pinch starts so the gesture is not taken as a page
				// swipe.
				viewPager.setLocked(true);
			}
		});
		
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				// Toggles the shared flag but recolours only this page's frame; other pages
				// already created keep their colour until they are recreated.
				if(isBlack) {
					isBlack = false;
					frameLayout.setBackgroundColor(Color.WHITE);
				} else {
					isBlack = true;
					frameLayout.setBackgroundColor(Color.BLACK);
				}
				// Broadcasts a fixed action on every tap so other components can react to it.
				Intent intent = new Intent("net.abaobao.photoview.operator");
				mContext.sendBroadcast(intent);
			}
		});	
		final LoadingView loadingview = (LoadingView) imageLayout.findViewById(R.id.loadingview);
		
		loadingview.setLoadingGoing();
		String picUrl = photoList.get(position).url;
		this.imageLoader.displayImage((picUrl.startsWith("http://") || picUrl.startsWith("https://"))? picUrl : "file://" + picUrl,imageView, displayImageOptions,new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// Hides the photo while it loads so only the loading indicator is visible.
				imageView.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				// Shows the failure text, removes each photo's URL from the memory cache and
				// requests garbage collection.
				loadingview.setLoadingFailure(mContext.getString(R.string.picture_download_failed));
				for(PhotoInfoEntity entity : photoList) {
                    MemoryCacheUtils.removeFromCache(entity.url, imageLoader.getMemoryCache());
                }
                System.gc();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				loadingview.setLoadingSuccess();
				imageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				// Cancellation is handled like success: the indicator stops and the image view is
				// shown again.
				loadingview.setLoadingSuccess();
				imageView.setVisibility(View.VISIBLE);
			}
			
		});
		(view).addView(imageLayout, 0);
		// The inflated layout is the page key; isViewFromObject matches it by identity and
		// destroyItem removes it.
		return imageLayout;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no pager state across configuration changes.
		return null;
	}

	/**
	 * Replaces the list without notifying; callers call notifyDataSetChanged, which rebuilds all
	 * pages through POSITION_NONE.
	 */
	public void setData(List<PhotoInfoEntity> list) {
		this.photoList = list;
	}
	
}
