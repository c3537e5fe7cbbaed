/*
 * Hosts three fragment tabs (service, search, person) in a FragmentTabHost whose content goes into
 * R.id.container. Three parallel arrays hold, at the same index, each tab's fragment class, icon
 * selector and label string. initView styles the tab bar and adds one tab per index, building each
 * indicator view with getTabItemView.
 */
package net.calririo.o2o;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import net.calririo.R;

public class O2OMainActivity extends FragmentActivity {

	/**
	 * All three arrays must keep the same length and order. The loop is bounded by this array, so
	 * a shorter icon or label array would throw ArrayIndexOutOfBoundsException.
	 */
	private Class<?> fragmentArray[] = { O2OServiceFragment.class,
			O2OSearchFragment.class, O2OPersonFragment.class };

	// 图片标题
	private int mImageViewArray[] = { R.drawable.o2otab_service_selector,
			R.drawable.o2otab_search_selector,
			R.drawable.o2otab_person_selector };

	// textview标题
	private int mTextviewArray[] = { R.string.o2o_tabservice,
			R.string.o2o_tabsearch, R.string.o2o_tabperson };

	private LayoutInflater layoutInflater;
	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.o2omain);
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		// 实例化布局对象
		layoutInflater = LayoutInflater.from(this);
		// 实例化TabHost对象，得到TabHost
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call. It ties the host to the fragment manager and to
		// the container that swaps fragments.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.container);

		TabWidget mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		mTabWidget.setBackgroundColor(Color.WHITE);
		// setShowDividers only exists from API 11, so this check guards the call and justifies the
		// NewApi suppression.
		if (Build.VERSION.SDK_INT > 10)
			mTabWidget.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		mTabWidget.setGravity(Gravity.CENTER_VERTICAL);
		// 得到fragment的个数
		for (int i = 0; i < fragmentArray.length; i++) {
			// The label text doubles as the tab's tag, so the labels must be distinct.
			TabHost.TabSpec taSpec = mTabHost.newTabSpec(getString(mTextviewArray[i]))
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(taSpec, fragmentArray[i], null);
		}
	}

	/**
	 * 获取Tab按钮
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.o2otab_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.tabimageview);
		imageView.setImageResource(mImageViewArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.tabtextview);
		textView.setText(getString(mTextviewArray[index]));

		return view;
	}
}
