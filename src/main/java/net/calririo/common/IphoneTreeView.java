/*
 * Expandable list that draws a copy of the current group's header pinned at its top. On every
 * layout and scroll it finds the group of the first visible row, asks the adapter whether the
 * pinned header is gone, shown or being pushed up, lets the adapter fill the header view and lays
 * it out at the computed offset; dispatchDraw then paints it over the rows. Group clicks and taps
 * on the pinned header both go through toggleGroup, which expands or collapses the group and tells
 * the adapter the new state.
 */
package net.calririo.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 仿iPhone通讯录的分组列表：当前所在组的组头固定在顶部，下一组上来时被推上去；
 * 点击组或固定的组头展开/收起该组。适配器需实现IphoneTreeHeaderAdapter
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener,
		ExpandableListView.OnGroupClickListener {
	private IphoneTreeHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private float mDownY;

	public IphoneTreeView(Context context) {
		this(context, null);
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		// The header is never added as a child, so it needs layout params of its own before
		// measureChild can measure it in onMeasure.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setFadingEdgeLength(0);
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must implement IphoneTreeHeaderAdapter, or this cast throws.
		mAdapter = (IphoneTreeHeaderAdapter) adapter;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		toggleGroup(groupPosition);
		// Returning true skips the list's own expand/collapse, which toggleGroup has already done.
		return true;
	}

	private void toggleGroup(int groupPosition) {
		if (isGroupExpanded(groupPosition)) {
			collapseGroup(groupPosition);
			mAdapter.onHeadViewClick(groupPosition, 0);
		} else {
			expandGroup(groupPosition);
			mAdapter.onHeadViewClick(groupPosition, 1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeaderVisible) {
			// 点在固定组头上：收起/展开它所属的组
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mDownY = ev.getY();
				// A down inside the pinned header is consumed so the row beneath it is not
				// pressed.
				if (mDownY <= mHeaderHeight) {
					return true;
				}
			} else if (ev.getAction() == MotionEvent.ACTION_UP && mDownY <= mHeaderHeight
					&& ev.getY() <= mHeaderHeight) {
				// The group under the header is the group of the first visible row;
				// setSelectedGroup scrolls that group to the top after toggling.
				int groupPosition = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
				toggleGroup(groupPosition);
				setSelectedGroup(groupPosition);
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaderView(getExpandableListPosition(getFirstVisiblePosition()));
	}

	private void configureHeaderView(long packedPosition) {
		int groupPosition = getPackedPositionGroup(packedPosition);
		int childPosition = getPackedPositionChild(packedPosition);
		// A negative group means no group row is first visible, so no header is shown.
		if (mHeaderView == null || mAdapter == null || groupPosition < 0) {
			mHeaderVisible = false;
			return;
		}
		int state = mAdapter.getTreeHeaderState(groupPosition, childPosition);
		if (state == IphoneTreeHeaderAdapter.PINNED_HEADER_GONE) {
			mHeaderVisible = false;
			return;
		}
		int y = 0;
		if (state == IphoneTreeHeaderAdapter.PINNED_HEADER_PUSHED_UP && getChildCount() > 0) {
			int bottom = getChildAt(0).getBottom();
			// Example: with a 40px header and the first row's bottom at 25, y is -15, so the
			// header's bottom follows that row up; at a bottom of 40 or more y stays 0.
			y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
		}
		mAdapter.configureTreeHeader(mHeaderView, groupPosition, childPosition, 255);
		mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// Drawn after the rows so it sits above them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(getExpandableListPosition(firstVisibleItem));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public interface IphoneTreeHeaderAdapter {
		/**
		 * VISIBLE draws the header at offset 0; PUSHED_UP lets configureHeaderView shift it up
		 * with the first row.
		 */
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		/** 组头状态：childPosition为-1表示第一行是组本身 */
		int getTreeHeaderState(int groupPosition, int childPosition);

		/** 把固定组头设成groupPosition组的内容 */
		void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

		/** 记录组的展开(1)/收起(0)状态 */
		void onHeadViewClick(int groupPosition, int status);

		int getHeadViewClickStatus(int groupPosition);
	}
}
