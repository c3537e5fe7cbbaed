/*
 * Loads local image files into ImageViews as thumbnails through one process-wide instance. A
 * request first checks an LRU memory cache keyed by path and target size; on a miss it shows the
 * placeholder, decodes on a two-thread pool, caches the bitmap and posts it to the main thread.
 * The view's tag holds the latest requested key, so a recycled view ignores results of older
 * requests. stop() shuts the pool down, and the next displayImage call creates a new one.
 */
package net.calririo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片缩略图加载：后台线程按显示大小解码，内存缓存，加载中显示默认图
 */
public class ImageManager {

	private static ImageManager sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> mCache;
	private ExecutorService mExecutor = Executors.newFixedThreadPool(2);

	private ImageManager() {
		// Cache budget is one eighth of the heap limit, counted in kilobytes; a 256 MB heap limit
		// gives 256*1024*1024/1024/8 = 32768 KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Size is given in KB to match the budget's unit; a 400x300 ARGB_8888 bitmap has
				// 1600 row bytes, so 1600*300/1024 = 468.
				return value.getRowBytes() * value.getHeight() / 1024;
			}
		};
	}

	public static synchronized ImageManager from(Context context) {
		if (sInstance == null) {
			sInstance = new ImageManager();
		}
		return sInstance;
	}

	public void displayImage(final ImageView imageView, final String path, int defaultResId, final int width,
			final int height) {
		// The same path requested at another size gets its own cache entry and its own decode.
		final String key = path + "_" + width + "x" + height;
		imageView.setTag(key);
		Bitmap cached = mCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(defaultResId);
		if (mExecutor.isShutdown()) {
			mExecutor = Executors.newFixedThreadPool(2);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, width, height);
				// A failed decode leaves the placeholder in place and caches nothing.
				if (bitmap == null) {
					return;
				}
				mCache.put(key, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 视图已被复用来显示别的图片时不再设置
						if (key.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** 取消还没开始的加载 */
	public void stop() {
		mExecutor.shutdownNow();
	}

	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while one more halving still covers the target in both dimensions, so
		// the result is never smaller than requested; for a 4000x3000 file at 500x500, 2000x1500
		// and 1000x750 pass, 500x375 fails on height, so the sample is 4.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
