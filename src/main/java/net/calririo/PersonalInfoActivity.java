/*
 * Shows a profile page for the user named by the Intent's uid, either a parent card with phone and
 * family list or, for a teacher, a paged pull-to-refresh list of growth records that can be
 * commented on. onCreate picks the layout from isLookTeacher, binds views and listeners, and
 * initViewsValue derives mTypeFlag before starting the first load. getPersonalInfo fetches on a
 * worker thread, writes its results into fields and posts a result code to mHandler, which redraws
 * on the main thread through notifyFamilyDataSetChanged or notifyTeacherDataSetChanged. Commenting
 * has its own path: OnReturnPrivateChanged opens the input row and sets selectedPosition, then a
 * send thread posts to mSendCommentsHandler.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.calririo.adapter.FamilyInfoAdapter;
import net.calririo.adapter.GrowupAdapter;
import net.calririo.common.KDPullDownListView;
import net.calririo.entities.CommentEntity;
import net.calririo.entities.GrowthRecordEntity;
import net.calririo.entities.StudentInfoEntity;
import net.calririo.entities.TeacherInfoEntity;
import net.calririo.entities.UserEntity;
import net.calririo.interfaces.Listener;
import net.calririo.interfaces.OnReturnGrownListener;
import net.calririo.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 个人信息页面
 * 
 */
