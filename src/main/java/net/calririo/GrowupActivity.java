/*
 * Lists growth records in a pull-down list, for the user or for one class, ten per page, and shows
 * a count of new comments and likes. Each network call runs on a plain background thread, writes
 * its result into a field (mNewRecordList, mNewMessageList, mNewMessageCount, mErrorMessage) and
 * then posts a what code to mHandler, which applies it on the UI thread. A refresh replaces
 * mRecordList with local records awaiting upload followed by the first page; load-more appends to
 * it. A local record is deleted at once, an uploaded one only after the server agrees.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.calririo.adapter.Baby_time_lineAdapter;
import net.calririo.adapter.GrowupNewMessageAdapter;
import net.calririo.common.KDPullDownListView;
import net.calririo.db.GrowthRecordDao;
import net.calririo.entities.FamilyMemberEntity;
import net.calririo.entities.GrowthNewCommentZanMessageEntity;
import net.calririo.entities.GrowthRecordEntity;
import net.calririo.interfaces.Listener;
import net.calririo.interfaces.OnReturnGrownListener;
import net.calririo.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 成长档案TAB：班级或宝宝的成长记录（GrowupClassActivity带class_flag打开时为某个班级的记录）
 */
public class GrowupActivity extends PortraitBaseActivity implements View.OnClickListener,
		KDPullDownListView.OnRefreshListioner, AdapterView.OnItemClickListener, OnReturnGrownListener {

	/**
	 * Page size: refresh asks for indices 0 to 9, and a page shorter than this turns load-more
	 * off.
	 */
	private static final int PAGE_COUNT = 10;

	private TextView mTvBack, mTvTitle, mTvClass, mTvWrite, mTvNewMessage;
	private View mEmptyData, mNewMessageLayout;
	private KDPullDownListView mPullDownView;
	private ListView mListView, mNewMessageListView;
	private Baby_time_lineAdapter mAdapter;

	/**
	 * Set by the class_flag extra; it selects the class list and class delete calls, adds cid, and
	 * keeps local upload records out of the list.
	 */
	private boolean mClassFlag;
	private int mClassId;
	/**
	 * Zero-based page number; onLoadMore raises it before the request and a failed load-more (what
	 * -2) lowers it again.
	 */
	private int mPageIndex = 0;
	private FamilyMemberEntity mHeadEntity;
	private List<GrowthRecordEntity> mRecordList = new ArrayList<GrowthRecordEntity>();
	/**
	 * Hand-off from the loader thread to the handler for what codes 1 and 2.
	 */
	private List<GrowthRecordEntity> mNewRecordList;
	private List<GrowthNewCommentZanMessageEntity> mNewMessageList;
	private int mNewMessageCount;
	/**
	 * Server message from the last new-message list or delete call, shown by what -5 when it is
	 * not empty.
	 */
	private String mErrorMessage;

	// 上传服务或写记录页面发来的刷新广播
	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A refresh swaps in a new list object; notifyDataSetChanged passes it to the
				// adapter through setDataSet.
				mRecordList = mNewRecordList;
				// Load-more stays on only when at least a page came back. On refresh local records
				// count too, so 3 local plus 7 from the server gives 10 and keeps it on.
				mPullDownView.setMore(mNewRecordList.size() >= PAGE_COUNT);
				notifyDataSetChanged();
				// The tab badge is cleared only when this screen sits inside MainActivity's tabs.
				if (getParent() instanceof MainActivity) {
					((MainActivity) getParent()).resetGrowupBadge();
				}
				break;
			case 2:
				mRecordList.addAll(mNewRecordList);
				mPullDownView.setMore(mNewRecordList.size() >= PAGE_COUNT);
				notifyDataSetChanged();
				break;
			case -1:
				show_net_prompt(getString(R.string.conn_timeout));
				break;
			case -2:
				// Undoes the step made by onLoadMore so the next attempt asks for the same range
				// again, and switches load-more off.
				mPageIndex--;
				mPullDownView.setMore(false);
				break;
			case 3:
				mTvNewMessage.setText(getString(R.string.growup_tab_new_message, mNewMessageCount));
				// The badge is hidden when the count is 0.
				mTvNewMessage.setVisibility(mNewMessageCount > 0 ? View.VISIBLE : View.GONE);
				return;
			case 4:
				dismissLoadingDialog();
				mTvNewMessage.setVisibility(View.GONE);
				mNewMessageLayout.setVisibility(View.VISIBLE);
				mTvBack.setVisibility(View.VISIBLE);
				// A new adapter is built for each list fetched.
				mNewMessageListView.setAdapter(new GrowupNewMessageAdapter(GrowupActivity.this, mNewMessageList));
				return;
			case 5:
				dismissLoadingDialog();
				// msg.obj is the record given to deleteOrRevokeGrowupRecord; List.remove(Object)
				// drops it from the list.
				mRecordList.remove(msg.obj);
				notifyDataSetChanged();
				return;
			case -5:
				dismissLoadingDialog();
				show_net_prompt(Utils.isEmptyString(mErrorMessage) ? getString(R.string.operate_fail) : mErrorMessage);
				return;
			case 111:
				// Offline code from the loader, the new-message list and delete; it closes the
				// loading dialog and breaks instead of returning, so the pull-down finishes too.
				dismissLoadingDialog();
				show_net_prompt(getString(R.string.no_connection));
				break;
			}
			// Reached by the list codes and by 111: the refresh header stops with an MM-dd HH:mm
			// time of now, and the footer stops loading.
			mPullDownView.onRefreshComplete(getString(R.string.common_pull_refresh_last_update_time)
					+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			mPullDownView.onLoadMoreComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_growup);

		mTvBack = (TextView) findViewById(R.id.tv_growup_back);
		mTvTitle = (TextView) findViewById(R.id.tv_growup_title);
		mTvClass = (TextView) findViewById(R.id.tv_growup_class);
		mTvWrite = (TextView) findViewById(R.id.tv_growup_write);
		mTvNewMessage = (TextView) findViewById(R.id.tv_growup_new_message);
		mEmptyData = findViewById(R.id.tv_growup_empty);
		mNewMessageLayout = findViewById(R.id.ll_growup_new_message);
		mNewMessageListView = (ListView) findViewById(R.id.lv_growup_new_message);
		mPullDownView = (KDPullDownListView) findViewById(R.id.pull_growup_list);
		// Rows and item clicks go to the ListView held inside the pull-down view.
		mListView = mPullDownView.mListView;
		mListView.setDividerHeight(0);

		Intent intent = getIntent();
		// Without class_flag this is the user's own tab and class_id stays 0.
		mClassFlag = intent.getBooleanExtra("class_flag", false);
		mClassId = intent.getIntExtra("class_id", 0);
		if (mClassFlag) {
			mTvTitle.setText(intent.getStringExtra("class_name"));
			mTvBack.setVisibility(View.VISIBLE);
		} else {
			mTvTitle.setText(R.string.growup_tab_title);
			// 老师园长等可以按班级查看
			if (!"0".equals(AbaobaoApplication.get_role)) {
				mTvClass.setVisibility(View.VISIBLE);
			}
		}

		// 列表头：宝宝（或自己）的封面信息，与ParentBabyTimeLineActivity一致
		mHeadEntity = new FamilyMemberEntity();
		// The header comes from saved preferences; each key falls back to its own name, e.g. an
		// unset "name" gives "name".
		mHeadEntity.setName(preferences.getString("name", "name"));
		mHeadEntity.setBackgroud(preferences.getString("backgroud", "backgroud"));
		mHeadEntity.setBirthday(preferences.getString("birthday", "birthday"));
		mHeadEntity.setHeadUrl(preferences.getString("headurl", "headurl"));

		mTvBack.setOnClickListener(this);
		mTvClass.setOnClickListener(this);
		mTvWrite.setOnClickListener(this);
		mTvNewMessage.setOnClickListener(this);
		mPullDownView.setRefreshListioner(this);
		mListView.setOnItemClickListener(this);
		mNewMessageListView.setOnItemClickListener(this);

		// Upload and write screens trigger a refresh through this action string; the receiver is
		// unregistered in onDestroy.
		registerReceiver(mRefreshReceiver, new IntentFilter("android.intent.action.getServiceOnRefreshGroupListHandle"));
		mPullDownView.refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume so comment taps from list rows reach this screen; the
		// new-message count is also fetched again on each resume.
		Listener.getInstance().addReturnPrivateChangedListener(this);
		getNewMessageCount();
	}

	// 列表里点评论：到记录详情里评论
	@Override
	public void OnReturnPrivateChanged(int position, int viewid, Object obj) {
		// viewid 1 is the comment action; position is used as an index into mRecordList as given,
		// and local records are skipped.
		if (viewid == 1 && !mRecordList.get(position).localData) {
			openDetail(mRecordList.get(position).getNid(), mRecordList.get(position).getUid());
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mRefreshReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mTvBack)) {
			// Back first closes an open new-message panel; the back view then stays visible only
			// in class mode, where a second press finishes the screen.
			if (mNewMessageLayout.getVisibility() == View.VISIBLE) {
				mNewMessageLayout.setVisibility(View.GONE);
				mTvBack.setVisibility(mClassFlag ? View.VISIBLE : View.GONE);
			} else {
				finish();
			}
		} else if (v.equals(mTvClass)) {
			startActivity(new Intent(this, GrowupClassActivity.class));
		} else if (v.equals(mTvWrite)) {
			startActivity(new Intent(this, GrowupWritemsgActivity.class));
		} else if (v.equals(mTvNewMessage)) {
			getNewMessageList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GrowthRecordEntity record = null;
		// Position 0 of the main list is the header row, so record i sits at position i+1: tapping
		// position 3 opens mRecordList[2]. The header and positions past the end do nothing.
		if (parent == mListView && position > 0 && position <= mRecordList.size()) {
			record = mRecordList.get(position - 1);
			if (record.localData) {
				return;
			}
		} else if (parent == mNewMessageListView) {
			GrowthNewCommentZanMessageEntity entity = mNewMessageList.get(position);
			// For type 2 entries, getFromfeedidComment gives the entity whose nid and uid open the
			// detail.
			if (entity.getType() == 2) {
				entity = entity.getFromfeedidComment();
			}
			openDetail(entity.getNid(), entity.getUid());
		}
		if (record != null) {
			openDetail(record.getNid(), record.getUid());
		}
	}

	// 记录详情（评论、点赞）
	private void openDetail(int nid, String uid) {
		Intent intent = new Intent(this, CommentDetailActivity.class);
		intent.putExtra("nid", nid);
		// An empty uid is sent as 0; any other value is parsed as an int.
		intent.putExtra("uid", Utils.isEmptyString(uid) ? 0 : Integer.parseInt(uid));
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Refresh resets paging and asks for indices 0 to 9.
		mPageIndex = 0;
		getGrowupList(true, 0, PAGE_COUNT - 1);
	}

	@Override
	public void onLoadMore() {
		mPageIndex++;
		// Ranges are inclusive: page 1 asks for 10 to 19, page 2 for 20 to 29.
		getGrowupList(false, mPageIndex * PAGE_COUNT, (mPageIndex + 1) * PAGE_COUNT - 1);
	}

	private void getGrowupList(final boolean isRefresh, final int from, final int to) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				// The finally block posts msg on every path, the early returns included. If an
				// exception escapes, what is still 0, which has no case, so the handler only
				// finishes the pull-down.
				try {
					if (!isNetConnect(GrowupActivity.this)) {
						msg.what = 111;
						return;
					}
					List<BasicNameValuePair> params = getInstanceParamsByToken();
					params.add(new BasicNameValuePair("from", from + ""));
					params.add(new BasicNameValuePair("to", to + ""));
					List<GrowthRecordEntity> list;
					// Class mode sends cid; personal mode sends type 1 and the ptype from
					// getPtype.
					if (mClassFlag) {
						params.add(new BasicNameValuePair("cid", mClassId + ""));
						list = abaobao.getGrowthRecordClassList(params);
					} else {
						params.add(new BasicNameValuePair("type", "1"));
						params.add(new BasicNameValuePair("ptype", getPtype()));
						list = abaobao.getGrowthRecordList(params);
					}
					if (list == null) {
						// A null list means failure: -1 on refresh shows a timeout, -2 on
						// load-more rolls the page index back.
						msg.what = isRefresh ? -1 : -2;
						return;
					}
					mNewRecordList = new ArrayList<GrowthRecordEntity>();
					// 刷新时把本地等待上传的记录放在最前面
					if (isRefresh && !mClassFlag) {
						// Local pending records are added only on refresh in personal mode; a null
						// result adds nothing.
						List<GrowthRecordEntity> localList = dbHelper.getGrowthByUploadEntity(uid, "");
						if (localList != null) {
							mNewRecordList.addAll(localList);
						}
					}
					mNewRecordList.addAll(list);
					msg.what = isRefresh ? 1 : 2;
				} finally {
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	private String getPtype() {
		// Users with UserMold 2 and a role other than "0" send "0"; all others send the saved
		// isSelectIdentity, 1 when it was never set.
		if (AbaobaoApplication.UserMold == 2 && !"0".equals(AbaobaoApplication.get_role)) {
			return "0";
		}
		return preferences.getInt("isSelectIdentity", 1) + "";
	}

	private void notifyDataSetChanged() {
		// The empty-data view follows the current list size.
		mEmptyData.setVisibility(mRecordList.size() == 0 ? View.VISIBLE : View.GONE);
		// The adapter is created once; later calls hand it the current list, which matters because
		// a refresh replaces mRecordList with a new object.
		if (mAdapter == null) {
			mAdapter = new Baby_time_lineAdapter(this, mListView, true, mHeadEntity, mRecordList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.setDataSet(mListView, true, mHeadEntity, mRecordList);
			mAdapter.notifyDataSetChanged();
		}
	}

	// 新的评论和赞的条数
	private void getNewMessageCount() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Offline nothing is posted, so the badge keeps its last value.
				if (isNetConnect(GrowupActivity.this)) {
					mNewMessageCount = abaobao.getCommenZanNewMessageCount(getInstanceParamsByToken());
					mHandler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	private void getNewMessageList() {
		showLoadingDialog(getString(R.string.tips_data_loading));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				if (!isNetConnect(GrowupActivity.this)) {
					msg.what = 111;
				} else {
					mNewMessageList = abaobao.getCommenZanNewMessageList(getInstanceParamsByToken());
					mErrorMessage = abaobao.getErrorMessage();
					// A null list becomes -5, which shows the server message or a generic failure.
					msg.what = mNewMessageList == null ? -5 : 4;
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 删除或撤回一条成长记录（Baby_time_lineAdapter的操作菜单调用）
	 */
	public void deleteOrRevokeGrowupRecord(final GrowthRecordEntity record) {
		// A local record is removed from the upload table and from the list right here, with no
		// network call and no dialog.
		if (record.localData) {
			// 还未上传的记录只在本地
			dbHelper.removeUploadGrouwDataByToken(uid, record.localData_uuid);
			mRecordList.remove(record);
			notifyDataSetChanged();
			return;
		}
		showLoadingDialog(getString(R.string.commiting_message_please_wait));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				// Starts as -5, so any answer other than result "0", including no answer at all,
				// is reported as a failure.
				msg.what = -5;
				if (!isNetConnect(GrowupActivity.this)) {
					msg.what = 111;
				} else {
					List<BasicNameValuePair> params = getInstanceParamsByToken();
					params.add(new BasicNameValuePair("nid", record.getNid() + ""));
					params.add(new BasicNameValuePair("tid", record.getTid() + ""));
					Map<String, String> map;
					if (mClassFlag) {
						params.add(new BasicNameValuePair("cid", mClassId + ""));
						map = abaobao.deleteOrRevokeGrowupRecordClass(params);
					} else {
						map = abaobao.deleteOrRevokeGrowupRecord(params);
					}
					// The server message is kept for the -5 prompt, or null when nothing came
					// back.
					mErrorMessage = map == null ? null : map.get("message");
					if (map != null && "0".equals(map.get("result"))) {
						// On success the record also leaves the local GrowthRecordDao table before
						// the handler drops it from the list.
						new GrowthRecordDao(dbHelper).deleteOneGrowthRecord(uid, record.getNid() + "");
						msg.what = 5;
						msg.obj = record;
					}
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}
}
