/*
 * Shows this week's course entries in a pull-to-refresh list, and pops a modal notice when the
 * activity is launched with a non-empty "MSG" extra. A short delay after the views are set up, a
 * background thread asks abaobao for the courses from this week's Monday to Sunday and stores the
 * result in courseList. It then posts a code to the main-thread handler, which passes the list to
 * the adapter and stops the refresh indicator. Both outcomes switch pull-to-refresh off, so after
 * the first reply the user cannot pull to reload.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.calririo.adapter.CourseAdapter;
import net.calririo.entities.CourseEntity;

import org.apache.http.message.BasicNameValuePair;

public class CourseActivity extends PortraitBaseActivity implements
		View.OnClickListener {
	protected static final String TAG = CourseActivity.class.getName();
	private PullToRefreshListView course_list;
	private CourseAdapter courseAdapter;
	/**
	 * The worker thread replaces this list wholesale. The adapter is built over the initial empty
	 * list and receives each new one through updateListView.
	 */
	private List<CourseEntity> courseList = new ArrayList<CourseEntity>();
	private ImageView back, ivwrite_course;
	private String MondayData, SundayData;
	private View mEmptyView;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CourseMessage.UPDATECOURSE:
				updateListView();
				course_list.onRefreshComplete();
				course_list.setMode(PullToRefreshBase.Mode.DISABLED);
				break;
			case CourseMessage.FAILURE:
				course_list.onRefreshComplete();
				course_list.setMode(PullToRefreshBase.Mode.DISABLED);
				break;
			}
		}
	};
	/**
	 * A pull gesture reruns the same load as the delayed first refresh.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			initcourseList();
		};
	};

	private AlertDialog.Builder builder;
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		init();
		initViewsEvent();
		// 显示消息对话框 (如果有)
		showMsgDialog();
	}

	/**
	 * 根据传递过来的参数决定是否显示消息对话框
	 */
	private void showMsgDialog() {
		Intent intent = getIntent();
		if (null != intent) {
			String msg = intent.getStringExtra("MSG");
			if (null != msg && !"".equals(msg)) {
				showDialog(msg);
			}
		}
	}

	protected void showDialog(String msg) {
		builder = new AlertDialog.Builder(this)
				.setCancelable(false)
				// 设置成false只能通过按钮关闭Dialog
				.setTitle(getString(R.string.course)).setMessage(msg)
				// 消息
				.setPositiveButton(R.string.OK,
						new DialogInterface.OnClickListener() {
							// Left empty because AlertDialog dismisses itself after any button
							// click.
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
		dialog = builder.create();
		dialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Checks the launch intent on every restart, so a MSG extra that is still present is shown
		// again each time the activity comes back from the stopped state.
		showMsgDialog();
	}

	/**
	 * 方法描述：findViewById
	 */
	private void init() {
		back = (ImageView) findViewById(R.id.ivIco);
		ivwrite_course = (ImageView) findViewById(R.id.ivwrite_course);
		// The write icon is hidden, but keeps its space, for role "0" or "1"; all other roles see
		// it.
		if (AbaobaoApplication.get_role.equals("0")
				|| AbaobaoApplication.get_role.equals("1")) {
			ivwrite_course.setVisibility(View.INVISIBLE);
		}
		course_list = (PullToRefreshListView) findViewById(R.id.course_list);
		courseAdapter = new CourseAdapter(CourseActivity.this, courseList);
		mEmptyView = (RelativeLayout) findViewById(R.id.empty_relat);
		course_list.setEmptyView(mEmptyView);
		course_list.setAdapter(courseAdapter);
		course_list.setOnRefreshListener(refreshListener);
		// The first load starts 200 ms after setup and shows the refreshing indicator before the
		// thread is launched.
		course_list.postDelayed(new Runnable() {
			@Override
			public void run() {
				course_list.setRefreshing(true);
				initcourseList();
			}
		}, 200);

	}

	/**
	 * 方法描述：initViewsEvent
	 */
	public void initViewsEvent() {
		back.setOnClickListener(this);
		ivwrite_course.setOnClickListener(this);
	}

	private void startOtherActivity(Class<?> cl) {
		Intent intent = new Intent(CourseActivity.this, cl);
		startActivity(intent);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getMondayOfThisWeek() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Calendar numbers Sunday 1 through Saturday 7. Subtracting one and mapping 0 to 7 makes
		// Monday 1 and Sunday 7. On a Wednesday, 4 becomes 3 and the date moves back 2 days; on a
		// Sunday it moves back 6.
		int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0)
			day_of_week = 7;
		c.add(Calendar.DATE, -day_of_week + 1);
		// The yyyy-MM-dd pattern with its dashes removed gives an eight-digit yyyyMMdd string.
		return formatter.format(c.getTime()).replace("-", "");
	}

	/**
	 * 获取本周的星期日的日期
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getSundayOfThisWeek() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0)
			day_of_week = 7;
		// Adding 7 minus day_of_week lands on the Sunday that closes the Monday-based week: a
		// Wednesday moves ahead 4 days, and a Sunday stays put.
		c.add(Calendar.DATE, -day_of_week + 7);
		return formatter.format(c.getTime()).replace("-", "");
	}

	private void initcourseList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MondayData = getMondayOfThisWeek();
				SundayData = getSundayOfThisWeek();
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("Token", token));
				params.add(new BasicNameValuePair("fromDate", MondayData));
				params.add(new BasicNameValuePair("toDate", SundayData));
				// A null result routes to FAILURE. Any non-null list counts as success, and when
				// that list has no items the list view shows the empty view.
				courseList = abaobao.getCoursePureTextList(params);
				if (courseList != null) {
					handler.sendEmptyMessage(CourseMessage.UPDATECOURSE); // 更新列表
				} else {
					handler.sendEmptyMessage(CourseMessage.FAILURE); // 失败
				}
			}
		}).start();
	}

	private void updateListView() {
		courseAdapter.updateListView(courseList);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(back)) {
			finish();
		} else if (v.equals(ivwrite_course)) {
			startOtherActivity(WriteCourseActivity.class);
		}
	}

}
