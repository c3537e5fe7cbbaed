/*
 * Shows a paged timeline of growth records for one person and lets the user comment on a chosen
 * record. onCreate starts a pull-down refresh, and onRefresh and onLoadMore post to
 * mDelayExeHandler, which calls getBabyTimeLineList to fetch on a worker thread. Each fetch stores
 * its results in fields and sends a result code to mHandler, which rebuilds or refreshes the
 * GrowupAdapter on the UI thread. OnReturnPrivateChanged, registered with Listener in onResume,
 * opens the input bar and records selectedPosition. btn_send posts the comment on a thread, and
 * mSendCommentsHandler then appends a local copy of it to that record.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.calririo.adapter.GrowupAdapter;
import net.calririo.common.KDPullDownListView;
import net.calririo.entities.CommentEntity;
import net.calririo.entities.FamilyMemberEntity;
import net.calririo.entities.GrowthRecordEntity;
import net.calririo.entities.StudentInfoEntity;
import net.calririo.entities.UserEntity;
import net.calririo.interfaces.Listener;
import net.calririo.interfaces.OnReturnGrownListener;
import net.calririo.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

public class BabyTimeLineActivity extends PortraitBaseActivity implements View.OnClickListener, KDPullDownListView.OnRefreshListioner,AbsListView.OnScrollListener,OnReturnGrownListener,View.OnTouchListener{
	/**
	 * Held by each fetch thread for its whole run, including the padding sleep, so a refresh and a
	 * load-more never query the server at the same time.
	 */
	private Object mCommunicateServerLock = new Object();
	private ImageView mIvBack;
	private TextView mTvTitle;
	private KDPullDownListView mPullDownView;
	private ListView mListView;
	private FamilyMemberEntity mBabyEntity;
	/**
	 * Full list given to the adapter; a refresh replaces it and load-more appends to it.
	 */
	private List<GrowthRecordEntity> mBabyTimeLineList;
	/**
	 * Holds only the last page fetched by load-more until mHandler merges it into
	 * mBabyTimeLineList on the UI thread.
	 */
	private List<GrowthRecordEntity> mNewRecordList;
	/**
	 * Page size and zero-based page number; page 2 requests records 20 to 29.
	 */
	private int mPageCount = 10;
	private int mPageIndex = 0;
	private View mEmptyData;
	private String mPid;
	private String mUid;
	private String mName;
	private String mType;
	private String mPtype;
	private RelativeLayout rl_input_mode;
	public static ImageView btn_send;
	public static EditText et_textmessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_time_line);
		this.initFindViews();
		this.initViewsEvent();
		this.initViewsValue();
		this.mListView.invalidateViews();
		this.mListView.setSelection(0);
		this.mPullDownView.refresh();
	}

	public void initFindViews() {
		mIvBack = (ImageView) this.findViewById(R.id.ivBack);
		mTvTitle = (TextView) this.findViewById(R.id.tvTitle);
		mPullDownView = (KDPullDownListView) this.findViewById(R.id.pull_list);
		mListView = mPullDownView.mListView;
		mListView.setDividerHeight(0);
		mEmptyData = this.findViewById(R.id.tv_empty_data);
		rl_input_mode = (RelativeLayout) findViewById(R.id.rl_input_mode);
		btn_send = (ImageView) findViewById(R.id.btn_send);
		et_textmessage = (EditText) findViewById(R.id.et_textmessage);
	}

	public void initViewsValue() {
		Intent intent = this.getIntent();
		mPid = intent.getStringExtra("pid");
		mUid = intent.getStringExtra("uid");
		mName = intent.getStringExtra("sname");
		// A "t" of "0" selects type "3", with ptype taken from the stored identity (default 0);
		// any other value selects type "2" with ptype "0". The type later decides whether pid or
		// uid is sent and which adapter mode is used.
		int selectParent = preferences.getInt("isSelectIdentity", 0);
		String t = preferences.getString("t", "-1");
		if ("0".equals(t)) {
			mType = "3";
			mPtype = selectParent+"";
		} else {
			mType = "2";
			mPtype = "0";
		}
		mTvTitle.setText(mName);
	}

	public void initViewsEvent() {

		mIvBack.setOnClickListener(this);
		mTvTitle.setOnClickListener(this);
		mListView.setFastScrollEnabled(false);
		mListView.setScrollingCacheEnabled(true);
		mListView.setOnScrollListener(this);
		mListView.setOnTouchListener(this);
		mPullDownView.setRefreshListioner(this);
		btn_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mIvBack)) {
			finish();
		} else if (v.equals(btn_send)) {
			// Blank text sends nothing; the network call runs off the UI thread.
			if (!Utils.isEmptyString(et_textmessage.getText().toString())) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						// The finally block delivers msg on every path, including the early
						// returns; 111 means there is no network.
						try {
							if (!isNetConnect(BabyTimeLineActivity.this)) {
								msg.what = 111;
								return;
							}
							abaobao = getInstance();
							List<BasicNameValuePair> params = getInstanceParamsByToken();
							String ptype;
							// UserMold 2 with a get_role other than "0" sends ptype "0"; every
							// other case sends the stored identity, defaulting to 1 here rather
							// than 0.
							if (AbaobaoApplication.UserMold == 2) {
								if(!"0".equals(AbaobaoApplication.get_role)){
									ptype = "0";
								} else {
									ptype = preferences.getInt("isSelectIdentity", 1) + "";
								}
							} else {
								ptype = preferences.getInt("isSelectIdentity", 1) + "";
							}
							params.add(new BasicNameValuePair("ptype", ptype));
							// selectedPosition is the record index set when the input bar was
							// opened.
							params.add(new BasicNameValuePair("nid", mBabyTimeLineList.get(selectedPosition)
								.getNid() + ""));
							params.add(new BasicNameValuePair("content", et_textmessage.getText().toString()));
							// With a known person entity, the comment goes to that entity's uid.
							// Otherwise it goes to the record author plus its receivers, e.g. uid
							// 12 and receiveruids "34" give "12,34".
							if (mBabyEntity != null) {
								params.add(new BasicNameValuePair("uid", mBabyEntity.getUid()));
							} else {
								String uids = mBabyTimeLineList.get(selectedPosition).getUid() + ","
										+ mBabyTimeLineList.get(selectedPosition).getReceiveruids();
								params.add(new BasicNameValuePair("uids", uids));
							}
							// Success reports 4; failure reports -4, which mSendCommentsHandler
							// handles only by dismissing the progress dialog.
							Boolean b = abaobao.sendComments(params);
							if (b) {
								msg.what = 4;
								return;
							} else {
								msg.what = -4;
								return;
							}
						} finally {
							mSendCommentsHandler.sendMessage(msg);
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Author ptype 0 opens the teacher page, 1 opens the parent page with isLookFather true, and
	 * any other value opens it with false; a null entity does nothing.
	 */
	public void gotoPersonInfoPage(GrowthRecordEntity entity) {
		if (entity != null) {
			if (entity.getUser().getPtype() == 0) {
				gotoTeahcerPage(entity);
			} else if (entity.getUser().getPtype() == 1) {
				gotoParentPage(true, entity);
			} else {
				gotoParentPage(false, entity);
			}
		}
	}

	public void gotoParentPage(boolean isLookFather, GrowthRecordEntity entity) {
		// Without an entity only this screen's mUid is passed.
		Intent intent = new Intent(this, FamilyInfoActivity.class);
		if (entity == null) {
			intent.putExtra("uid", mUid);
		} else {
			intent.putExtra("uid", entity.getUid());
			intent.putExtra("sname", entity.getUser().getSname());
			intent.putExtra("groupName", "");
		}
		intent.putExtra("isLookFather", isLookFather);
		startActivity(intent);
	}

	public void gotoTeahcerPage(GrowthRecordEntity entity) {
		Intent intent = new Intent(this, TeacherInfoActivity.class);
		if (entity != null) {
			intent.putExtra("uid", entity.getUid());
			intent.putExtra("sname", entity.getUser().getSname());
			intent.putExtra("groupName", "");
		}
		intent.putExtra("isLookTeacher", true);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers for the comment-button callbacks handled in OnReturnPrivateChanged.
		Listener.getInstance().addReturnPrivateChangedListener(this);
	}

	@Override
	public void onRefresh() {
		// Runs on the main looper, resets to page 0 and fetches records 0 to 9 in mode 1, which
		// also reloads the person entity.
		mDelayExeHandler.post(new Runnable() {
			@Override
			public void run() {
				mPageIndex = 0;
				getBabyTimeLineList(1, mPageIndex, mPageCount - 1);
			}
		});
	}

	/**
	 * Mode 1 reloads the person entity and the first page, mode 2 fetches one more page, and any
	 * other mode only reports 4. The result code goes to mHandler in every case.
	 */
	private void getBabyTimeLineList(final int privateMessageStatus, final int from, final int to) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (mCommunicateServerLock) {
					Message msg = Message.obtain();
					long begin = System.currentTimeMillis();
					abaobao = getInstance();
					try {
						if (!isNetConnect(BabyTimeLineActivity.this)) {
							msg.what = 111;
						} else if (privateMessageStatus == 1) {
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("Token", token));
							params.add(new BasicNameValuePair("uid", mUid));
							Map<String, List<StudentInfoEntity>> familyInfoMap = abaobao.getPersonalInfoList(params);
							// A null or empty map leaves msg.what at 0, which mHandler handles
							// only by stopping the refresh animation.
							if (familyInfoMap != null && familyInfoMap.size() > 0) {
								List<StudentInfoEntity> babyList = familyInfoMap.get("baby_list");
								// A type "0" member is always taken; other members are taken only
								// when their id equals mPid. The last match in the list wins.
								for (int i = 0; i < babyList.size(); i++) {
									FamilyMemberEntity familyMember = tranFamilyInfoToFamilyMember(babyList.get(i));
									if ("0".equals(familyMember.getType())) {
										mBabyEntity = familyMember;
									} else {
										if (familyMember.getId().equals(mPid)) {
											mBabyEntity = familyMember;
										}
									}
								}

								params = new ArrayList<BasicNameValuePair>();
								params.add(new BasicNameValuePair("Token", token));
								params.add(new BasicNameValuePair("from", from + ""));
								params.add(new BasicNameValuePair("to", to + ""));
								params.add(new BasicNameValuePair("type", mType));
								params.add(new BasicNameValuePair("ptype", mPtype));
								if ("3".equals(mType)) {
									params.add(new BasicNameValuePair("pid", mPid));
								} else if ("2".equals(mType)) {
									params.add(new BasicNameValuePair("uid", mUid));
								}
								// Replaces the whole list, so previously appended pages are
								// dropped.
								mBabyTimeLineList = abaobao.getGrowthRecordList(params);
								msg.what = 1;
							}
						} else if (privateMessageStatus == 2) {
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("Token", token));
							params.add(new BasicNameValuePair("from", from + ""));
							params.add(new BasicNameValuePair("to", to + ""));
							params.add(new BasicNameValuePair("type", mType));
							params.add(new BasicNameValuePair("ptype", mPtype));
							if ("3".equals(mType)) {
								params.add(new BasicNameValuePair("pid", mPid));
							} else if ("2".equals(mType)) {
								params.add(new BasicNameValuePair("uid", mUid));
							}
							mNewRecordList = abaobao.getGrowthRecordList(params);
							// An empty page reports -3, which switches load-more off.
							if (mNewRecordList == null || mNewRecordList.size() == 0) {
								msg.what = -3;
							} else {
								msg.what = 2;
							}
						} else {
							msg.what = 4;
						}
						// Pads each fetch to at least one second; a call taking 300 ms sleeps 700
						// ms more.
						long end = System.currentTimeMillis();
						if ((end - begin) < 1000L) {
							Thread.sleep(1000L + begin - end);
						}
					} catch (Exception e) {
						if (privateMessageStatus == 1) {
							msg.what = -1;
						} else if (privateMessageStatus == 2) {
							msg.what = -2;
						}
					} finally {
						// Always sent, so the refresh and load-more indicators are stopped even on
						// failure.
						mHandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every code, ending both the pull and load-more animations first.
			updateRefresh();
			switch (msg.what) {
			case 111:
				show_net_prompt(getString(R.string.no_connection));
				break;
			case 2:
				if (mNewRecordList != null && mNewRecordList.size() > 0) {
					if (mBabyTimeLineList == null) {
						mBabyTimeLineList = new ArrayList<GrowthRecordEntity>();
					}
					mBabyTimeLineList.addAll(mNewRecordList);
				}
				notifyDataSetChanged();
				break;
			case -3:
				// The empty-data view appears only when there is neither a person entity nor any
				// record.
				if ((mBabyEntity == null) && (mBabyTimeLineList == null || mBabyTimeLineList.size() == 0)) {
					mEmptyData.setVisibility(View.VISIBLE);
				} else {
					mEmptyData.setVisibility(View.GONE);
				}
				notifyDataSetChanged();
				hiddenMore();
				break;
			case 1:
				if ((mBabyEntity == null) && (mBabyTimeLineList == null || mBabyTimeLineList.size() == 0)) {
					mEmptyData.setVisibility(View.VISIBLE);
				} else {
					mEmptyData.setVisibility(View.GONE);
				}
				notifyDataSetChanged();
				break;
			case -1:
				show_net_prompt(getString(R.string.conn_timeout));
				break;
			case -2:
				// Undoes onLoadMore's increment so the next attempt requests the same page again.
				mPageIndex--;
				show_net_prompt(getString(R.string.conn_timeout));
				break;
			case 4:
				notifyDataSetChanged();
				break;
			}
		}
	};

	private void updateRefresh() {
		// Label is the "last update" text followed by the current month-day and hour:minute.
		String currentRefreshDate = getString(R.string.common_pull_refresh_last_update_time) + new SimpleDateFormat("MM-dd HH:mm").format(new Date());
		SharedPreferences.Editor editorRefreLoginUser = sharedPreferencesRefreLoginUser.edit();
		editorRefreLoginUser.commit();
		mPullDownView.onRefreshComplete(currentRefreshDate);
		mPullDownView.onLoadMoreComplete();
	}

	/**
	 * Handles no messages; it only serves to run posted runnables on the UI thread that created
	 * it.
	 */
	Handler mDelayExeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * Re-enables load-more, then finds the GrowupAdapter whether it is set directly or inside a
	 * wrapper adapter. If no adapter exists yet, loadDatas creates one.
	 */
	private void notifyDataSetChanged() {
		showMore();
		ListAdapter adapter = mListView.getAdapter();
		GrowupAdapter growupAdapter = null;
		if (adapter instanceof GrowupAdapter) {
			growupAdapter = (GrowupAdapter) adapter;
		} else if (adapter instanceof WrapperListAdapter) {
			growupAdapter = (GrowupAdapter) ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		if (growupAdapter == null) {
			loadDatas();
		} else {
			// Type "2" passes false with the entity; type "3" with a pid other than "-1" passes
			// true with the entity; otherwise true with no entity.
			if("2".equals(mType)) {
				growupAdapter.setDataSet(mListView, false, mBabyEntity, mBabyTimeLineList);
			} else if("3".equals(mType) && !"-1".equals(mPid)) {
				growupAdapter.setDataSet(mListView, true, mBabyEntity, mBabyTimeLineList);
			} else {
				growupAdapter.setDataSet(mListView, true, null, mBabyTimeLineList);
			}
			growupAdapter.notifyDataSetChanged();
		}
	}

	private void hiddenMore() {
		mPullDownView.setMore(false);
	}

	private void showMore() {
		mPullDownView.setMore(true);
	}

	/**
	 * Uses the same mode selection as notifyDataSetChanged, for first-time creation.
	 */
	private void loadDatas() {
		GrowupAdapter growupAdapter;
		if("2".equals(mType)) {
			growupAdapter = new GrowupAdapter(this, mListView, false, mBabyEntity, mBabyTimeLineList);
		} else if("3".equals(mType) && !"-1".equals(mPid)) {
			growupAdapter = new GrowupAdapter(this, mListView, true, mBabyEntity, mBabyTimeLineList);
		} else {
			growupAdapter = new GrowupAdapter(this, mListView, true, null, mBabyTimeLineList);
		}
		mListView.setAdapter(growupAdapter);
	}

	@Override
	public void onLoadMore() {
		// After 1.5 seconds advances the page; from page 0 it requests records 10 to 19.
		mDelayExeHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPageIndex++;
				getBabyTimeLineList(2, mPageIndex * mPageCount, ((mPageIndex + 1) * mPageCount) - 1);
			}
		}, 1500);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stopping on the last item turns on automatic load-more.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1)  {
			mPullDownView.setAutoLoadMore(true);
		}
	}

	/**
	 * Index into mBabyTimeLineList of the record being commented on; it is -1 while the input bar
	 * is closed.
	 */
	int selectedPosition = 0;
	int iViewChildHeight = 0;

	@Override
	public void OnReturnPrivateChanged(int position, int viewid, Object obj) {
		// A viewid of 1 opens the input bar if hidden; any other value closes it if shown.
		if (viewid == 1) {
			if (rl_input_mode.getVisibility() == View.GONE) {
				rl_input_mode.setVisibility(View.VISIBLE);
				String t = preferences.getString("t", "-1");
				// The reply hint is set only when "t" is not "0" and the object is a CommentEntity
				// whose author has ptype above 0.
				if(!"0".equals(t)) {
					if (obj != null && obj instanceof CommentEntity) {
						CommentEntity entity = (CommentEntity) obj;
						if(entity.getUser() != null && entity.getUser().getPtype() > 0) {
							et_textmessage.setHint(String.format(getString(R.string.comment_to_person), entity.getSname()));
						}
					}
				}
				et_textmessage.requestFocus();
				selectedPosition = position;
				View abc = mListView.getChildAt(selectedPosition);
				if (abc != null) {
					iViewChildHeight = abc.getHeight();
				}
				// The keyboard is shown 200 ms later, through message 234.
				mSendCommentsHandler.sendEmptyMessageDelayed(234, 200);
			}
		} else {
			if (rl_input_mode.getVisibility() == View.VISIBLE) {
				rl_input_mode.setVisibility(View.GONE);
				et_textmessage.requestFocus();
				selectedPosition = -1;
				hideInputManager(BabyTimeLineActivity.this);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	Handler mSendCommentsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message dismisses an open progress dialog.
			if (topProgressDialog != null && topProgressDialog.isShowing()) {
				topProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 4:
				// Builds the comment locally from the stored uid and user name, so it appears
				// without refetching.
				CommentEntity entity = new CommentEntity();
				entity.setNid(mBabyTimeLineList.get(selectedPosition).getNid());
				entity.setContent(et_textmessage.getText().toString());
				entity.setUid(preferences.getString("uid", ""));
				UserEntity user = new UserEntity();
				user.setUid(preferences.getString("uid", ""));
				user.setSname(AbaobaoApplication.user_name);
				entity.setUser(user);
				StringBuffer commentidSb = new StringBuffer();
				// Appends the record nid to commentids, with a comma unless the comment list is
				// empty; "101,102" with nid 7 becomes "101,102,7".
				if (mBabyTimeLineList.get(selectedPosition).getCommentList().size() == 0) {
					commentidSb.append(entity.getNid());
				} else {
					commentidSb.append("," + entity.getNid());
				}
				mBabyTimeLineList.get(selectedPosition).setCnum(mBabyTimeLineList.get(selectedPosition).getCnum() + 1);
				mBabyTimeLineList.get(selectedPosition).setCommentids(
						mBabyTimeLineList.get(selectedPosition).getCommentids() + commentidSb.toString());
				mBabyTimeLineList.get(selectedPosition).getCommentList().add(entity);
				et_textmessage.setText("");
				rl_input_mode.setVisibility(View.GONE);
				// A record's first comment triggers a full refresh; later comments only refresh
				// the adapter.
				if (mBabyTimeLineList.get(selectedPosition).getCommentList().size() == 1) {
					onRefresh();
				} else {
					notifyDataSetChanged();
				}
				hideInputManager(BabyTimeLineActivity.this);
				break;
			case 111:
				show_net_prompt(getString(R.string.no_connection));
				break;
			case -1:
				show_net_prompt(getString(R.string.conn_timeout));
				break;
			case 234:
				showInputManager(et_textmessage);
				break;
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch-down on the list closes the input bar. Every event hides the keyboard and
		// returns false, so the list still scrolls.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (rl_input_mode.getVisibility() == View.VISIBLE) {
				rl_input_mode.setVisibility(View.GONE);
			}
			break;
		}
		hideInputManager(BabyTimeLineActivity.this);
		return false;
	}
}
