/*
 * Address book screen: when the stored "usermold" is 2 it loads the groups and the first group's
 * members on a background thread, sorts members by the first letter of their name's pinyin, and
 * shows them in a SortAdapter list with a letter side bar and a search box; other users see only a
 * notice. Worker threads fill addressGroupList and childAddressBookList and post
 * GETDATEGROUPLISTS, GETDATECHILD or GETDATENULL to mHandler, which switches the visible panels on
 * the main thread. Tapping the title opens a group popup whose choice reloads members through
 * actionItemClick. Search text goes through filterData, and the filtered list in List, once
 * non-empty, decides which entry an item tap opens.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.calririo.common.AddressBookPopupWindow;
import net.calririo.common.CharacterParser;
import net.calririo.common.ClearEditText;
import net.calririo.common.KDPullDownListView;
import net.calririo.common.PinyinComparator;
import net.calririo.common.SideBar;
import net.calririo.common.SortAdapter;
import net.calririo.entities.AddressBookEntity;
import net.calririo.entities.AddressBookGroupEntity;
import net.calririo.interfaces.CustomClickEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * 通讯录界面
 */
@SuppressLint({ "DefaultLocale", "ClickableViewAccessibility" })
public class AddressActivity extends PortraitBaseActivity implements View.OnClickListener,
		View.OnTouchListener, AbsListView.OnScrollListener, KDPullDownListView.OnRefreshListioner,
		CustomClickEvent.ItemClickListener, AdapterView.OnItemClickListener {

	private TextView tvTitle, dialog, leaving_time_textView;
	private RelativeLayout rlTop;
	private Intent intent;
	private ListView sortListView;
	private SideBar sideBar;
	private ClearEditText mClearEditText;
	private View addressbook_no_data;
	private FrameLayout frame_layout;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	// Last filtered and sorted list handed to the adapter; null until the first filter, and
	// preferred by onItemClick over childAddressBookList when non-empty.
	private List<AddressBookEntity> List;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	// Message codes shared between the worker threads and mHandler.
	private static final int GETDATEGROUPLISTS = 12;// 获取组列表Message type
	private static final int GETDATENULL = 14;
	private static final int GETDATECHILD = 15;
	List<AddressBookGroupEntity> addressGroupList;
	// Raw member list returned by the server for the selected group.
	public List<AddressBookEntity> childAddressList;
	// Copy of the members with sort letters filled in and sorted, used as the adapter's data and
	// as the base for filtering.
	public List<AddressBookEntity> childAddressBookList;

	// 下拉窗口
	private AddressBookPopupWindow addressBookPopupWindow;
	private View mLoadingView;
	ImageView image;

	private SortAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		initFindViews();
		initViewsEvent();
		initViewsValue();
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param childAddressBookList
	 * @return 带排序字母的新列表，源列表为空时返回null
	 */
	private List<AddressBookEntity> filledData(List<AddressBookEntity> childAddressBookList) {
		// Copies each entity's fields into a new one and adds a sort letter; returns null for a
		// null or empty list, which getDataMember never passes because it checks size first.
		List<AddressBookEntity> mFilterDateListList = new ArrayList<AddressBookEntity>();
		if (childAddressBookList != null && childAddressBookList.size() > 0) {
			for (int i = 0; i < childAddressBookList.size(); i++) {
				AddressBookEntity addressBook = new AddressBookEntity();
				addressBook.setName(childAddressBookList.get(i).getName());
				addressBook.setId(childAddressBookList.get(i).getId());
				addressBook.setUserType(childAddressBookList.get(i).getUserType());
				addressBook.setUid(childAddressBookList.get(i).getUid());
				addressBook.setUrl(childAddressBookList.get(i).getUrl());
				addressBook.setCid(childAddressBookList.get(i).getCid());
				addressBook.setPosition(childAddressBookList.get(i).getPosition());
				addressBook.setName(childAddressBookList.get(i).getName());
				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(childAddressBookList.get(i).getName());
				// Example: a name whose pinyin is "zhang" gets "Z"; pinyin that is empty, only one
				// character long, or starts with a non-letter gets "#".
				if (!TextUtils.isEmpty(pinyin) && pinyin.length() > 1) {
					String sortString = pinyin.substring(0, 1).toUpperCase();
					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						addressBook.setSortLetters(sortString.toUpperCase());
					} else {
						addressBook.setSortLetters("#");
					}
				} else {
					addressBook.setSortLetters("#");
				}
				mFilterDateListList.add(addressBook);
			}
			return mFilterDateListList;
		}
		return null;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<AddressBookEntity> filterDateList = new ArrayList<AddressBookEntity>();
		// Empty text restores the whole member list; otherwise an entry matches if its name
		// contains the text or its lowercased pinyin starts with it, so "zh" matches every entry
		// whose pinyin begins with "zh".
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = childAddressBookList;
		} else {
			filterDateList.clear();
			for (AddressBookEntity addressBookEntity : childAddressBookList) {
				String name = addressBookEntity.getName();
				if (name.contains(filterStr)
						|| characterParser.getSelling(name).toLowerCase().startsWith(filterStr)) {
					filterDateList.add(addressBookEntity);
				}
			}
		}
		// 根据a-z进行排序
		List = filterDateList;
		// Sorted in place so the adapter receives rows in letter order and List matches what the
		// list view shows.
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
	}

	public void initFindViews() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		rlTop = (RelativeLayout) findViewById(R.id.rlTop);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		frame_layout = (FrameLayout) findViewById(R.id.frame_layout);
		mLoadingView = findViewById(R.id.ll_loading);
		image = (ImageView) findViewById(R.id.image);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		leaving_time_textView = (TextView) findViewById(R.id.leaving_time_textView);// 出现没接过必要权限的情况
		sortListView = (ListView) findViewById(R.id.list);
		addressbook_no_data = findViewById(R.id.addressbook_no_data);

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// Only usermold 2 loads data; the list stays hidden behind the loading view until mHandler
		// receives a reply.
		if (!(preferences.getInt("usermold", 0) != 2)) {
			frame_layout.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Groups are fetched first on the same thread because getDataMember(0) reads
					// addressGroupList set by getDataGroup.
					getDataGroup();
					getDataMember(0);
				}
			}).start();

		} else {
			// Other users get a disabled title, so the group popup cannot open, and a notice
			// instead of the list.
			tvTitle.setEnabled(false);
			image.setVisibility(View.GONE);
			frame_layout.setVisibility(View.GONE);
			mClearEditText.setVisibility(View.GONE);
			leaving_time_textView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);

		}
	}

	public void initViewsValue() {
		// The groups load on a worker thread, so this may find them still null when called from
		// onCreate; the GETDATECHILD case calls it again after members arrive.
		if (addressGroupList != null) {
			// 设置右侧触摸监听
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String s) {
					// 该字母首次出现的位置
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}
			});
			sortListView.setDividerHeight(0);
			// 根据输入框输入值的改变来过滤搜索
			mClearEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
					filterData(s.toString());

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
	}

	public void initViewsEvent() {
		tvTitle.setOnClickListener(this);
		image.setOnClickListener(this);
		sortListView.setOnItemClickListener(this);

	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// No groups or no members: every panel is hidden and only the no-data view shows.
			case GETDATENULL:
				leaving_time_textView.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.GONE);
				frame_layout.setVisibility(View.GONE);
				mClearEditText.setVisibility(View.GONE);
				addressbook_no_data.setVisibility(View.VISIBLE);
				break;
			case GETDATECHILD:
				// A new adapter is built on the received sorted list each time members arrive,
				// replacing the previous group's adapter.
				childAddressBookList = (List<AddressBookEntity>) msg.obj;
				mLoadingView.setVisibility(View.GONE);
				frame_layout.setVisibility(View.VISIBLE);
				mClearEditText.setVisibility(View.VISIBLE);
				addressbook_no_data.setVisibility(View.GONE);
				adapter = new SortAdapter(AddressActivity.this, childAddressBookList);
				sortListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				initViewsValue();
				break;
			case GETDATEGROUPLISTS:
				// The title shows the first group's name only when that group exists and has a
				// name.
				if (addressGroupList != null && addressGroupList.size() > 0
						&& addressGroupList.get(0).getCname() != null) {
					tvTitle.setText(addressGroupList.get(0).getCname());
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.equals(tvTitle)) {
			showOrHideWindow();
		} else if (v.equals(image) && !"0".equals(AbaobaoApplication.get_role)) {
			startActivity(new Intent(this, AddressBookActivity.class));
		}
	}

	public void showOrHideWindow() {
		// Acts as a toggle; a new popup is built from the current group list each time, with this
		// activity as its item listener, so a choice arrives in actionItemClick(obj, position).
		if (addressBookPopupWindow != null && addressBookPopupWindow.isShowing()) {
			addressBookPopupWindow.dismiss();
		} else {
			// Hides the keyboard so it does not cover the popup.
			hideInputManager(this);
			if (addressGroupList != null && addressGroupList.size() > 0) {
				addressBookPopupWindow = new AddressBookPopupWindow(AddressActivity.this,
						addressGroupList, this);
				addressBookPopupWindow.showAsDropDown(rlTop);
			}
		}
	}

	@Override
	public void actionItemClick(Object obj) {

	}

	/** 获取组 */
	private void getDataGroup() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Token", token));
		addressGroupList = abaobao.getAddressBookGroup(params);
		Message message = new Message();
		message.what = GETDATEGROUPLISTS;
		// Removing a pending message of the same code means only the latest group result is
		// delivered.
		mHandler.removeMessages(GETDATEGROUPLISTS);
		mHandler.sendMessage(message);
	}

	/** 获取成员 */
	private void getDataMember(int position) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (addressGroupList != null && addressGroupList.size() > 0) {
			params.add(new BasicNameValuePair("Token", token));
			// The position indexes addressGroupList; the chosen group's member IDs select whose
			// details the server returns.
			params.add(new BasicNameValuePair("ids", addressGroupList.get(position).getMemberIDs()));
			Message message = new Message();
			childAddressList = abaobao.getAddressBookMember(params);
			if (childAddressList != null && childAddressList.size() > 0) {
				// 根据a-z进行排序源数据
				childAddressBookList = filledData(childAddressList);
				Collections.sort(childAddressBookList, pinyinComparator);
				message.obj = childAddressBookList;
				message.what = GETDATECHILD;
				// Any older member list still queued is dropped so it cannot replace this one.
				mHandler.removeMessages(GETDATECHILD);
				mHandler.sendMessage(message);
			} else {
				message.what = GETDATENULL;
				// Removing a queued GETDATECHILD here keeps an earlier group's members from
				// overwriting the empty state.
				mHandler.removeMessages(GETDATECHILD);
				mHandler.sendMessage(message);
			}
		} else {
			// No groups at all ends in the same empty state as a group without members.
			mHandler.sendEmptyMessage(GETDATENULL);
		}
	}

	/**
	 * listpopwindow中的item事件处理方法
	 */
	@Override
	public void actionItemClick(Object obj, final int position) {
		// 在子线程中获取所选组的成员
		mClearEditText.setText("");// 清空搜索框
		// Empties the shown list right away so the previous group's rows disappear while the new
		// members load.
		if (List != null) {
			List.clear();
			adapter.notifyDataSetChanged();
		}
		// Title changes immediately on the main thread; the member request runs on a new thread
		// and answers through mHandler.
		tvTitle.setText(addressGroupList.get(position).getCname());
		new Thread(new Runnable() {
			@Override
			public void run() {
				getDataMember(position);
			}
		}).start();
	}

	// 点击跳转到教师或者学生界面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A non-empty List indexes the filtered rows the user actually sees; otherwise the tap
		// position indexes the full member list.
		if (List != null && List.size() > 0) {
			// Position 0 opens student details; any other value opens teacher details, both
			// receiving the id as a string, the name and the position.
			if (List.get(position).getPosition() == 0) {
				intent = new Intent(AddressActivity.this, StudentInfoActivity.class);
				intent.putExtra("uid", List.get(position).getId() + "");
				intent.putExtra("sname", List.get(position).getName());
				intent.putExtra("position", List.get(position).getPosition());
			} else {
				intent = new Intent(AddressActivity.this, TeacherInfoActivity.class);
				intent.putExtra("uid", List.get(position).getId() + "");
				intent.putExtra("sname", List.get(position).getName());
				intent.putExtra("position", List.get(position).getPosition());
			}
			startActivity(intent);
		} else {
			if (childAddressBookList.get(position).getPosition() == 0) {
				intent = new Intent(AddressActivity.this, StudentInfoActivity.class);
				intent.putExtra("uid", childAddressBookList.get(position).getId() + "");
				intent.putExtra("sname", childAddressBookList.get(position).getName());
				intent.putExtra("position", childAddressBookList.get(position).getPosition());
			} else {
				intent = new Intent(AddressActivity.this, TeacherInfoActivity.class);
				intent.putExtra("uid", childAddressBookList.get(position).getId() + "");
				intent.putExtra("sname", childAddressBookList.get(position).getName());
				intent.putExtra("position", childAddressBookList.get(position).getPosition());
			}
			startActivity(intent);
		}
		// The analytics event is recorded after every item tap, whichever screen was opened.
		MobclickAgent.onEvent(this, "ABB_ContactView");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so normal view handling continues.
		return false;
	}
}
