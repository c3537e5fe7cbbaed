// Stand-in for the camera SDK's GL video renderer (not served): a SurfaceView that draws each NV21 frame it is given, scaled to the view.
package com.zentalix.yuanjian.family.Utils.gl2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;

public class VideoGlSurfaceView extends SurfaceView {

	public VideoGlSurfaceView(Context context) {
		super(context);
	}

	public VideoGlSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawFrame(byte[] nv21, int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, out);
		byte[] jpeg = out.toByteArray();
		Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
		holder.unlockCanvasAndPost(canvas);
	}
}