public class PersonalInfoActivity extends PortraitBaseActivity implements
		OnClickListener, KDPullDownListView.OnRefreshListioner,
		OnScrollListener, OnTouchListener, OnReturnGrownListener {
	private ImageView mIvBack, mIvHead, mIvPhone;

	private RelativeLayout mRlInputMode, mRlRootLayout, mRlGuideTeacherPhone;
	// 发送消息
	private Button mBtnSend, mIvSendMsg;

	// 评论输入框
	private EditText mEtMsg;

	/**
	 * Tapping the title closes the page the same way the back icon does.
	 */
	TextView tv_title;

	private TextView mTvName, mTvRole, mTvClass, mTvPhoneNum, mTvParentLabel,
			mTvBabyLabel;

	/**
	 * mRecordListView is only found when isLookTeacher is set; it is the ListView inside
	 * mPullDownView, so every use outside that mode must tolerate null.
	 */
	private ListView mParentListView, mRecordListView;

	private KDPullDownListView mPullDownView;

	// 整个用户信息的Entity
	private TeacherInfoEntity mTeacherInfoEntity;

	// 班级名称
	private String mTargetGroupName;
	// 目标用户的uid
	private String mTargetUid; // 目标用户的sname
	/**
	 * mTargetUid, mTargetSname and mTargetGroupName come straight from Intent extras in
	 * initViewsValue; the group name is also copied onto the loaded teacher entity.
	 */
	private String mTargetSname;
	// 家长信息Map
	private Map<String, List<StudentInfoEntity>> mFamilyInfoMap;

	// 宝贝成长的新纪录，上拉时会加载这个变量
	private List<GrowthRecordEntity> mNewRecordList;
	// 老师所发布的成长记录的集合
	private List<GrowthRecordEntity> mTeacherGrowthRecordList;
	// 正在加载的布局
	private LinearLayout mLlLoading;
	// 是否是查看父亲
	private boolean mIsLookFather;

	/**
	 * Chooses the teacher layout and is the only switch that creates the pull list, comment input
	 * and phone guide overlay.
	 */
	private boolean mIsLookTeacher;

	// 一页数量
	private int mPageCount = 20;

	// 开始记录 :0
	private int mPageIndex = 0;

	/** 评论的Entity */
	private CommentEntity mCommentEntity;

	// 请求服务器锁
	private Object mCommunicateServerLock = new Object();

	// 页面类型标记
	private String mTypeFlag = "-1";
	// 用户uid
	private String mUid = "-1";

	// 发布状态
	private String mType;

	/**
	 * mType and mPtype are sent as the type and ptype parameters of every growth-record request;
	 * they are only assigned in the mTypeFlag "4" branches, so other modes send null for them.
	 */
	private String mPtype;

	// 电话弹出菜单
	private Dialog mCallPhoneDialog;

	// 处理doInBackground结果的handler
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// Runs on the main thread after each getPersonalInfo request. It always hides the loading
		// view and ends the pull list's refresh and load-more states first, then acts on the code:
		// 1 first page done, 2 more records arrived, -3 no more records, -2 load-more failed, -1
		// first load failed, 111 no network.
		@Override
		public void handleMessage(Message msg) {
			mLlLoading.setVisibility(View.GONE);
			updateRefresh();

			switch (msg.what) {
			case 1:
				// The flag decides which field the worker filled: "1" and "3" fill mFamilyInfoMap,
				// "2" and "4" fill mTeacherInfoEntity and, for "4", mTeacherGrowthRecordList.
				if ("1".equals(mTypeFlag) || "3".equals(mTypeFlag)) {
					notifyFamilyDataSetChanged();
				} else if ("2".equals(mTypeFlag) || "4".equals(mTypeFlag)) {
					notifyTeacherDataSetChanged();
					// 没有成长记录时隐藏加载更多
					if (mTeacherGrowthRecordList == null
							|| (mTeacherGrowthRecordList != null && mTeacherGrowthRecordList
									.size() == 0)) {
						// With no records at all the load-more footer is switched off so an empty
						// list does not keep paging.
						hiddenMore();
					}
				}
				break;
			case 2:
				if (mNewRecordList != null && mNewRecordList.size() > 0) {
					// New page records are appended to the list the adapter already holds, so
					// notifyTeacherDataSetChanged only needs to rebind, not rebuild.
					mTeacherGrowthRecordList.addAll(mNewRecordList);
				}
				notifyTeacherDataSetChanged();
				break;
			case -3:
				notifyTeacherDataSetChanged();
				hiddenMore();
				break;
			case -2:
				// onLoadMore advanced the page index before the request; stepping it back means
				// the next load-more asks for the same range again, e.g. a failed page 1 (20 to
				// 39) is retried as 20 to 39.
				mPageIndex--;
				show_net_prompt(getString(R.string.conn_timeout));
				break;
			case -1:
				show_net_prompt(getString(R.string.conn_timeout));
				break;
			case 111:
				show_net_prompt(getString(R.string.no_connection));
				break;
			}
		}

	};

	// 延时执行任务的handler
	Handler mDelayExeHandler = new Handler() {
		// This handler is only used for postDelayed in onRefresh and onLoadMore; its own messages
		// are ignored.
		public void handleMessage(android.os.Message arg0) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// 当前正在查看父亲，那么当前页面显示的是父亲的数据，反之，显示的是母亲的数据
		mIsLookFather = intent.getBooleanExtra("isLookFather", false);
		// 当前是否正在查看老师
		mIsLookTeacher = intent.getBooleanExtra("isLookTeacher", false);

		// The layout must be chosen before initFindViews, since the teacher-only views exist only
		// in the teacher layout.
		if (mIsLookTeacher) {
			setContentView(R.layout.activity_personalinfo_teacher);
		} else {
			setContentView(R.layout.activity_personalinfo_parent_xxxxx);
		}
		initFindViews();

		initViewsEvent();

		initViewsValue();

	}

	/**
	 * 初始化控件
	 */
	public void initFindViews() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);

		mRlRootLayout = (RelativeLayout) findViewById(R.id.rl_top);

		mIvHead = (ImageView) findViewById(R.id.iv_head);

		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvRole = (TextView) findViewById(R.id.tv_role);
		mTvClass = (TextView) findViewById(R.id.tv_class);
		mIvPhone = (ImageView) findViewById(R.id.iv_phone);
		mTvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
		tv_title = (TextView) findViewById(R.id.tv_title);

		mParentListView = (ListView) findViewById(R.id.lv_parent);
		mTvParentLabel = (TextView) findViewById(R.id.tv_parent_label);
		mTvBabyLabel = (TextView) findViewById(R.id.tv_baby_label);
		mIvSendMsg = (Button) findViewById(R.id.iv_send_msg);

		// Views found here are null in the parent layout, and later code checks mIsLookTeacher or
		// null before touching them.
		if (mIsLookTeacher) {
			mPullDownView = (KDPullDownListView) findViewById(R.id.pull_list);
			mRecordListView = mPullDownView.mListView;
			// 输入框容器
			mRlInputMode = (RelativeLayout) findViewById(R.id.rl_input_mode);
			// 发送评论的按钮
			mBtnSend = (Button) findViewById(R.id.btn_send);
			// 输入框
			mEtMsg = (EditText) findViewById(R.id.et_textmessage);

			mRlGuideTeacherPhone = (RelativeLayout) findViewById(R.id.rl_guide_teacher_phone);
		}

		mLlLoading = (LinearLayout) findViewById(R.id.ll_loading);

	}

	public void initViewsEvent() {

		mIvBack.setOnClickListener(this);

		tv_title.setOnClickListener(this);

		mIvPhone.setOnClickListener(this);

		mIvSendMsg.setOnClickListener(this);

		if (mIsLookTeacher) {
			// Scroll and touch listeners on the record list drive auto load-more and close the
			// comment input when the user touches the list.
			mRecordListView.setFastScrollEnabled(true);
			mRecordListView.setScrollingCacheEnabled(true);

			mRecordListView.setOnScrollListener(this);

			mRecordListView.setOnTouchListener(this);

			if (mPullDownView != null) {
				mPullDownView.setRefreshListioner(this);
			}

			mBtnSend.setOnClickListener(this);

			mRlGuideTeacherPhone.setOnClickListener(this);
		}
	}

	public void initViewsValue() {

		Intent intent = getIntent();
		mTargetUid = intent.getStringExtra("uid");
		mTargetSname = intent.getStringExtra("sname");
		mTargetGroupName = intent.getStringExtra("groupName");
		mTvClass.setText(mTargetGroupName);

		// The uid and t preferences are stored by other code; "-1" is the fallback when absent.
		// Comparing the stored uid with the target decides whether the page shows the viewer's own
		// data.
		String currentUid = preferences.getString("uid", "-1");
		String t = preferences.getString("t", "-1");
		// Resulting flags: t "0" gives "1" for self and "2" for others; any other t gives "4" for
		// self or when viewing a teacher, and "3" otherwise.
		if ("0".equals(t)) {
			if (currentUid.equals(mTargetUid)) { // 是查看自己的信息
				mUid = mTargetUid;
				mTypeFlag = "1";
			} else {
				mUid = mTargetUid;
				mTypeFlag = "2";
			}
		} else {
			//是查看自己的信息
			if (currentUid.equals(mTargetUid)) {
				mType = "1";
				mPtype = "0";
				mUid = mTargetUid;
				mTypeFlag = "4";
			} else if(mIsLookTeacher){
				//家长查看班里老师的详细信息
				mType = "4";
				mPtype = "0";
				mUid = mTargetUid;
				mTypeFlag = "4";
			} else {
				mUid = mTargetUid;
				mTypeFlag = "3";
			}
		}

		if (mIsLookTeacher) {
			SharedPreferences mSharedPreferences = getSharedPreferences(
					"abaobao_bling", MODE_PRIVATE);
			Boolean b = mSharedPreferences.getBoolean(
					"isfirst_guide_teacher_phone", true);
			// The phone guide overlay stays on every visit until the user taps it, which stores
			// false under isfirst_guide_teacher_phone.
			if (b) {
				mRlGuideTeacherPhone.setVisibility(View.VISIBLE);
			}
		}

		mLlLoading.setVisibility(View.VISIBLE);
		// 先加载第一页
		mPageIndex = 0;
		// First page covers records 0 to 19 inclusive, because to is mPageCount - 1.
		getPersonalInfo(1, mPageIndex, mPageCount - 1);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mIvBack) || v.equals(tv_title)) {
			finish();

		} else if (v.equals(mIvPhone)) {
			// This toast is what mIvPhone does until notifyFamilyDataSetChanged replaces its
			// listener with one that opens the call dialog.
			Toast.makeText(this, R.string.call_telephone, Toast.LENGTH_SHORT).show();

		} else if (v.equals(mIvSendMsg)) {
			sendMessage();
		} else if (v.equals(mBtnSend)) {
			// Blank input is ignored; the post goes to a background thread because sendComments
			// performs network work.
			if (!Utils.isEmptyString(mEtMsg.getText().toString())) { // 发表成长记录的评论
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						try {
							if (!isNetConnect(PersonalInfoActivity.this)) {
								msg.what = 111;
							} else {
								abaobao = getInstance();

								List<BasicNameValuePair> params = getInstanceParamsByToken();
								String ptype;
								// ptype is "0" when UserMold is 2 and get_role is not "0";
								// otherwise the stored isSelectIdentity value is sent, 1 when
								// unset.
								if (AbaobaoApplication.UserMold == 2) {
									if (!"0".equals(AbaobaoApplication.get_role)) {
										ptype = "0";
									} else {
										ptype = preferences.getInt(
												"isSelectIdentity", 1) + "";
									}
								} else {
									ptype = preferences.getInt(
											"isSelectIdentity", 1) + "";
								}

								// The record addressed is mTeacherGrowthRecordList at
								// selectedPosition, which OnReturnPrivateChanged set when the
								// input row was opened.
								params.add(new BasicNameValuePair("ptype", ptype));
								
								
								// 发评论传nid
								params.add(new BasicNameValuePair("nid",
										mTeacherGrowthRecordList
												.get(selectedPosition)
												.getNid()
												+ ""));
								// 评论内容
								params.add(new BasicNameValuePair("content",
										mEtMsg.getText().toString()));
								// 评论对象
								String uids = mTeacherGrowthRecordList
										.get(selectedPosition).getUid()
										+ ","
										+ mTeacherGrowthRecordList
												.get(selectedPosition)
												.getReceiveruids();
								// Recipients are the record author plus its receivers, e.g. author
								// 7 with receivers "8,9" gives "7,8,9"; when replying to a comment
								// by uid 12 it becomes "7,12".
								if (mCommentEntity != null) {
									uids = mTeacherGrowthRecordList.get(
											selectedPosition).getUid()
											+ "," + mCommentEntity.getUid();
								}
								params.add(new BasicNameValuePair("uids", uids));
								Boolean b = abaobao.sendComments(params);
								if (b) {
									msg.what = 4;
								} else {
									msg.what = -4;
								}
							}
						} finally {
							// The result is always posted, even after an exception, so the
							// progress dialog is dismissed; a -4 result has no case in the handler
							// and only dismisses that dialog.
							mSendCommentsHandler.sendMessage(msg);
						}
					}
				}).start();

			}

		} else if (v.equals(mRlGuideTeacherPhone)) {
			// Hiding the overlay and committing false makes the guide show only until first
			// dismissed.
			mRlGuideTeacherPhone.setVisibility(View.GONE);
			SharedPreferences mSharedPreferences = getSharedPreferences(
					"abaobao_bling", MODE_PRIVATE);
			Editor p = mSharedPreferences.edit();
			p.putBoolean("isfirst_guide_teacher_phone", false); // 第一次查看用户的详细信息
			p.commit();
		}

	}

	// 拨打电话
	public void callTelephone(final String mobileNum) {
		// Funnel for both the phone icon and the number text set up in notifyFamilyDataSetChanged.
		showCallPhoneDialog(mobileNum);
	}

	// 显示询问框
	private void showCallPhoneDialog(final String mobileNum) {

		String msg = String
				.format(getString(R.string.confirm_call_phone), mobileNum);
		// The dialog is built once and reused, so its message text reflects the first number
		// shown; the button listeners are rebound on each call and capture the current number.
		if (mCallPhoneDialog == null) {
			mCallPhoneDialog = Utils.showCustomDialog(this, msg);
		}
		Button btnTopConfirm = (Button) mCallPhoneDialog
				.findViewById(R.id.btn_common_top_confirm);
		Button btnBottomOk = (Button) mCallPhoneDialog
				.findViewById(R.id.btn_common_bottom_ok);
		Button btnBottomCancle = (Button) mCallPhoneDialog
				.findViewById(R.id.btn_common_bottom_cancel);
		btnBottomOk.setText(R.string.call_phone);
		btnTopConfirm.setVisibility(View.GONE);
		btnBottomOk.setVisibility(View.VISIBLE);
		btnBottomOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallPhoneDialog.cancel();
				// ACTION_CALL dials straight away instead of opening the dialer, which requires
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ mobileNum));
				startActivity(intent);
			}
		});
		btnBottomCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallPhoneDialog.cancel();
			}
		});

		if (!mCallPhoneDialog.isShowing()) {
			mCallPhoneDialog.show();
		}
	}

	// 发短信
	public void sendMessage() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration makes this activity receive OnReturnPrivateChanged events from the growth
		// record list, which open or close the comment input.
		Listener.getInstance().addReturnPrivateChangedListener(this);
	}

	/**
	 * @param privateMessageStatus
	 *            1:刷新 ;2：加载更多
	 * 
	 * @param from
	 *            开始记录
	 * @param to
	 *            结束记录
	 */
	private void getPersonalInfo(final int privateMessageStatus,
			final int from, final int to) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 同一时间只进行一个请求，每次请求至少耗时一秒
				synchronized (mCommunicateServerLock) {
					Message msg = Message.obtain();
					long begin = System.currentTimeMillis();
					abaobao = getInstance();
					try {
						if (!isNetConnect(PersonalInfoActivity.this)) {
							msg.what = 111;
						} else {

							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

							// Status 1 reloads the profile (and, for flag "4", the first record
							// page); status 2 fetches only the next record page.
							if (privateMessageStatus == 1) {
								params.add(new BasicNameValuePair("Token",
										token));

								params.add(new BasicNameValuePair("uid", mUid));

								if ("1".equals(mTypeFlag)
										|| "3".equals(mTypeFlag)) {
									mFamilyInfoMap = abaobao
											.getPersonalInfoList(params);
									if (mFamilyInfoMap == null) {
										msg.what = -1;
									} else {
										msg.what = 1;
									}
								} else if ("2".equals(mTypeFlag)
										|| "4".equals(mTypeFlag)) {
									mTeacherInfoEntity = abaobao
											.getTeacherPersonalInfo(params);
									if (mTeacherInfoEntity == null) {
										msg.what = -1;
									} else {
										// The class name from the Intent overrides what the server
										// returned, keeping the header consistent with the screen
										// that opened this page.
										mTeacherInfoEntity
												.setCname(mTargetGroupName);

										if ("4".equals(mTypeFlag)) {
											List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
											params1.add(new BasicNameValuePair(
													"Token", token));
											// 开始记录的下标
											params1.add(new BasicNameValuePair(
													"from", from + ""));
											// 结束记录的下标
											params1.add(new BasicNameValuePair(
													"to", to + ""));
											params1.add(new BasicNameValuePair(
													"type", mType));
											params1.add(new BasicNameValuePair(
													"ptype", mPtype));
											params1.add(new BasicNameValuePair(
													"uid", mUid));
											mTeacherGrowthRecordList = abaobao
													.getGrowthRecordList(params1);
										}
										msg.what = 1;
									}
								}
							} else if (privateMessageStatus == 2) { // 加载更多
								List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
								params1.add(new BasicNameValuePair("Token",
										token));

								// 开始记录的下标
								params1.add(new BasicNameValuePair("from",
										from + ""));
								// 结束记录的下标
								params1.add(new BasicNameValuePair("to", to
										+ ""));

								params1.add(new BasicNameValuePair("type",
										mType));
								params1.add(new BasicNameValuePair("ptype",
										mPtype));
								params1.add(new BasicNameValuePair("uid", mUid));
								mNewRecordList = abaobao
										.getGrowthRecordList(params1);
								// A null or empty page becomes -3 so the handler turns off
								// load-more instead of appending.
								if (mNewRecordList == null
										|| (mNewRecordList != null && mNewRecordList
												.size() == 0)) {
									msg.what = -3;
								} else {
									msg.what = 2;
								}
							} else {
								// Any other status reports 4, which mHandler has no case for, so
								// it only clears loading state.
								msg.what = 4;
							}

						}

						long end = System.currentTimeMillis();
						// Pads each request to at least one second, e.g. a 300 ms response sleeps
						// 700 ms, so the pull-to-refresh animation does not flicker.
						if (end - begin < 1000) {
							Thread.sleep(1000 + begin - end);
						}

					} catch (Exception e) {
						// Failures map to -1 for the first load and -2 for load-more so the
						// handler can roll back the page index only in the paging case; other
						// statuses keep code 0, which is ignored.
						if (privateMessageStatus == 1) {
							msg.what = -1;
						} else if (privateMessageStatus == 2) {
							msg.what = -2;
						}
						Log.e("weibo", "refreshStatus() caught exception!", e);
					} finally {
						// Sending in finally guarantees the main thread always clears the loading
						// view and refresh state.
						mHandler.sendMessage(msg);
					}
				}
			}
		}).start();

	}

	/**
	 * 隐藏更多
	 */

	private void hiddenMore() {
		// 隐藏成长加载更多
		if (mPullDownView != null) {

			mPullDownView.setMore(false);
		}
	}

	/**
	 * 显示更多
	 */
	private void showMore() {
		// 显示成长加载更多
		if (mPullDownView != null) {

			mPullDownView.setMore(true);
		}
	}

	/**
	 * 当数据更新完成后调用，设置最后更新时间提示。
	 */
	private void updateRefresh() {
		if (mPullDownView != null) {
			// The label pairs a fixed prefix with the current month, day and time in 24-hour form,
			// e.g. 03-07 14:05.
			String currentRefreshDate = getString(R.string.common_pull_refresh_last_update_time)
					+ new SimpleDateFormat("MM-dd HH:mm").format(new Date());

			SharedPreferences.Editor editorRefreLoginUser = sharedPreferencesRefreLoginUser
					.edit();
			editorRefreLoginUser.commit();
			mPullDownView.onRefreshComplete(currentRefreshDate);
			mPullDownView.onLoadMoreComplete();

		}

	}

	/**
	 * 过程列表更新
	 */
	private void notifyTeacherDataSetChanged() {
		// Flag "2" shows only the header card with the list hidden; flag "4" hides the header and
		// shows the record list with load-more enabled.
		if ("2".equals(mTypeFlag)) {
			mRlRootLayout.setVisibility(View.VISIBLE);
			mTvClass.setVisibility(View.VISIBLE);
			mIvSendMsg.setVisibility(View.VISIBLE);

			// 隐藏电话
			mIvPhone.setVisibility(View.GONE);
			mTvPhoneNum.setVisibility(View.GONE);

			if (mRecordListView != null) {
				mRecordListView.setVisibility(View.GONE);
			}

			// mTeacherInfoEntity is non-null here because code 1 is only sent after it was loaded
			// successfully.
			String headUrl = mTeacherInfoEntity.getHurl();
			imageLoader.displayImage(headUrl, mIvHead);

			mTvName.setText(mTeacherInfoEntity.getName());
			mTvRole.setText(R.string.teacher);
			mTvPhoneNum.setText(mTeacherInfoEntity.getMobile());

		} else if ("4".equals(mTypeFlag)) {
			showMore();
			mRlRootLayout.setVisibility(View.GONE);

			// 班级老师隐藏头像
			mIvHead.setVisibility(View.GONE);
			mTvName.setVisibility(View.GONE);
			mTvRole.setVisibility(View.GONE);
			mTvClass.setVisibility(View.GONE);
			mIvSendMsg.setVisibility(View.GONE);

			// 隐藏电话
			mIvPhone.setVisibility(View.GONE);
			mTvPhoneNum.setVisibility(View.GONE);

			mRecordListView.setVisibility(View.VISIBLE);

			// 如果是当前用户则不能发短信
			if (uid.equals(mTargetUid)) {
				mIvSendMsg.setVisibility(View.GONE);
			}

			GrowupAdapter adapter = null;
			ListAdapter listAdapter = mRecordListView.getAdapter();

			// The pull list may wrap the adapter to add header or footer rows, so it is unwrapped
			// to reuse the existing GrowupAdapter rather than stacking a new one.
			if (listAdapter instanceof GrowupAdapter) {
				adapter = (GrowupAdapter) listAdapter;
			} else if (listAdapter instanceof WrapperListAdapter) {
				adapter = (GrowupAdapter) ((WrapperListAdapter) listAdapter)
						.getWrappedAdapter();
			}

			// A new adapter is made only on first display; later updates hand the same list back
			// and notify, keeping scroll position.
			if (adapter == null) {
				adapter = new GrowupAdapter(this, mRecordListView, false,
						mTeacherInfoEntity, mTeacherGrowthRecordList);
				mRecordListView.setAdapter(adapter);
			} else {
				adapter.setDataSet(mRecordListView, false, mTeacherInfoEntity,
						mTeacherGrowthRecordList);
				adapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * 通知适配器，数据结构有变化
	 */
	private void notifyFamilyDataSetChanged() {
		mRlRootLayout.setVisibility(View.VISIBLE);

		// 显示电话
		mIvPhone.setVisibility(View.VISIBLE);
		mTvPhoneNum.setVisibility(View.VISIBLE);

		mTvParentLabel.setVisibility(View.VISIBLE);
		mParentListView.setVisibility(View.VISIBLE);
		mTvBabyLabel.setVisibility(View.VISIBLE);
		mTvClass.setVisibility(View.GONE);

		// Flag "1" is the viewer's own page, so messaging and calling are hidden again after being
		// shown above.
		if ("1".equals(mTypeFlag)) {
			mIvSendMsg.setVisibility(View.GONE);
			mIvPhone.setVisibility(View.GONE);
			mTvPhoneNum.setVisibility(View.GONE);
		} else if ("3".equals(mTypeFlag)) {
			mIvSendMsg.setVisibility(View.VISIBLE);
		}

		// 标记父亲还是母亲
		StudentInfoEntity parentInfo;
		if (mIsLookFather) {
			mTvRole.setText(R.string.identity_father);
			// Only the first entry of the father or mother list is displayed; the map is expected
			// to hold both keys and a non-empty list for the one chosen.
			parentInfo = mFamilyInfoMap.get("father").get(0);
		} else {
			mTvRole.setText(R.string.identity_mother);
			parentInfo = mFamilyInfoMap.get("mother").get(0);
		}

		imageLoader.displayImage(parentInfo.getHurl(), mIvHead);

		mTvName.setText(parentInfo.getName());

		mTvPhoneNum.setText(parentInfo.getMobile());

		// Final copy lets the click listeners below dial the number of the parent shown when the
		// view was built.
		final StudentInfoEntity tempInfo = parentInfo;

		mIvPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callTelephone(tempInfo.getMobile());
			}
		});

		mTvPhoneNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callTelephone(tempInfo.getMobile());
			}
		});

		// The parent_list entry feeds the family list, whose height is then set from its items.
		FamilyInfoAdapter info = new FamilyInfoAdapter(this,
				mFamilyInfoMap.get("parent_list"));
		mParentListView.setAdapter(info);

		setListItemHeight(mParentListView);
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		// The 1.5 second delay gives the pull animation time before the first page is requested
		// again from index 0.
		mDelayExeHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPageIndex = 0;
				getPersonalInfo(1, mPageIndex, mPageCount - 1);
			}

		}, 1500);

	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		mDelayExeHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPageIndex++;

				// Pages are mPageCount records wide: index 1 asks for 20 to 39, index 2 for 40 to
				// 59.
				getPersonalInfo(2, mPageIndex * mPageCount, (mPageIndex + 1)
						* mPageCount - 1);

			}

		}, 1500);

	}

	/**
	 * 滚动条滚动
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * 滚动状态改变
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops with the last row visible, auto load-more is turned on for the pull
		// list.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			if (mPullDownView != null) {
				mPullDownView.setAutoLoadMore(true);
			}
		}

	}

	/**
	 * selectedPosition indexes mTeacherGrowthRecordList for the pending comment; iViewChildHeight
	 * records the height of the row tapped.
	 */
	int selectedPosition = 0;
	int iViewChildHeight = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back first closes an open comment input; the key still goes to super, so default back
		// handling follows.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& mRlInputMode != null
				&& mRlInputMode.getVisibility() == View.VISIBLE) {
			mRlInputMode.setVisibility(View.GONE);
		}
		return super.dispatchKeyEvent(event);
	}

	@SuppressLint("HandlerLeak")
	Handler mSendCommentsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 取消显示提示框
			if (topProgressDialog != null && topProgressDialog.isShowing()) {
				topProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 4:
				// The new comment is built locally from the input text and stored user so the list
				// can show it without waiting for the server.
				CommentEntity commentEntity = new CommentEntity();

				commentEntity.setNid(mTeacherGrowthRecordList.get(
						selectedPosition).getNid());
				commentEntity.setContent(mEtMsg.getText().toString());
				commentEntity.setUid(preferences.getString("uid", ""));
				UserEntity user = new UserEntity();
				user.setUid(preferences.getString("uid", ""));
				user.setSname(AbaobaoApplication.user_name);
				commentEntity.setUser(user);

				StringBuffer commentidSb = new StringBuffer();
				// The record's nid is appended to commentids, preceded by a comma unless the
				// record had no comments yet.
				if (mTeacherGrowthRecordList.get(selectedPosition)
						.getCommentList().size() == 0) {
					commentidSb.append(commentEntity.getNid());
				} else {
					commentidSb.append("," + commentEntity.getNid());
				}

				mTeacherGrowthRecordList.get(selectedPosition).setCnum(
						mTeacherGrowthRecordList.get(selectedPosition).getCnum() + 1);
				mTeacherGrowthRecordList.get(selectedPosition).setCommentids(
						mTeacherGrowthRecordList.get(selectedPosition)
								.getCommentids() + commentidSb.toString());

				mTeacherGrowthRecordList.get(selectedPosition)
						.getCommentList().add(commentEntity);

				mEtMsg.setText("");
				mRlInputMode.setVisibility(View.GONE);

				// A record's first comment triggers a full refresh; later comments only rebind the
				// adapter with the updated list.
				if (mTeacherGrowthRecordList.get(selectedPosition)
						.getCommentList().size() == 1) {
					onRefresh();
				} else {
					notifyTeacherDataSetChanged();
				}
				hideInputManager(PersonalInfoActivity.this);
				break;
			case 234:
				// Sent 200 ms after the input row opens so the EditText is visible and focused
				// before the keyboard is requested.
				showInputManager(mEtMsg);
				break;
			case -1:
				show_net_prompt(getString(R.string.conn_timeout));
				break;
			case 111:
				show_net_prompt(getString(R.string.no_connection));
				break;
			}

		}

	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Any touch on the record list closes the input row and keyboard; returning false lets the
		// list still scroll and handle clicks.
		if (mRlInputMode.getVisibility() == View.VISIBLE) {
			mRlInputMode.setVisibility(View.GONE);
		}
		hideInputManager(this);
		return false;
	}

	/**
	 * 是否返回了私信的变换 1 -- 发表评论 其他 -- 取消评论
	 */
	@Override
	public void OnReturnPrivateChanged(int position, int viewid, Object obj) {
		// viewid 1 opens the comment input for the record at position; any other value closes it.
		if (viewid == 1) {

			if (mRlInputMode.getVisibility() == View.GONE) {
				mRlInputMode.setVisibility(View.VISIBLE);
				mEtMsg.setText("");

				String t = preferences.getString("t", "-1");
				// The reply target is cleared each time, so a plain comment never inherits the
				// previous reply's recipient.
				mCommentEntity = null;
				if (!"0".equals(t)) {// 家长
					if (obj != null && obj instanceof CommentEntity) {

						mCommentEntity = (CommentEntity) obj;
						// The hint names the person being replied to only when that comment's user
						// has a ptype above 0.
						if (mCommentEntity.getUser() != null
								&& mCommentEntity.getUser().getPtype() > 0) {
							mEtMsg.setHint(String.format(
									getString(R.string.comment_to_person),
									mCommentEntity.getSname()));
						}
					}
				}
				mEtMsg.requestFocus();
				selectedPosition = position;
				// getChildAt counts only rows currently on screen, so the height comes from the
				// visible child at that index, which can be null.
				View selectedRow = mRecordListView.getChildAt(selectedPosition);
				if (selectedRow != null) {
					Log.d("mListView.getChildAt(p+1)",
							selectedRow.getHeight() + "  ");
					iViewChildHeight = selectedRow.getHeight();
				}

				mSendCommentsHandler.sendEmptyMessageDelayed(234, 200);
			}
		} else {
			if (mRlInputMode.getVisibility() == View.VISIBLE) {
				mRlInputMode.setVisibility(View.GONE);
				mEtMsg.setText("");
				mEtMsg.requestFocus();
				// -1 marks no record selected once the input row is closed.
				selectedPosition = -1;
				hideInputManager(this);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
