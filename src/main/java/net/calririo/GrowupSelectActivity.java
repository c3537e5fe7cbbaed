/*
 * Lets the user pick students or other members, grouped in an expandable list, before composing a
 * growth post, or returns the picks to the caller. onCreate reads the launch extras and shows a
 * loading view, then getStudentList fetches groups on a worker thread and posts a message to
 * mHandler, which fills the list on the UI thread. Checkbox state lives in the static
 * sChildCheckBox and sGroupStateList, indexed by group then child in the same order as
 * mStudentList. The adapter and the static helpers read and change that state. Confirm turns the
 * checked members into comma-joined ids, names and class ids for GrowupWritemsgActivity.
 */
package net.calririo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calririo.adapter.GrowupSelectAdapter;
import net.calririo.entities.AddressBookEntity;
import net.calririo.entities.AddressBookGroupEntity;
import net.calririo.entities.CameraPhotoList;
import net.calririo.utils.ConversionStr;
import net.calririo.utils.FileManager;
import net.calririo.utils.Properties;

import org.apache.http.message.BasicNameValuePair;

/**
 * The static checkbox state is shared by every instance of this screen, so only one selection is
 * active at a time.
 */
public class GrowupSelectActivity extends PortraitBaseActivity implements
		View.OnClickListener {
	private static final String TAG = GrowupSelectActivity.class.getSimpleName();

	private ImageView ivBack;
	private TextView tvTitle;
	private TextView mBtnConfirm;
	private ExpandableListView mExpandableListView;
	// mFromFlag==2 is 多图发成长 挑选所属人
	// mFromFlag==3 是 拍照发成长
	public int mFromFlag;
	private GrowupSelectAdapter mGrowupSelectAdapter;

	/**
	 * Outer list is one entry per group and inner list one map per child; each map holds the
	 * checked flag under key "state".
	 */
	public static List<List<Map<String, Object>>> sChildCheckBox;
	public static final String GROUPSTATE = "groupState";
	/**
	 * One map per group with its own checked flag under GROUPSTATE; rebuilt all false whenever the
	 * child states are rebuilt.
	 */
	public static List<Map<String, Boolean>> sGroupStateList;
	private List<AddressBookGroupEntity> mStudentList;

	/**
	 * Serializes fetches, so two calls to getStudentList never write mStudentList at the same
	 * time.
	 */
	private Object mCommunicateServerLock = new Object();

	/**
	 * Picture paths carried in from the compose screen and handed back to it on confirm or back,
	 * so they survive the trip.
	 */
	private ArrayList<String> mSelectedPictureList = new ArrayList<String>();

	private View mLoadingLayout;
	private TextView tvLoading;
	private ProgressBar pbLoading;
	/**
	 * Attachment extras passed through unchanged to the compose screen when the launch flag is 0.
	 */
	String outVideoPath = null;
	String currentTime = null;
	String videoSize = null;
	int attach_type = 0;

	/**
	 * fromFlag is read before initViewsValue because the title choice there depends on it, and
	 * mFromFlag is set there before the fetch thread reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_select);
		Intent intent = getIntent();
		
		fromFlag = intent.getIntExtra("from_flag", 0);
		attach_type = intent.getIntExtra("SEND_ATTACH_TYPE", 0);
		outVideoPath = intent.getStringExtra("THE_PATH_OF_ATTACH");
		currentTime = intent.getStringExtra("THE_TIME_OF_ATTACH");
		videoSize = intent.getStringExtra("THE_SIZE_OF_ATTACH");
		initFindViews();
		initViewsValue();
		initViewsEvent();
		// The loading view stays up and the list stays hidden until mHandler gets the fetch
		// result.
		mLoadingLayout.setVisibility(View.VISIBLE);
		mExpandableListView.setVisibility(View.GONE);
		getStudentList(Properties.ADDRESS_BOOK_FLAG_GROWTH_SELECT);
	}

	/**
	 * Back and confirm both close this screen. For flags 2 and 3 they first restart the compose
	 * screen, so the picture list goes back with the result.
	 */
	@Override
	public void onClick(View v) {
		if (v == ivBack) {
			if (mFromFlag == 2 || mFromFlag == 3) {
				Intent intent = new Intent(this, GrowupWritemsgActivity.class);
				intent.putExtra("from_flag", mFromFlag);
				Bundle mBundle = new Bundle();
				mBundle.putStringArrayList("selectedPictureList",
						mSelectedPictureList);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
			finish();
		} else if (v.equals(mBtnConfirm)) {
			if (mStudentList == null) {
				mStudentList = new ArrayList<AddressBookGroupEntity>();
			}
			String ids = getCheckedUserId(mStudentList);
			String cid = getCheckedClassId(mStudentList);
			Intent intent = new Intent(this, GrowupWritemsgActivity.class);
			// Strips the trailing comma and counts the parts, e.g. "5,9," becomes "5,9" with a
			// count of 2; an empty string gives 0.
			intent.putExtra("count", ("".equals(ids)) ? 0 : ids.substring(0,
					ids.length() - 1).split(",").length);
			intent.putExtra("ids",
					("".equals(ids)) ? "" : ids.substring(0, ids.length() - 1));
			intent.putExtra("cid", cid);
			// 用户选中或者取消选中了所有老师 后点击确定 按钮
			if (mFromFlag == 11 || mFromFlag == 12) {
				String names = getCheckedUserName(mStudentList);
				intent.putExtra("names",
						("".equals(names)) ? "" : names.substring(0,
								names.length() - 1));
				// Flags 11 and 12 hand the selection back to the caller via setResult instead of
				// starting a new screen.
				setResult(RESULT_OK, intent);
			} else if (mFromFlag == 2 || mFromFlag == 3) {// 来自于多图发成长
				String names = getCheckedUserName(mStudentList);
				intent.putExtra("names",
						("".equals(names)) ? "" : names.substring(0,
								names.length() - 1));
				intent.putExtra("from_flag", mFromFlag);
				Bundle mBundle = new Bundle();
				mBundle.putStringArrayList("selectedPictureList",
						mSelectedPictureList);
				intent.putExtras(mBundle);
				startActivity(intent);
			} else if (fromFlag == 0) {
				String names = getCheckedUserName(mStudentList);
				intent.putExtra("names",
						("".equals(names)) ? "" : names.substring(0,
								names.length() - 1));
				// Flag 0 forwards the attachment type, path and time, and adds the size only when
				// a size string was passed in.
				intent.putExtra("SEND_ATTACH_TYPE", attach_type);
				intent.putExtra("THE_PATH_OF_ATTACH", outVideoPath);
				intent.putExtra("THE_TIME_OF_ATTACH", currentTime);
				if(videoSize != null){
					// The raw size string is passed through FileManager.getFileSize before
					// forwarding.
					intent.putExtra("THE_SIZE_OF_ATTACH",FileManager.getFileSize(videoSize));
				}
				startActivity(intent);

			}
			// Runs for every confirm, including flags that match no branch, in which case nothing
			// is sent back.
			finish();
		}
	}

	@SuppressWarnings("unchecked")
	public void initFindViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		mBtnConfirm = (TextView) findViewById(R.id.btn_select);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mExpandableListView = (ExpandableListView) findViewById(R.id.elv_children);
		// A null indicator hides the default expand arrow on group rows.
		mExpandableListView.setGroupIndicator(null);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		tvLoading = (TextView) findViewById(R.id.tv_loading_info);
		pbLoading = (ProgressBar) findViewById(R.id.loading);

	}

	int fromFlag;

	/**
	 * Sets the title (toPerson for flag 12, otherwise select_students) and loads pictures from the
	 * launch intent for flags 2 and 3.
	 */
	public void initViewsValue() {
		tvTitle.setText(getString(R.string.select_students));
		if (fromFlag == 12) {
			tvTitle.setText(getString(R.string.toPerson));
		}
		Intent intent = getIntent();
		mFromFlag = intent.getIntExtra("from_flag", 0);
		if (mFromFlag == 2) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				ArrayList<String> newSelectedPicList = (ArrayList<String>) bundle
						.getSerializable("selectedPictureList");
				// mSelectedPictureList starts as an empty list, so incoming paths are appended
				// rather than replacing it.
				if (mSelectedPictureList == null) {
					mSelectedPictureList = newSelectedPicList;
				} else {
					mSelectedPictureList.addAll(newSelectedPicList);
				}
			}
		} else if (mFromFlag == 3) {
			// Flag 3 takes its paths from the photoList of a CameraPhotoList extra, and nothing is
			// added when that extra is absent.
			CameraPhotoList photoEntity = (CameraPhotoList) intent
					.getSerializableExtra("camera_photo");
			if (photoEntity != null) {
				if (mSelectedPictureList == null) {
					mSelectedPictureList = (ArrayList<String>) photoEntity.photoList;
				} else {
					mSelectedPictureList.addAll(photoEntity.photoList);
				}
			}
		}
	}

	/**
	 * Called on the UI thread by mHandler after each fetch result. A null or empty list hides the
	 * list, keeps the loading area up with an error text, and leaves the checkbox state untouched.
	 */
	private void notifyDataSetChanged() {
		if (mStudentList == null
				|| (mStudentList != null && mStudentList.size() == 0)) {
			mExpandableListView.setVisibility(View.GONE);
			pbLoading.setVisibility(View.GONE);
			tvLoading.setText("数据加载失败，请稍后重试");
			return;
		}

		mExpandableListView.setVisibility(View.VISIBLE);
		mLoadingLayout.setVisibility(View.GONE);
		List<AddressBookGroupEntity> noChilds = new ArrayList<AddressBookGroupEntity>();
		for (AddressBookGroupEntity addressBookGroupEntity : mStudentList) {
			if (addressBookGroupEntity.getChildList() == null
					|| addressBookGroupEntity.getChildList().size() == 0) {
				noChilds.add(addressBookGroupEntity);
			}
		}
		if (noChilds != null) {
			// Groups without children are dropped first, because setChildCheckBoxState adds no
			// inner list for a group with a null child list. Once they are gone, group index i in
			// mStudentList matches sChildCheckBox.get(i). Every refresh then resets all children
			// to unchecked.
			mStudentList.removeAll(noChilds);
		}
		// 设置该列表的所有孩子状态为false
		sChildCheckBox = setChildCheckBoxState(mStudentList, false);
		// The adapter is built once and later refreshes reuse it with the new data set.
		if (mGrowupSelectAdapter == null) {
			loadDatas();
		} else {
			mGrowupSelectAdapter.setDataSet(GrowupSelectActivity.this,
					mStudentList);
			mGrowupSelectAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Passing mHandler lets the adapter send messages back to this screen.
	 */
	private void loadDatas() {
		mGrowupSelectAdapter = new GrowupSelectAdapter(this, mStudentList,
				mExpandableListView, mHandler);
		mExpandableListView.setAdapter(mGrowupSelectAdapter);
	}

	/**
	 * The flag argument is not read in this body. Flag 12 loads the notify member list, and every
	 * other flag loads the address book groups using the token.
	 */
	private void getStudentList(final int flag) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (mCommunicateServerLock) {
					Message msg = Message.obtain();
					try {
						if (mFromFlag == 12) {
							// 获取所有老师
							mStudentList = abaobao.getNotifyMemberList(getInstanceParamsByToken());
						} else {
							List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
							paramsList.add(new BasicNameValuePair("Token",
									token));
							mStudentList = abaobao
									.getAddressBookGroupList(paramsList);
						}

						// 4 means success and -4 means any exception; sending from finally ensures
						// the UI always leaves the loading state.
						msg.what = 4;
					} catch (Exception e) {
						msg.what = -4;
						e.printStackTrace();
					} finally {
						// mHandler was created on the UI thread, so handleMessage runs there
						// rather than on this worker thread.
						mHandler.sendMessage(msg);
					}

				}
			}
		}).start();
	}

	/**
	 * 为每个分组的孩子生成选中状态，并给 sGroupStateList 赋值
	 * 
	 * @param datelist
	 *            分组列表
	 * @param isSelected
	 *            是否选中
	 * @return 每个分组的孩子选中状态
	 */
	public static List<List<Map<String, Object>>> setChildCheckBoxState(
			List<AddressBookGroupEntity> datelist, boolean isSelected) {

		// For example, two groups with 3 and 2 children yield [[s,s,s],[s,s]] with s = isSelected,
		// plus two group maps set to false.
		List<List<Map<String, Object>>> mlist = new ArrayList<List<Map<String, Object>>>();
		List<Map<String, Boolean>> groupList = new ArrayList<Map<String, Boolean>>();
		for (int i = 0, len = datelist.size(); i < len; i++) {
			AddressBookGroupEntity addressBookGroup = datelist.get(i);
			Map<String, Boolean> groupState = new HashMap<String, Boolean>();
			groupState.put(GROUPSTATE, false);
			groupList.add(groupState);

			// 组员工作
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (addressBookGroup.getChildList() != null) {
				final int length = addressBookGroup.getChildList().size();
				Map<String, Object> cmap = null;
				for (int j = 0; j < length; j++) {
					cmap = new HashMap<String, Object>();
					cmap.put("state", isSelected);
					list.add(cmap);
				}
				// A group with a null child list gets a group state but no inner list, which
				// shifts later indices; notifyDataSetChanged removes such groups first.
				mlist.add(list);
			}
		}
		// Side effect: replaces the shared group state, so all group checkboxes become unchecked
		// regardless of isSelected.
		sGroupStateList = groupList;
		return mlist;
	}

	/**
	 * Both views share this activity as listener, and onClick tells them apart by reference.
	 */
	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
	}

	/**
	 * 设置某个孩子的选中状态
	 * 
	 * @param groupPosition
	 * @param checkBoxPosition
	 * @param isSelected
	 */
	public static void setChildCheckBoxState(int groupPosition,
			int checkBoxPosition, Boolean isSelected) {
		// Sets only the child at checkBoxPosition inside groupPosition; out-of-range positions
		// throw.
		if (sChildCheckBox != null) {
			for (int i = 0, len = sChildCheckBox.get(groupPosition).size(); i < len; i++) {
				sChildCheckBox.get(groupPosition).get(checkBoxPosition)
						.put("state", isSelected);
			}
		}
	}

	/**
	 * Walks groups and children in parallel with sChildCheckBox and appends each checked member's
	 * id plus a comma. The trailing comma is left for the caller to strip, and an empty result
	 * means none are checked.
	 */
	public static String getCheckedUserId(List<AddressBookGroupEntity> datelist) {

		String checkedIds = "";

		if (datelist != null) {
			for (int i = 0, len = datelist.size(); i < len; i++) {
				AddressBookGroupEntity addressBookGroup = datelist.get(i);
				List<AddressBookEntity> childList = addressBookGroup
						.getChildList();
				if (childList != null) {
					for (int j = 0, childLen = childList.size(); j < childLen; j++) {
						AddressBookEntity member = childList.get(j);
						if (sChildCheckBox != null
								&& (Boolean) sChildCheckBox.get(i).get(j)
										.get("state")) {
							// Relies on sChildCheckBox having the same shape as datelist; a
							// mismatch throws an index exception.
							checkedIds += member.getId() + ",";
						}
					}
				}
			}
		}
		return checkedIds;
	}
	
	
	/**
	 * 选中用户的班级CID
	 * 
	 * @param datelist
	 */
	
	public static String getCheckedClassId(List<AddressBookGroupEntity> datelist) {

		// Collects checked members' class ids the same way as getCheckedUserId, then strips the
		// trailing comma itself.
		String checkedIds = "";

		if (datelist != null) {
			for (int i = 0, len = datelist.size(); i < len; i++) {
				AddressBookGroupEntity addressBookGroup = datelist.get(i);
				List<AddressBookEntity> childList = addressBookGroup
						.getChildList();
				if (childList != null) {
					for (int j = 0, childLen = childList.size(); j < childLen; j++) {
						AddressBookEntity member = childList.get(j);
						if (sChildCheckBox != null
								&& (Boolean) sChildCheckBox.get(i).get(j)
										.get("state")) {
							checkedIds += member.getCid() + ",";
						}
					}
				}
			}
		}
		// The ternary keeps substring at 0 for an empty string, where length minus 1 would be -1.
		checkedIds = checkedIds.substring(0, ((checkedIds.length() - 1 < 0) ? 0
				: checkedIds.length() - 1));
		// The comma-joined string goes through ConversionStr.getStringList and then getImgs, and
		// that output is what confirm sends as "cid".
		List<String> stringList = ConversionStr.getStringList(checkedIds);
		checkedIds = ConversionStr.getImgs(stringList);
		return checkedIds;
	}

	/**
	 * Same walk as getCheckedUserId using member names; the caller strips the trailing comma.
	 */
	public static String getCheckedUserName(List<AddressBookGroupEntity> datelist) {
		String checkedNames = "";

		if (datelist != null) {
			for (int i = 0, len = datelist.size(); i < len; i++) {
				AddressBookGroupEntity addressBookGroup = datelist.get(i);
				List<AddressBookEntity> childList = addressBookGroup
						.getChildList();
				if (childList != null) {
					for (int j = 0, childLen = childList.size(); j < childLen; j++) {
						AddressBookEntity member = childList.get(j);
						if (sChildCheckBox != null
								&& (Boolean) sChildCheckBox.get(i).get(j)
										.get("state")) {
							checkedNames += member.getName() + ",";
						}
					}
				}
			}
		}
		return checkedNames;
	}

	/**
	 * 获取 选中的人员个数
	 * 
	 * @return 选中的人员个数
	 */
	public static int getCheckBoxIsCheckedCount() {
		// Counts checked children across all groups; any exception while reading the state, such
		// as a missing "state" value, makes it return 0.
		try {
			int result = 0;
			if (sChildCheckBox != null) {
				for (int j = 0, len = sChildCheckBox.size(); j < len; j++) {

					List<Map<String, Object>> list = sChildCheckBox.get(j);
					for (int i = 0, childLenth = list.size(); i < childLenth; i++) {
						if ((Boolean) list.get(i).get("state")) {
							result++;
						}

					}

				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}

	/**
	 * 改变 某老师下所有的孩子状态
	 * 
	 * @param groupPosition
	 *            老师位置
	 * @param isChecked
	 *            状态 ( 选中或者不选中)
	 */
	public static void changChildStates(int groupPosition, Boolean isChecked) {

		// Sets every child in one group to isChecked, e.g. when its group checkbox is toggled.
		if (sChildCheckBox != null) {

			for (int j = 0, len = sChildCheckBox.get(groupPosition).size(); j < len; j++) {
				sChildCheckBox.get(groupPosition).get(j).put("state", isChecked);
			}

		}

	}

	/**
	 * Returns true as soon as one child in the group is unchecked, and false when all are checked
	 * or no state exists yet.
	 */
	public static Boolean getCheckBoxState(int groupPosition) {
		Boolean isCheck = false;
		if (sChildCheckBox != null) {

			for (int j = 0, len = sChildCheckBox.get(groupPosition).size(); j < len; j++) {
				if (!(Boolean) sChildCheckBox.get(groupPosition).get(j)
						.get("state")) {
					isCheck = true;
					break;
				}
			}

		}
		return isCheck;
	}

	/**
	 * 改变 组状态
	 * 
	 * @param groupPosition
	 *            老师位置
	 * @param isChecked
	 *            是否选中
	 */
	public static void changGroupStates(int groupPosition, Boolean isChecked) {
		// Writes the group's flag under GROUPSTATE; each pass of the loop writes the same key.
		if (sGroupStateList != null) {
			for (int j = 0, len = sGroupStateList.get(groupPosition).size(); j < len; j++) {
				sGroupStateList.get(groupPosition).put(GROUPSTATE, isChecked);
			}
		}
	}

	/**
	 * Routes fetch results and selection-count updates to the UI; codes -1, -4 and 111 refresh the
	 * view and also show a network prompt.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				notifyDataSetChanged();
				show_net_prompt(getString(R.string.common_loading_fail));
				break;
			case 1:
				notifyDataSetChanged();
				break;

			case 2:
				if (mBtnConfirm != null) {
					// msg.obj holds the checked count. Above 0 the button shows "confirm(n)" in
					// the selected colour, otherwise the un-select text.
					if (Integer.parseInt(msg.obj + "") > 0) {
						mBtnConfirm.setText(getString(R.string.confirm) + "("
								+ msg.obj + ")");
						mBtnConfirm.setTextColor(getResources().getColor(
								R.color.font_menu_selected));
					} else {
						mBtnConfirm.setText(R.string.un_select);
						mBtnConfirm.setTextColor(getResources().getColor(
								R.color.font_menu_unselected));
					}
				}
				break;

			case 4:
				mLoadingLayout.setVisibility(View.GONE);
				// Both branches call notifyDataSetChanged, which handles the empty case by showing
				// the failure text.
				if (mStudentList != null && mStudentList.size() > 0) {
					notifyDataSetChanged();
					if ("0".equals(AbaobaoApplication.get_role)
							|| "1".equals(AbaobaoApplication.get_role)
							|| AbaobaoApplication.UserMold != 2) {
						int len = mExpandableListView.getCount();
						for (int i = 0; i < len; i++) {
						}
					}

				} else {
					notifyDataSetChanged();
				}

				break;

			case -4:
				notifyDataSetChanged();
				show_net_prompt(getString(R.string.common_loading_fail));
				break;
			case 111:
				notifyDataSetChanged();
				show_net_prompt(getString(R.string.common_connect_fail));
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already closes the screen, and for flags 2 and 3 the compose screen
		// is restarted with the pictures, as the back icon does.
		if (mFromFlag == 2 || mFromFlag == 3) {
			Intent intent = new Intent(this, GrowupWritemsgActivity.class);
			intent.putExtra("from_flag", mFromFlag);
			Bundle mBundle = new Bundle();
			mBundle.putStringArrayList("selectedPictureList",
					mSelectedPictureList);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
