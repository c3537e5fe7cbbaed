/*
 * Vertical layout with a refresh header above a PullUpListView. It intercepts downward drags only
 * while the list is at its top and no refresh is running, grows the header to half the drag
 * distance, and on release past the header's full height calls refresh, which keeps the header
 * open and fires onRefresh. onRefreshComplete collapses it again; the load-more calls just forward
 * to the list.
 */
package net.calririo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.calririo.R;

/**
 * 下拉刷新的列表：上方是刷新头，下面是带“加载更多”尾部的mListView。
 * 列表在顶部时下拉超过刷新头高度并松手，回调onRefresh；数据回来后页面调用onRefreshComplete
 */
public class KDPullDownListView extends LinearLayout {
	public PullUpListView mListView;
	private View mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private OnRefreshListioner mListener;
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private float mDownY;
	private boolean mRefreshing;

	public KDPullDownListView(Context context) {
		this(context, null);
	}

	public KDPullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		View header = LayoutInflater.from(context).inflate(R.layout.pull_refresh_header, this, false);
		mHeaderContent = header.findViewById(R.id.pull_header_content);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.pull_header_progress);
		mHeaderHint = (TextView) header.findViewById(R.id.pull_header_hint);
		mHeaderTime = (TextView) header.findViewById(R.id.pull_header_time);
		// 60dp in pixels, e.g. 120px at density 2; a pull must pass this before a release
		// refreshes.
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The header starts collapsed, and only its inner content's height changes, so the list
		// below moves with it.
		setHeaderHeight(0);
		addView(header);
		mListView = new PullUpListView(context);
		addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setRefreshListioner(OnRefreshListioner listener) {
		mListener = listener;
		// The same listener also goes to the list, which takes the PullUpListView part of the
		// interface.
		mListView.setRefreshListioner(listener);
	}

	/** 显示刷新头并回调onRefresh */
	public void refresh() {
		// While this flag is set, onInterceptTouchEvent lets every drag through to the list, so a
		// second pull cannot start until onRefreshComplete clears it.
		mRefreshing = true;
		setHeaderHeight(mHeaderHeight);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.pull_refreshing);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	/** 刷新结束：收起刷新头，显示最后更新时间 */
	public void onRefreshComplete(String lastUpdateTime) {
		mRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderHint.setText(R.string.pull_to_refresh);
		mHeaderTime.setText(lastUpdateTime);
		mHeaderTime.setVisibility(View.VISIBLE);
		setHeaderHeight(0);
	}

	public void onLoadMoreComplete() {
		mListView.onLoadMoreComplete();
	}

	public void setMore(boolean hasMore) {
		mListView.setMore(hasMore);
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mListView.setAutoLoadMore(autoLoadMore);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Only a move more than the touch slop downward from the down point, with the list at
			// its top, is taken over; from then on the events arrive in onTouchEvent.
			return !mRefreshing && ev.getY() - mDownY > mTouchSlop && isListAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The cast applies before halving, and halving makes the header grow at half the finger's
		// speed; a 300px drag gives 150, which passes a 120px header and shows the release hint.
		int pulled = (int) (ev.getY() - mDownY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderHeight(Math.max(pulled, 0));
			mHeaderHint.setText(pulled > mHeaderHeight ? R.string.pull_release_to_refresh : R.string.pull_to_refresh);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulled > mHeaderHeight) {
				refresh();
			} else {
				setHeaderHeight(0);
			}
			break;
		}
		return true;
	}

	private boolean isListAtTop() {
		// An empty list, or one whose first row is not scrolled above the top padding, counts as
		// at the top.
		return mListView.getFirstVisiblePosition() == 0
				&& (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= mListView.getPaddingTop());
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	public interface OnRefreshListioner extends PullUpListView.OnRefreshListioner {
		void onRefresh();
	}
}
