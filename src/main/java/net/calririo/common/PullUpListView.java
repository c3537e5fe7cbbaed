/*
 * List view whose footer calls the listener's onLoadMore, guarded by two flags: mHasMore, set
 * through setMore, and mLoading, set when a load starts and cleared by onLoadMoreComplete. A load
 * starts only when more data exists, none is running and a listener is registered. After each load
 * the caller must call onLoadMoreComplete, and setMore(false) once data runs out, since completing
 * does not touch mHasMore.
 */
package net.calririo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.calririo.R;

/**
 * 底部带“加载更多”的ListView：有更多数据时显示尾部，点击尾部或滚到底部时回调onLoadMore
 */
public class PullUpListView extends ListView {
	private OnRefreshListioner mListener;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;
	private boolean mHasMore;
	private boolean mLoading;

	public PullUpListView(Context context) {
		this(context, null);
	}

	public PullUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating against this list without attaching lets the footer root's layout params
		// resolve as a list item.
		View footer = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
		mFooterContent = footer.findViewById(R.id.load_more_content);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.load_more_progress);
		mFooterText = (TextView) footer.findViewById(R.id.load_more_text);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// The footer row itself is not selectable and taps are caught only on its inner content.
		// setMore hides just that content, so the footer stays attached.
		addFooterView(footer, null, false);
		setMore(false);
	}

	public void setRefreshListioner(OnRefreshListioner listener) {
		mListener = listener;
	}

	/** 是否还有更多数据：决定尾部是否显示 */
	public void setMore(boolean hasMore) {
		mHasMore = hasMore;
		mFooterContent.setVisibility(hasMore ? View.VISIBLE : View.GONE);
	}

	/** 滚到底部时由页面调用：还有更多且不在加载中就自动开始加载 */
	public void setAutoLoadMore(boolean autoLoadMore) {
		if (autoLoadMore) {
			loadMore();
		}
	}

	public void onLoadMoreComplete() {
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText(R.string.load_more_click);
	}

	private void loadMore() {
		if (mHasMore && !mLoading && mListener != null) {
			mLoading = true;
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterText.setText(R.string.load_more_loading);
			mListener.onLoadMore();
		}
	}

	public interface OnRefreshListioner {
		void onLoadMore();
	}
}
