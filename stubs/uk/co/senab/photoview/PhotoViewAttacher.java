// Stand-in for PhotoView's PhotoViewAttacher (the served photoview 1.2.4 lacks what the adapters call): only the tap listener PhotoView reports to.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
