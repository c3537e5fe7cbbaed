/*
 * Shows the intro texts in PAGES as swipeable pages and reveals the enter button only on the last
 * one. The button's action depends on "is_from_about". When the screen was opened from the about
 * screen, it just closes. Otherwise it stores the welcomed flag and opens StartActivity before
 * closing.
 */
package net.calririo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.calririo.utils.AppSetting;

/**
 * 欢迎页：左右滑动的介绍页，最后一页“开始使用”。
 * 从关于页打开时看完即返回；否则记下已欢迎，由启动页清掉旧数据后进入登录
 */
public class WelcomeActivity extends PortraitBaseActivity implements View.OnClickListener {

	private static final int[] PAGES = { R.string.welcome_page_1, R.string.welcome_page_2, R.string.welcome_page_3 };

	private View mBtnEnter;
	private boolean mIsFromAbout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_welcome);
		mIsFromAbout = getIntent().getBooleanExtra("is_from_about", false);
		mBtnEnter = findViewById(R.id.btn_welcome_enter);
		mBtnEnter.setOnClickListener(this);

		ViewPager pager = (ViewPager) findViewById(R.id.vp_welcome);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its TextView, so identity comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(WelcomeActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(20);
				page.setText(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages, the button shows only at position 2, and it hides again if the
				// user swipes back to an earlier page.
				mBtnEnter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (!mIsFromAbout) {
			// The welcomed flag is written only on the first-run path, so replaying the intro from
			// the about screen leaves the setting untouched.
			AppSetting.getInstance(this).setWelcomed(true);
			startActivity(new Intent(this, StartActivity.class));
		}
		finish();
	}
}
