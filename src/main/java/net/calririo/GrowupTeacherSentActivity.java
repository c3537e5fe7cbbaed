/*
 * Shows a paged list of growth records sent by one target user and lets the viewer post comments
 * on them. Record pages are fetched on background threads that take turns on a shared lock and
 * report back through mHandler with integer codes; mHandler then updates the loading view, the
 * pull-up list and the adapter. Comment sending also runs off the main thread and reports to
 * mSendCommentsHandler, which patches the chosen record in place. OnReturnPrivateChanged opens or
 * closes the input bar and records selectedPosition, which the send path and its handler both
 * read.
 */
package net.calririo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.calririo.adapter.GrowupAdapter;
import net.calririo.common.LoadingView;
import net.calririo.common.PullUpListView;
import net.calririo.entities.CommentEntity;
import net.calririo.entities.GrowthRecordEntity;
import net.calririo.entities.TeacherInfoEntity;
import net.calririo.entities.UserEntity;
import net.calririo.interfaces.Listener;
import net.calririo.interfaces.OnReturnGrownListener;
import net.calririo.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

public class GrowupTeacherSentActivity extends PortraitBaseActivity implements View.OnClickListener,PullUpListView.OnRefreshListioner, AbsListView.OnScrollListener, View.OnTouchListener, OnReturnGrownListener {

	private TextView tvTitle;

	private PullUpListView lvGrowup;

	private ImageView ivBack;

	private LinearLayout llLoading;

	private String targetUid = "";

	private RelativeLayout mRlInputMode;

	private Button mBtnSend;

	private EditText mEtMsg;

	private List<GrowthRecordEntity> mTeacherGrowthRecordList;
	/**
	 * Background fetches synchronize on this object, so a load-more and a full reload queue one
	 * after another instead of running at once.
	 */
	private Object mCommunicateServerLock = new Object();

	private List<GrowthRecordEntity> mNewRecordList;

	/**
	 * Page size: page n requests positions n*20 through n*20+19, so page 0 is 0..19 and page 1 is
	 * 20..39.
	 */
	private int mPageCount = 20;

	private int mPageIndex = 0;

	/**
	 * Comes from the launching intent; 1 maps the request type to "4" and 2 to "1", and for any
	 * other value mType stays null.
	 */
	private int infoShowType = -1;

	private String mType;

