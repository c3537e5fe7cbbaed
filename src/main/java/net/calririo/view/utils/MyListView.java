/*
 * ListView meant to sit inside a ScrollView. onMeasure replaces the parent's height spec with
 * AT_MOST mMaxHeight, so the list grows to fit its rows up to that cap. On each touch-down it
 * tells the registered parent whether it may intercept, based on whether the list itself can still
 * scroll.
 */
package net.calririo.view.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 放在ScrollView里的ListView：量出所有行的高度（不超过maxHeight），
 * 内容超出maxHeight时自己滚动，触摸期间不让外层ScrollView拦截
 */
public class MyListView extends ListView {
	private ScrollView mParentScrollView;
	/**
	 * Integer.MAX_VALUE >> 2 still fits in a MeasureSpec's size bits, so the default acts as no
	 * cap.
	 */
	private int mMaxHeight = Integer.MAX_VALUE >> 2;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentScrollView(ScrollView parentScrollView) {
		mParentScrollView = parentScrollView;
	}

	public void setMaxHeight(int maxHeight) {
		mMaxHeight = maxHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 只有内容超出maxHeight、自己能滚动时才不让外层拦截
		if (mParentScrollView != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			mParentScrollView.requestDisallowInterceptTouchEvent(
					canScrollVertically(1) || canScrollVertically(-1));
		}
		return super.onInterceptTouchEvent(ev);
	}
}
