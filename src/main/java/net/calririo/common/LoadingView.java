/*
 * Shows one of three page-load states by toggling visibility on itself and its spinner.
 * setLoadingGoing shows both with a message, setLoadingFailure shows only the message, and
 * setLoadingSuccess hides the whole view. Each state call sets every visibility it relies on, so
 * the calls may come in any order.
 */
package net.calririo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.calririo.R;

/**
 * 页面加载状态：加载中（转圈+文字）、成功（隐藏自己）、失败（只显示失败文字）
 */
public class LoadingView extends LinearLayout {
	private ProgressBar mProgressBar;
	private TextView mTextView;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context);
		mTextView = new TextView(context);
		// Padding is given in raw pixels, not scaled by screen density.
		mTextView.setPadding(16, 0, 16, 0);
		addView(mProgressBar);
		addView(mTextView);
	}

	public void setLoadingGoing() {
		setLoadingGoing(getContext().getString(R.string.tips_data_loading));
	}

	public void setLoadingGoing(String msg) {
		setVisibility(View.VISIBLE);
		// Re-shows the spinner that an earlier failure state hid.
		mProgressBar.setVisibility(View.VISIBLE);
		mTextView.setText(msg);
	}

	public void setLoadingSuccess() {
		setVisibility(View.GONE);
	}

	public void setLoadingFailure() {
		setLoadingFailure(getContext().getString(R.string.common_loading_fail));
	}

	public void setLoadingFailure(String msg) {
		setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mTextView.setText(msg);
	}
}