	private String mPtype;
	// 设置一个加载中的提示框
	private LoadingView loadingView;
	private TeacherInfoEntity mTeacherInfoEntity;
	private GrowupAdapter growupAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growup_teacher_sent);

		this.initFindViews();
		this.initViewsValue();
		this.initViewsEvent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Listener.getInstance().addReturnPrivateChangedListener(this);//键盘显示与隐藏的接口
	}

	public void initFindViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lvGrowup = (PullUpListView) findViewById(R.id.lv_growup);
		lvGrowup.setDividerHeight(0);
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
		mRlInputMode = (RelativeLayout) findViewById(R.id.rl_input_mode);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mEtMsg = (EditText) findViewById(R.id.et_textmessage);
		// 设置一个加载中的提示框
		loadingView = (LoadingView) findViewById(R.id.loadingview);
		// The list stays hidden behind the loading view until the first fetch reports a non-empty
		// result.
		lvGrowup.setVisibility(View.GONE);
		loadingView.setLoadingGoing();
	}

	public void initViewsValue() {
		tvTitle.setText(R.string.his_growup_record);
		Intent intent = getIntent();
		targetUid = intent.getStringExtra("targetUid");
		mTeacherInfoEntity = (TeacherInfoEntity) intent.getSerializableExtra("teacherInfotity");
		infoShowType = intent.getIntExtra("infoShowType", -1);
		if (infoShowType == 1) {
			mType = "4";
		} else if (infoShowType == 2) {
			mType = "1";
		}
		mPtype = "0";
		// Loads the first page (from 0, to 19) after one second, as a full load of type 1 that
		// replaces mTeacherGrowthRecordList.
		mDelayExeHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getTeacherSentRecordList(1, mPageIndex * mPageCount,
						(mPageIndex + 1) * mPageCount - 1);
			}
		}, 1000);
		
	}

	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		lvGrowup.setOnScrollListener(this);
		lvGrowup.setScrollingCacheEnabled(true);
		lvGrowup.setRefreshListioner(this);
		lvGrowup.setOnTouchListener(this);
		mBtnSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ivBack)) {
			finish();
		} else if (v.equals(mBtnSend)) {
			// Empty input is ignored; the button stays disabled until mSendCommentsHandler
			// re-enables it on codes 4, -4 or 111, which blocks a second send while one is in
			// flight.
			if (!Utils.isEmptyString(mEtMsg.getText().toString())) {
				mBtnSend.setEnabled(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						try {
							if (!isNetConnect(GrowupTeacherSentActivity.this)) {
								msg.what = 111;
							} else {
								abaobao = getInstance();
								List<BasicNameValuePair> params = getInstanceParamsByToken();
								String ptype = "0";
								// When UserMold is 2 and get_role is not "0", ptype is "0"; in
								// every other case it comes from the "isSelectIdentity"
								// preference, defaulting to 1.
								if(AbaobaoApplication.UserMold == 2){
									if(!"0".equals(AbaobaoApplication.get_role)){
										ptype = "0";
									}else{
										ptype = preferences.getInt("isSelectIdentity", 1) + "";
									}
								}else{
									ptype = preferences.getInt("isSelectIdentity", 1) + "";
								}
								
								params.add(new BasicNameValuePair("ptype",ptype));
								// selectedPosition was set when the input bar opened, so it picks
								// the record being commented on.
								params.add(new BasicNameValuePair(
										"nid",mTeacherGrowthRecordList.get(selectedPosition).getNid() + ""));
								params.add(new BasicNameValuePair(
										"content", mEtMsg.getText().toString()));
								// Recipients are the record's uid plus its receiveruids, for
								// example "12,34,56".
								String uids = mTeacherGrowthRecordList.get(
										selectedPosition).getUid()
										+ ","
										+ mTeacherGrowthRecordList.get(
												selectedPosition)
												.getReceiveruids();

								// When replying to a comment, the recipients become the record's
								// uid and that comment's author instead.
								if (mCommentEntity != null) {
									uids = mTeacherGrowthRecordList.get(
											selectedPosition).getUid()
											+ ","
											+ mCommentEntity.getUid();
								}
								params.add(new BasicNameValuePair("uids",
										uids));
								Boolean b = abaobao.sendComments(params);
								if (b) {
									// 发送成功
									msg.what = 4;
								}
								else
								{
									// 发送消息失败
									msg.what = -4;
								}
							}
						} finally {
							// Posts the outcome to the main thread whether the send succeeded or
							// failed.
							mSendCommentsHandler.sendMessage(msg);
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Fetches records from..to on a worker thread. dataType 1 replaces the whole list, and
	 * dataType 2 fills mNewRecordList so mHandler can append it.
	 */
	private void getTeacherSentRecordList(final int dataType, final int from,
			final int to) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (mCommunicateServerLock) {

					Message msg = Message.obtain();
					long begin = System.currentTimeMillis();
					abaobao = getInstance();

					try {
						if (!isNetConnect(getApplicationContext())) {
							// When there is no network, a full load reports 112, which the loading
							// view shows; a load-more reports 111, which only shows a prompt.
							if (dataType == 1) {
								msg.what = 112;
							} else {
								msg.what = 111;
							}
						} else {
							List<BasicNameValuePair> params = getInstanceParamsByToken();
							params.add(new BasicNameValuePair("from", from
									+ ""));
							params.add(new BasicNameValuePair("to", to + ""));
							params.add(new BasicNameValuePair("type", mType));
							params.add(new BasicNameValuePair("ptype", mPtype));
							params.add(new BasicNameValuePair("uid", targetUid));

							if (dataType == 1) {
								mTeacherGrowthRecordList = abaobao
										.getGrowthRecordList(params);
								msg.what = 4;
							} else if (dataType == 2) {
								mNewRecordList = abaobao
										.getGrowthRecordList(params);
								// A non-null, non-empty page gives code 2, and a null or empty
								// page gives -3, which ends further loading.
								if (mNewRecordList != null
										&& (mNewRecordList == null || mNewRecordList
												.size() != 0)) {
									msg.what = 2;
								} else {
									msg.what = -3;
								}
							} else {
								msg.what = 4;
							}
						}

						// 保证每次加载至少持续一秒
						long end = System.currentTimeMillis();
						// Keeps each load at one second or more; if the request took 300 ms, the
						// thread sleeps 700 ms.
						if ((end - begin) < 1000) {
							Thread.sleep(1000 + begin - end);
						}
					} catch (Exception e) {
						if (dataType == 1) {
							msg.what = 112;
						} else if (dataType == 2) {
							msg.what = -2;
						}
					} finally {
						mHandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * Creates the adapter on the first result. After that it hands the adapter the current list
	 * reference, which a full reload replaces with a new object, and then refreshes.
	 */
	private void notifyDataChanged() {
		if (growupAdapter == null) {
			growupAdapter = new GrowupAdapter(GrowupTeacherSentActivity.this,
					lvGrowup, false, null, mTeacherGrowthRecordList);
			lvGrowup.setAdapter(growupAdapter);
		} else {
			growupAdapter.setDataSet(lvGrowup, false, null,
					mTeacherGrowthRecordList);
			growupAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoadMore() {
		// Advances mPageIndex on the main thread after 1.5 s; going from page 0 to 1 requests
		// 20..39.
		mDelayExeHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPageIndex++;
				getTeacherSentRecordList(2, mPageIndex
						* mPageCount, (mPageIndex + 1) * mPageCount - 1);
			}
		}, 1500);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// State 0 is idle: once the list stops with its last row visible, auto load-more is turned
		// on.
		if (scrollState == 0) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (lvGrowup != null) {
					lvGrowup.setAutoLoadMore(true);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bool;
		// Back closes an open input bar and consumes the key, so the activity finishes only when
		// the bar is already hidden.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& mRlInputMode.getVisibility() == View.VISIBLE) {
			mRlInputMode.setVisibility(View.GONE);
			bool = true;
		} else {
			bool = super.dispatchKeyEvent(event);
		}
		return bool;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the list still receives the touch and scrolls; the keyboard is hidden
		// on every touch event.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& mRlInputMode.getVisibility() == View.VISIBLE) {
			mRlInputMode.setVisibility(View.GONE);
		}
		hideInputManager(GrowupTeacherSentActivity.this);
		return false;
	}

	/**
	 * Handles fetch results: 4 is a full load, 2 an appended page, -3 an empty page, 112 a
	 * full-load failure, -2 a load-more error, 111 load-more with no network.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 4:
				// A non-empty first load shows the list and allows more pages; otherwise the
				// loading view shows the "no records" message.
				if (mTeacherGrowthRecordList != null
						&& (mTeacherGrowthRecordList == null || mTeacherGrowthRecordList
								.size() != 0)) {
					lvGrowup.setMore(true);
					loadingView.setLoadingSuccess();
					lvGrowup.setVisibility(View.VISIBLE);
				} else {
					lvGrowup.setMore(false);
					loadingView
							.setLoadingFailure(getResources().getString(
									R.string.no_send_growth_record));
					loadingView.invalidate();
				}
				notifyDataChanged();
				break;
			case 2:
				lvGrowup.onLoadMoreComplete();
				if (mNewRecordList != null && mNewRecordList.size() > 0) {
					// New rows are appended to the same list the adapter already holds.
					mTeacherGrowthRecordList.addAll(mNewRecordList);
					lvGrowup.setMore(true);
				} else {
					lvGrowup.setMore(false);
				}
				notifyDataChanged();
				break;
			case -3:
				lvGrowup.setMore(false);
				notifyDataChanged();
				break;
			case 112:
				loadingView
						.setLoadingFailure(getString(R.string.common_connect_fail));
				break;
			case -2:
				// Undoes the increment from onLoadMore so the next attempt asks for the same page
				// again.
				mPageIndex = mPageIndex - 1;
				show_net_prompt(getString(R.string.conn_timeout));
				break;
			case 111:
				show_net_prompt(getString(R.string.common_connect_fail));
				break;
			}
		}
	};

	/**
	 * Handles no messages; it only runs delayed Runnables on the main thread.
	 */
	Handler mDelayExeHandler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Index into mTeacherGrowthRecordList of the record being commented on; it is set to -1 when
	 * the input bar closes.
	 */
	int selectedPosition = 0;
	int iViewChildHeight = 0;

	@Override
	public void OnReturnPrivateChanged(int position, int viewid,
			Object obj) {
		// viewid 1 opens the input bar, but only if it is hidden; any other viewid closes it if it
		// is open.
		if (viewid == 1) {

			if (mRlInputMode.getVisibility() == View.GONE) {
				mRlInputMode.setVisibility(View.VISIBLE);
				String t = preferences.getString("t", "-1");
				mCommentEntity = null;
				// The comment becomes the reply target only when preference "t" is not "0" and obj
				// is a CommentEntity; otherwise mCommentEntity stays null and the send goes to the
				// record's recipients.
				if (!"0".equals(t) && obj != null && obj instanceof CommentEntity) {
					mCommentEntity = (CommentEntity) obj;
					if (mCommentEntity.getUser() != null) {
						if (mCommentEntity.getUser().getPtype() > 0) {
							mEtMsg.setHint(String.format(
									getString(R.string.comment_to_person),
									mCommentEntity.getSname()));
						}
					}
				}
				mEtMsg.requestFocus();
				selectedPosition = position;
				View abc = lvGrowup.getChildAt(selectedPosition);
				if (abc != null) {
					iViewChildHeight = abc.getHeight();
				}
				// Shows the keyboard 200 ms later through code 234, after the bar has been made
				// visible.
				mSendCommentsHandler.sendEmptyMessageDelayed(
						234, 200);
			}
		} else {
			if (mRlInputMode.getVisibility() == View.VISIBLE) {
				mRlInputMode.setVisibility(View.GONE);
				mEtMsg.requestFocus();
				selectedPosition = -1;
				hideInputManager(GrowupTeacherSentActivity.this);
			}
		}

	}
	private CommentEntity mCommentEntity;

	Handler mSendCommentsHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes topProgressDialog if it is showing, before handling any code.
			if (topProgressDialog != null && topProgressDialog.isShowing()) {
				topProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 4:
				mBtnSend.setEnabled(true);
				// Builds the new comment locally from the sender's stored uid and name, instead of
				// refetching it.
				CommentEntity entity = new CommentEntity();
				entity.setNid(mTeacherGrowthRecordList.get(selectedPosition)
						.getNid());
				entity.setContent(mEtMsg.getText().toString());
				entity.setUid(preferences.getString("uid", ""));
				UserEntity user = new UserEntity();
				user.setUid(preferences.getString("uid", ""));
				user.setSname(AbaobaoApplication.user_name);
				entity.setUser(user);
				StringBuffer commentidSb = new StringBuffer();
				// The record's nid is appended to commentids with a leading comma unless the
				// comment list was empty before.
				if (mTeacherGrowthRecordList.get(selectedPosition)
						.getCommentList().size() == 0) {
					commentidSb.append(entity.getNid());
				} else {
					commentidSb.append("," + entity.getNid());
				}
				mTeacherGrowthRecordList.get(selectedPosition).setCnum(
						mTeacherGrowthRecordList.get(selectedPosition)
								.getCnum() + 1);
				mTeacherGrowthRecordList.get(selectedPosition).setCommentids(
						mTeacherGrowthRecordList.get(selectedPosition)
								.getCommentids()
								+ commentidSb.toString());
				mTeacherGrowthRecordList.get(selectedPosition).getCommentList()
						.add(entity);
				mEtMsg.setText("");
				mRlInputMode.setVisibility(View.GONE);
				// When this is the record's first comment, the first page (0..19) is reloaded
				// after 1.5 s and mPageIndex resets to 0; otherwise the adapter is simply
				// refreshed.
				if (mTeacherGrowthRecordList.get(selectedPosition)
						.getCommentList().size() == 1) {
					mDelayExeHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPageIndex = 0;
							getTeacherSentRecordList(1,
									mPageIndex, (mPageCount - 1));
						}
					}, 1500);
				} else {
					notifyDataChanged();
				}
				hideInputManager(GrowupTeacherSentActivity.this);
				break;
			case -4:
				// 发送消息失败
				mBtnSend.setEnabled(true);
				break;
			case -1:
				show_net_prompt(getString(R.string.conn_timeout));
				mBtnSend.setEnabled(true);
				break;
			case 111:
				show_net_prompt(getString(R.string.common_connect_fail));
				mBtnSend.setEnabled(true);
				break;
			// Delayed request from OnReturnPrivateChanged to show the keyboard for mEtMsg.
			case 234:
				showInputManager(mEtMsg);
				break;
			}
		}
	};

}
