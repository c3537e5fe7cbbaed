/*
 * Shows the image URLs passed in the launching intent as a swipeable pager with a "page of total"
 * counter, back and save buttons, and a top bar that a broadcast shows or hides. onCreate runs
 * view lookup, intent reading, listener wiring and pager setup in that order, because the counter
 * and adapter need the URL array and start page read from the intent. mCurrentPosition follows the
 * page on screen and picks which URL the save button copies from the image loader's disc cache
 * into the download folder. onDestroy unregisters the receiver that onCreate registered and evicts
 * every URL in the array from the memory cache.
 */
package net.calririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import net.calririo.adapter.GestureImageAdapter;
import net.calririo.utils.DebugLog;
import net.calririo.utils.FileManager;
import net.calririo.utils.Utils;

import uk.co.senab.photoview.scrollerproxy.HackyViewPager;

public class PhotoViewActivity extends PortraitBaseActivity implements View.OnClickListener {
	private HackyViewPager mViewPager;
	/**
	 * When true the start page is forced to 0 and page changes count the total as 1.
	 */
	private boolean mIsSinglePic;
	private TextView mTvNum;
	/**
	 * Start page taken from the intent; it is only read during setup.
	 */
	private int mPosition;
	private ImageView ivBack;
	private ImageView ivSave;
	private String[] mImageUrls;
	private OperateBarBroatCast mOperateBroatCast;
	private RelativeLayout ll_top;
	/**
	 * Updated on every page selection and used to index mImageUrls when saving.
	 */
	private int mCurrentPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be found before initViewsValue and the later steps use them, and
		// initViewsValue must run before initViewPager so the array and start page are set.
		setContentView(R.layout.activity_photoview);
		initFindViews();
		initViewsValue();
		initViewsEvent();
		initViewPager();
		IntentFilter filter = new IntentFilter();
		filter.addAction("net.abaobao.photoview.operator");
		mOperateBroatCast = new OperateBarBroatCast();
		// Each broadcast with this action toggles the top bar; the receiver is unregistered in
		// onDestroy.
		registerReceiver(mOperateBroatCast, filter);
	}

	public void initFindViews() {
		mViewPager = (HackyViewPager) findViewById(R.id.gesture_image_viewpager);
		mTvNum = (TextView) findViewById(R.id.tv_num);
		ivBack = (ImageView)findViewById(R.id.iv_viewpager_back);
		ivSave = (ImageView)findViewById(R.id.iv_viewpager_save);
		ll_top = (RelativeLayout)findViewById(R.id.ll_top);
	}
	
	public void initViewsValue() {
		Intent intent = getIntent();
		mIsSinglePic = intent.getBooleanExtra("is_single_picture", false);
		if (mIsSinglePic) {
			mPosition = 0;
		}else {
			// Without a "position" extra this is -1, so the initial counter would read 0.
			mPosition = intent.getIntExtra("position", -1);
		}
		// Seeds the current page from the intent so saving works even if no page change has been
		// reported yet.
		mCurrentPosition = mPosition;
		mImageUrls = intent.getStringArrayExtra("imageUrls");
		DebugLog.d("Image", Arrays.toString(mImageUrls));
	}
	
	public void initViewsEvent() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				mCurrentPosition = i;
				// With 5 URLs and page i = 2 selected, the counter is formatted with 3 and 5; in
				// single mode or with no array the total is 1.
				int length = 1;
				if (mIsSinglePic || mImageUrls == null) {
					length = 1;
				} else {
					length = mImageUrls.length;
				}
				String title = String.format(getString(R.string.show_picture_num), i + 1, length);
				mTvNum.setText(title);
			}
			@Override
			public void onPageScrolled(int i, float v, int i2) {}
			@Override
			public void onPageScrollStateChanged(int i) {}
		});
		ivBack.setOnClickListener(this);
		ivSave.setOnClickListener(this);
	}
	
	private void initViewPager() {
		try {
			if (mIsSinglePic) {
				if (mImageUrls != null) {
					// The initial counter is set here because it is not filled in until a page is
					// selected.
					String s = String.format(getString(R.string.show_picture_num), 1, mImageUrls.length);
					mTvNum.setText(s);
				}
			} else {
				if (mImageUrls != null) {
					String s = String.format(getString(R.string.show_picture_num), mPosition + 1, mImageUrls.length);
					mTvNum.setText(s);
				}
			}
			if (mImageUrls != null) {
				mViewPager.setAdapter(new GestureImageAdapter(this, mViewPager, mImageUrls));
				// Set after the adapter, since the pager has no pages before that.
				mViewPager.setCurrentItem(mPosition);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(ivBack)) {
			finish();
		}else if (v.equals(ivSave)) {
			if (!FileManager.checkSDCardExist()) {
				Toast.makeText(this, R.string.check_no_sdcard_please_enable_sdcard, Toast.LENGTH_LONG).show();
			}else {
				try {
					// Saves the image on the page currently shown.
					String imageurl=mImageUrls[mCurrentPosition];
					if(imageurl!=null){
						String filename = Utils.transformHeadUrl(imageurl);
						// The target name comes from Utils.transformHeadUrl applied to the URL,
						// placed under the download directory.
						File file = new File(FileManager.SDPATH_IMAGE_DOWNLOAD + filename);
						// The bytes are copied from the loader's disc cache, so only an image that
						// has already been downloaded can be saved.
						File iconFile = imageLoader.getDiscCache().get(imageurl);
						if (iconFile != null) {
							if (iconFile != null && iconFile.exists()) {
								InputStream inputStream = new FileInputStream(iconFile);
								OutputStream outputStream = new FileOutputStream(file);
								FileManager.copyStream(inputStream,outputStream);
								outputStream.close();
								inputStream.close();
								Toast.makeText(getApplicationContext(), getString(R.string.picture_saved)+"：abaobao/image", Toast.LENGTH_SHORT).show();
							}else {
								// A URL that already points at local storage is reported as saved;
								// any other URL asks the user to wait for loading.
								if (imageurl.startsWith("file://") || imageurl.startsWith("/mnt/") || imageurl.startsWith("/storage/")) {
									Toast.makeText(getApplicationContext(), R.string.picture_saved, Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(getApplicationContext(), R.string.wait_pictures_loaded, Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					show_net_prompt(getString(R.string.sava_picture_fail));
				} catch (IOException e) {
					show_net_prompt(getString(R.string.sava_picture_fail));
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mOperateBroatCast != null) {
			unregisterReceiver(mOperateBroatCast);
		}
		//清除内存缓存
		if (mImageUrls != null) {
			for (String url : mImageUrls) {
				// Drops each decoded image from the shared memory cache when the viewer closes.
				MemoryCacheUtils.removeFromCache(url, imageLoader.getMemoryCache());
			}
		}
		// Removes this activity from the application's static activity list.
		if (AbaobaoApplication.sActivityList.contains(this)) {
			AbaobaoApplication.sActivityList.remove(this);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
    
	public class OperateBarBroatCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Animation animation;
			//判断当前的动画
			if (ll_top.getVisibility() == 0) {
				animation = AnimationUtils.loadAnimation(PhotoViewActivity.this, R.anim.bottom_out);
				ll_top.setVisibility(View.GONE);
			}else {
				animation = AnimationUtils.loadAnimation(PhotoViewActivity.this, R.anim.bottom_in);
				ll_top.setVisibility(View.VISIBLE);
			}
			ll_top.startAnimation(animation);
		}
	}
}
