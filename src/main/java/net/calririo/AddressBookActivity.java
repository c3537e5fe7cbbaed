/*
 * Shows the contact tree of classes for the current school. On creation it fills the header and,
 * if the shared sAddressBookList is already loaded, binds it at once. Otherwise it shows a loading
 * view, and onResume asks getAddressBookData to fetch the list, with the outcome arriving on
 * mHandler. Both paths go through notifyDataSetChanged, which builds the adapter on first use and
 * refreshes it afterwards. A contact row leads to onChildItemClick, which opens a student or
 * teacher detail screen, and the search icon opens the search screen.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;

import java.util.List;

import net.calririo.adapter.AddressBookAdapterTest;
import net.calririo.common.IphoneTreeView;
import net.calririo.entities.AddressBookEntity;
import net.calririo.entities.AddressBookGroupEntity;
import net.calririo.utils.Properties;

/**
 * 通讯录主界面TAB，显示年级和班级的联系信息
 */
public class AddressBookActivity extends PortraitBaseActivity implements
		View.OnClickListener {
	private ImageView mIvMainView;
	private ImageView ivSearch;
	private IphoneTreeView mListView;
	private View mLoadingView;
	private AddressBookAdapterTest addressBookAdapter = null;
	private TextView tvSchool;
	static Handler mDelayExeHandler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressbook);
		initFindViews();
		initViewsValue();
		initViewsEvent();
		// The fetch starts later in onResume, so the loading view is shown only while no list has
		// been cached yet.
		if (sAddressBookList == null) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	public void initFindViews() {
		mIvMainView = (ImageView) findViewById(R.id.iv_back);
		ivSearch = (ImageView) findViewById(R.id.iv_search);
		tvSchool = (TextView) findViewById(R.id.tv_school);
		mListView = (IphoneTreeView) findViewById(R.id.elv_children);
		// The header is inflated with the list as parent but not attached (false), so that the
		// tree view can place it itself.
		mListView.setHeaderView(getLayoutInflater().inflate(
				R.layout.item_head_iphonetreeview, mListView, false));
		mListView.setGroupIndicator(null);
		mLoadingView = findViewById(R.id.ll_loading);
	}

	public void initViewsValue() {
		// Shows "未知" when no school has been stored.
		String school = preferences.getString("school", "未知");
		tvSchool.setText(school);
		ivSearch.setOnClickListener(this);
		if (sAddressBookList != null) {
			notifyDataSetChanged(sAddressBookList);
		}
	}

	public void initViewsEvent() {
		mIvMainView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mIvMainView)) {
		} else if (v.equals(ivSearch)) {
			setIntentFormTo(AddressBookActivity.this,
					AddressBookSearchActivity.class);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mLoadingView.setVisibility(View.GONE);
			switch (msg.what) {
			case 1:
				AddressBookActivity.this.notifyDataSetChanged(sAddressBookList);
				break;
			case 111:
				AddressBookActivity.this.notifyDataSetChanged(sAddressBookList);
				AddressBookActivity.this.show_net_prompt(getString(R.string.common_connect_fail));
				break;
			case -1:
				AddressBookActivity.this.notifyDataSetChanged(sAddressBookList);
				AddressBookActivity.this.show_net_prompt(getString(R.string.common_connect_fail));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Cleared after the first expansion, so later refreshes leave the groups the user opened or
	 * closed as they are.
	 */
	private boolean shouldExpand = true;

	@Override
	protected void onResume() {
		super.onResume();
		// Requests data only while nothing is cached, so returning to this screen after a load
		// reuses the list without a new request.
		if (sAddressBookList == null) {
			getAddressBookData(this, mHandler, token, uid,
					Properties.ADDRESS_BOOK_FLAG_CONTACT);
		}
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	private void notifyDataSetChanged(List<AddressBookGroupEntity> groupList) {
		// The first call creates and attaches the adapter. Later calls hand it the new list and
		// notify it, which keeps the same adapter on the list view.
		if (addressBookAdapter == null) {
			loadDatas(groupList);
		} else {
			addressBookAdapter.setDataSet(this, groupList);
			addressBookAdapter.notifyDataSetChanged();
		}
		// Groups are opened automatically only for roles "0" and "1", and only once per activity
		// instance. For example, with 3 groups expandGroup runs for 0, 1 and 2, and then
		// shouldExpand becomes false.
		if ((AbaobaoApplication.get_role.equals("0") || AbaobaoApplication.get_role
				.equals("1")) && shouldExpand) {
			int j = groupList.size();
			for (int i = 0; i < j; i++) {
				mListView.expandGroup(i);
			}
			shouldExpand = false;
		}

	}

	private void loadDatas(List<AddressBookGroupEntity> groupList) {
		addressBookAdapter = new AddressBookAdapterTest(this, groupList,
				mListView);
		mListView.setAdapter(addressBookAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onChildItemClick(AddressBookEntity childEntity) {
		// A null entry is ignored. Both branches pass the same extras: the id as a string under
		// "uid", the name under "sname" and getCname under "groupName". A user type of 0 opens
		// StudentInfoActivity, and any other value opens TeacherInfoActivity.
		if (childEntity != null) {
			Intent intent;
			if (childEntity.getUserType() == 0) {
				intent = new Intent(AddressBookActivity.this,
						StudentInfoActivity.class);
				intent.putExtra("uid", new StringBuilder().append(
						childEntity.getId()).toString());
				intent.putExtra("sname", childEntity.getName());
				intent.putExtra("groupName", childEntity.getCname());
			} else {
				intent = new Intent(AddressBookActivity.this,
						TeacherInfoActivity.class);
				intent.putExtra("uid", new StringBuilder().append(
						childEntity.getId()).toString());
				intent.putExtra("sname", childEntity.getName());
				intent.putExtra("groupName", childEntity.getCname());
			}
			AddressBookActivity.this.startActivity(intent);
		}
	}
}
