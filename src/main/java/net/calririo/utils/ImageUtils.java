/*
 * Prepares photos for upload. A file is decoded with a power-of-two subsample, then one Matrix
 * both scales the long side down to the limit and rotates by the EXIF orientation, and a single
 * createBitmap pass applies it. The one-argument form takes its limit from the app-wide
 * pic_quality flag, where null counts as normal quality.
 */
package net.calririo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

import net.calririo.AbaobaoApplication;

/**
 * 上传前的图片处理：按长边缩小，并按拍照方向转正
 */
public class ImageUtils {

	/** 按设置的图片质量选长边：高质量 1600，普通 1000 */
	public static Bitmap getSuitableBitmap(String path) {
		return getSuitableBitmap(path, Boolean.TRUE.equals(AbaobaoApplication.pic_quality) ? 1600 : 1000);
	}

	/** 读取 path 的图片，长边不超过 maxSide */
	public static Bitmap getSuitableBitmap(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Keeps the subsampled long side at or above maxSide; a 4000 long side with limit 1000
		// passes at 2000 and 1000, stops at 500, so the sample is 4 and no scaling follows.
		while (longSide / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side > maxSide) {
			// Exact scale for what subsampling left over; a 3000 long side decodes at sample 2 to
			// 1500 and is scaled by 1000/1500 down to 1000.
			float scale = (float) maxSide / side;
			matrix.postScale(scale, scale);
		}
		int degree = readPictureDegree(path);
		if (degree != 0) {
			matrix.postRotate(degree);
		}
		// With neither scaling nor rotation the decoded bitmap is returned as is, with no copy.
		if (matrix.isIdentity()) {
			return bitmap;
		}
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can hand back the source itself, which must then stay alive rather than be
		// recycled.
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	/** 照片 EXIF 里的旋转角度 */
	private static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file or EXIF block counts as upright, so no rotation is applied.
			return 0;
		}
	}
}
