/*
 * Shows a baby's growth timeline in a pull-down list loaded page by page from the server, lets the
 * user comment on a record, and lets the user replace the header background with a camera shot or
 * a gallery crop that is then uploaded. Network work runs on new threads that report back through
 * Message codes to main-thread handlers, which update the shared record list and the list adapter.
 * Refresh resets the page index to 0 and load-more advances it by one. The picked image file is
 * kept in fields between the picker launch and onActivityResult.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.calririo.adapter.Baby_time_lineAdapter;
import net.calririo.common.KDPullDownListView;
import net.calririo.entities.CameraPhotoList;
import net.calririo.entities.CommentEntity;
import net.calririo.entities.FamilyMemberEntity;
import net.calririo.entities.GrowthRecordEntity;
import net.calririo.entities.UserEntity;
import net.calririo.http.HttpConstants;
import net.calririo.interfaces.Listener;
import net.calririo.interfaces.OnReturnGrownListener;
import net.calririo.utils.FileManager;
import net.calririo.utils.Utils;
import net.calririo.view.utils.ActionSheetDialog;

import org.apache.http.message.BasicNameValuePair;

public class ParentBabyTimeLineActivity extends PortraitBaseActivity implements
		View.OnClickListener, KDPullDownListView.OnRefreshListioner, AbsListView.OnScrollListener,
		OnReturnGrownListener, View.OnTouchListener {
	private final static String TAG = ParentBabyTimeLineActivity.class
			.getSimpleName();

	/**
	 * Crop target URI, set in choosePictureCrop or in onActivityResult for code 5 before
	 * takePhotoCrop reads it.
	 */
	private Uri imageUri;
	/**
	 * Result codes that uploadBackground posts to mHandler.
	 */
	private static final int UPLOAD_BACKGROUND_SUCCESS = 1002;
	private static final int UPLOAD_FAIL = -1002;

	private ImageView mIvBack;
	private TextView mTvTitle;
	private View mEmptyData;
	private KDPullDownListView mPullDownView;
	private ListView mListView;
	private RelativeLayout rl_input_mode;
	/**
	 * Assigned in initFindViews; read by the send click, the comment handler and the item
	 * callback.
	 */
	public static ImageView btn_send;
	public static EditText et_textmessage;

	/**
	 * Absolute path of the last image file handed to a picker, used to rebuild imgOutPut when it
	 * is null on return.
	 */
	String takePhotoLastPath;

	private String mUid;
	private FamilyMemberEntity mBabyEntity;
	private List<GrowthRecordEntity> mBabyTimeLineList;
	private List<GrowthRecordEntity> mNewRecordList;
	/**
	 * Held for a whole fetch in getBabyTimeLineList, so a refresh and a load-more never run their
	 * requests and list writes at the same time.
	 */
	private Object mCommunicateServerLock = new Object();
	/**
	 * Page size; page n covers records n*10 to (n+1)*10-1.
	 */
	private int mPageCount = 10;
	private int mPageIndex = 0;
	int usermold;

	File imgOutPut;
	String imagePath;
	/**
	 * Reused holder whose list is cleared and given the single captured path before it is passed
	 * to the next screen.
	 */
	CameraPhotoList photoEntity = new CameraPhotoList();

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			updateRefresh();

			switch (msg.what) {
			case -1:
				show_net_prompt(getString(R.string.conn_timeout));
				break;
			// A failed load-more undoes onLoadMore's increment, so the next load-more asks for the
			// same page again.
			case -2:
				mPageIndex--;
				show_net_prompt(getString(R.string.conn_timeout));
				break;
			// Load-more found no records: redraw, then hide the more footer that
			// notifyDataSetChanged has just turned back on.
			case -3:
				// The empty view shows only when there is neither a header entity nor any record.
				if (mBabyEntity == null
						&& (mBabyTimeLineList == null || mBabyTimeLineList
								.size() == 0)) {
					mEmptyData.setVisibility(View.VISIBLE);
				} else {
					mEmptyData.setVisibility(View.GONE);
				}
				notifyDataSetChanged();
				hiddenMore();
				break;
			case 1:
				if (mBabyEntity == null
						&& (mBabyTimeLineList == null || mBabyTimeLineList
								.size() == 0)) {
					mEmptyData.setVisibility(View.VISIBLE);
				} else {
					mEmptyData.setVisibility(View.GONE);
				}
				notifyDataSetChanged();
				break;
			case 2:
				// Appends the fetched page to the list that the full reload built.
				if (mNewRecordList != null && mNewRecordList.size() > 0) {
					if (mBabyTimeLineList == null) {
						mBabyTimeLineList = new ArrayList<GrowthRecordEntity>();
					}
					mBabyTimeLineList.addAll(mNewRecordList);
				}
				notifyDataSetChanged();
				break;
			case 6:
				notifyDataSetChanged();
				break;
			case 111:
				show_net_prompt(getString(R.string.no_connection));
				break;
			case UPLOAD_BACKGROUND_SUCCESS:
				// Only a String payload, the uploaded URL, replaces the header background.
				if (mBabyEntity != null && msg.obj instanceof String) {
					mBabyEntity.setBackgroud((String) msg.obj);
				}
				notifyDataSetChanged();
				break;
			case UPLOAD_FAIL:
				Toast.makeText(ParentBabyTimeLineActivity.this,
						R.string.operate_exception_please_check,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mSendCommentsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The progress dialog is dismissed whatever the result.
			if (topProgressDialog != null && topProgressDialog.isShowing()) {
				topProgressDialog.dismiss();
			}

			switch (msg.what) {
			case 111:
				show_net_prompt(getString(R.string.no_connection));
				break;
			case -1:
				show_net_prompt(getString(R.string.conn_timeout));
				break;
			case 4:
				// Builds the comment locally from the input text and appends it to the record at
				// selectedPosition, so the list updates without reloading.
				CommentEntity entity = new CommentEntity();
				entity.setNid(mBabyTimeLineList.get(selectedPosition).getNid());
				entity.setContent(et_textmessage.getText().toString());
				entity.setUid(preferences.getString("uid", ""));

				UserEntity user = new UserEntity();

				user.setUid(preferences.getString("uid", ""));
				user.setSname(AbaobaoApplication.user_name);
				entity.setUser(user);

				StringBuffer commentidSb = new StringBuffer();
				// Adds the record's nid to its commentids, with a leading comma unless the comment
				// list was empty; for example commentids "" on an empty list becomes "<nid>".
				if (mBabyTimeLineList.get(selectedPosition).getCommentList()
						.size() == 0) {
					commentidSb.append(entity.getNid());
				} else {
					commentidSb.append("," + entity.getNid());
				}

				mBabyTimeLineList.get(selectedPosition).setCnum(
						mBabyTimeLineList.get(selectedPosition).getCnum() + 1);
				mBabyTimeLineList.get(selectedPosition).setCommentids(
						mBabyTimeLineList.get(selectedPosition)
								.getCommentids()
								+ commentidSb.toString());
				mBabyTimeLineList.get(selectedPosition).getCommentList()
						.add(entity);

				et_textmessage.setText("");
				rl_input_mode.setVisibility(View.GONE);
				// The first comment on a record triggers a full onRefresh; later ones only redraw.
				if (mBabyTimeLineList.get(selectedPosition).getCommentList()
						.size() == 1) {
					onRefresh();
				} else {
					notifyDataSetChanged();
				}

				hideInputManager(ParentBabyTimeLineActivity.this);
				break;
			case 234:
				showInputManager(et_textmessage);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Used only to post runnables to the main thread; its handleMessage does nothing.
	 */
	Handler mDelayExeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Index into mBabyTimeLineList of the record being commented; set by OnReturnPrivateChanged
	 * and set to -1 when the input bar closes.
	 */
	int selectedPosition = 0;
	int iViewChildHeight = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == RESULT_OK) {
				if (requestCode == 4) {

					// imgOutPut can be null on return, so it is rebuilt from the saved path.
					if (imgOutPut == null) {
						imgOutPut = new File(takePhotoLastPath);
					}
					imagePath = imgOutPut.getPath();
					uploadBackground(imagePath);

				} else if (requestCode == 5) {

					if (imgOutPut == null) {
						imgOutPut = new File(takePhotoLastPath);
					}
					imagePath = imgOutPut.getPath();

					imageUri = Uri.fromFile(imgOutPut);
					// Crops the captured file in place at 400x800 and comes back here with code 6.
					takePhotoCrop(400, 800, 6);

				} else if (requestCode == 6) {

					if (imgOutPut == null) {
						imgOutPut = new File(takePhotoLastPath);
					}
					imagePath = imgOutPut.getPath();
					uploadBackground(imagePath);

				} else if (requestCode == 1) {

					if (imgOutPut == null) {
						imgOutPut = new File(takePhotoLastPath);
					}
					imagePath = imgOutPut.getPath();
					photoEntity.photoList.clear();
					photoEntity.photoList.add(imagePath);
					// When get_role is not "0" and UserMold is 2 the photo goes to the select
					// screen as a CameraPhotoList; otherwise the write screen gets the path list
					// in a bundle.
					if (!"0".equals(AbaobaoApplication.get_role)
							&& AbaobaoApplication.UserMold == 2) {
						Intent intent = new Intent(this,
								GrowupSelectActivity.class);
						intent.putExtra("from_flag", 3);
						intent.putExtra("SEND_ATTACH_TYPE", 3);
						intent.putExtra("camera_photo", photoEntity);
						startActivity(intent);
					} else {
						Intent intent = new Intent(this,
								GrowupWritemsgActivity.class);
						intent.putExtra("from_flag", 3);
						if (null != photoEntity) {
							Bundle bundle = new Bundle();
							bundle.putStringArrayList(
									"selectedPictureList",
									(ArrayList<String>) photoEntity.photoList);
							intent.putExtras(bundle);
						}
						startActivity(intent);
					}

				}
				// Runs after any OK result, whichever branch handled it.
				onLoadMore();
			}
		} catch (Exception e) {
			e.printStackTrace();

			String tipMsg = getString(R.string.operate_exception_please_check);
			// A deleted or unreadable file gets its own message instead of the generic one.
			if (e instanceof FileNotFoundException) {
				tipMsg = getString(R.string.selected_file_deleted_or_readexception);
			}
			Toast.makeText(this, tipMsg, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.baby_time_line);

		initFindViews();
		initViewsEvent();
		initViewsValue();

		mListView.invalidateViews();
		mListView.setSelection(0);
		mPullDownView.refresh();

	}

	public void initFindViews() {
		mIvBack = (ImageView) findViewById(R.id.ivBack);
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mPullDownView = (KDPullDownListView) findViewById(R.id.pull_list);
		// The list is taken from the pull-down view rather than looked up by id.
		mListView = mPullDownView.mListView;

		mListView.setDividerHeight(0);
		mEmptyData = findViewById(R.id.tv_empty_data);
		rl_input_mode = (RelativeLayout) findViewById(R.id.rl_input_mode);
		btn_send = (ImageView) findViewById(R.id.btn_send);
		et_textmessage = (EditText) findViewById(R.id.et_textmessage);
	}

	public void initViewsValue() {
		mTvTitle.setText(R.string.my_baby_timeline);

		getIntent();
		// The stored uid is sent with every timeline fetch and opens the user's own page in
		// gotoParentPage.
		mUid = preferences.getString("uid", "");

		preferences.getInt("isSelectIdentity", 0);
		String t = preferences.getString("t", "-1");
		"0".equals(t);
	}

	/**
	 * Must run after initFindViews, since it reads the view fields.
	 */
	public void initViewsEvent() {
		mIvBack.setOnClickListener(this);
		mListView.setFastScrollEnabled(false);
		mListView.setScrollingCacheEnabled(true);
		mListView.setOnScrollListener(this);
		mListView.setOnTouchListener(this);
		mPullDownView.setRefreshListioner(this);

		btn_send.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		if (v.equals(mIvBack)) {
			finish();
		} else if (v.equals(btn_send)) {
			if (Utils.isEmptyString(et_textmessage.getText().toString())) {
				return;
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The finally block always posts msg, so the no-connection early return still
					// reaches the handler with 111.
					Message msg = Message.obtain();
					try {
						if (!isNetConnect(ParentBabyTimeLineActivity.this)) {
							msg.what = 111;
							return;
						}
						abaobao = getInstance();
						List<BasicNameValuePair> params = getInstanceParamsByToken();
						String ptype = "";
						// ptype is "0" when UserMold is 2 and get_role is not "0"; otherwise it is
						// the stored isSelectIdentity, defaulting to 1.
						if (AbaobaoApplication.UserMold == 2) {
							if (!"0".equals(AbaobaoApplication.get_role)) {
								ptype = "0";
							} else {
								ptype = preferences.getInt("isSelectIdentity", 1) + "";
							}
						} else {
							ptype = preferences.getInt("isSelectIdentity", 1) + "";
						}

						params.add(new BasicNameValuePair("ptype", ptype));
						params.add(new BasicNameValuePair("nid",
								mBabyTimeLineList.get(selectedPosition).getNid()
										+ ""));
						params.add(new BasicNameValuePair("content",
								et_textmessage.getText().toString()));
						Boolean b = abaobao.sendComments(params);
						if (b) {
							msg.what = 4;
						} else {
							msg.what = -4;
						}
					} finally {
						mSendCommentsHandler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * A null entity opens the current user's page by mUid; otherwise the page of the record's
	 * author, with the author's name.
	 */
	public void gotoParentPage(boolean isLookFather, GrowthRecordEntity entity) {
		Intent intent = new Intent(this, FamilyInfoActivity.class);

		if (null == entity) {
			intent.putExtra("uid", mUid);
		} else {
			intent.putExtra("uid", entity.getUid());
			intent.putExtra("sname", entity
					.getUser().getSname());
			intent.putExtra("groupName", "");
		}
		intent.putExtra("isLookFather", isLookFather);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers for the list item callbacks that arrive in OnReturnPrivateChanged.
		Listener.getInstance().addReturnPrivateChangedListener(this);
	}

	@Override
	public void onRefresh() {
		mDelayExeHandler.post(new Runnable() {

			@Override
			public void run() {
				mPageIndex = 0;
				getBabyTimeLineList(1, mPageIndex,
						(mPageIndex + 1) * mPageCount - 1);
			}
		});
	}

	/**
	 * Status 1 replaces the list and rebuilds the header entity from preferences (message 1);
	 * status 2 fetches one page into mNewRecordList (message 2, or -3 when empty); any other
	 * status posts 4. Exceptions post -1 or -2, no network posts 111.
	 */
	private void getBabyTimeLineList(final int privateMessageStatus,
			final int from, final int to) {
		// 启动线程
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (mCommunicateServerLock) {
					Message msg = Message.obtain();
					abaobao = getInstance();
					try {
						if (!isNetConnect(ParentBabyTimeLineActivity.this)) {
							msg.what = 111;
							return;
						}
						usermold = preferences.getInt(
								"usermold", 0);

						if (privateMessageStatus == 1) {

							// The header entity is rebuilt from stored preferences, each
							// defaulting to its own key name when missing.
							mBabyEntity = new FamilyMemberEntity();

							mBabyEntity.setName(preferences.getString("name",
									"name"));
							mBabyEntity.setBackgroud(preferences.getString(
									"backgroud", "backgroud"));
							mBabyEntity.setBirthday(preferences.getString(
									"birthday", "birthday"));
							mBabyEntity.setHeadUrl(preferences.getString(
									"headurl", "headurl"));
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("Token", token));
							params.add(new BasicNameValuePair("from", from + ""));
							params.add(new BasicNameValuePair("to", to + ""));
							params.add(new BasicNameValuePair("uid", mUid));
							mBabyTimeLineList = abaobao
									.getBabytimelineList(params);

							msg.what = 1;
						} else if (privateMessageStatus == 2) {
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("Token", token));
							params.add(new BasicNameValuePair("from", from + ""));
							params.add(new BasicNameValuePair("to", to + ""));
							params.add(new BasicNameValuePair("uid", mUid));

							mNewRecordList = abaobao.getBabytimelineList(params);
							if (mNewRecordList == null
									|| mNewRecordList.size() == 0) {
								msg.what = -3;
								return;
							}
							msg.what = 2;
						} else {
							msg.what = 4;
						}

					} catch (Exception e) {
						// The failure code tells the handler whether a load-more page index must
						// be rolled back.
						if (privateMessageStatus == 1) {
							msg.what = -1;
						} else if (privateMessageStatus == 2) {
							msg.what = -2;
						}
						Log.e("weibo",
								"refreshStatus() caught exception!", e);

					} finally {
						// Runs on every path, including both early returns.
						mHandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * Ends both the refresh and the load-more states and labels the refresh with the current time
	 * in MM-dd HH:mm form, for example 03-07 14:05.
	 */
	private void updateRefresh() {

		String currentRefreshDate = getString(R.string.common_pull_refresh_last_update_time)
				+ new SimpleDateFormat("MM-dd HH:mm").format(new Date());
		SharedPreferences.Editor editorRefreLoginUser = sharedPreferencesRefreLoginUser.edit();
		editorRefreLoginUser.commit();

		mPullDownView.onRefreshComplete(currentRefreshDate);
		mPullDownView.onLoadMoreComplete();

	}

	/**
	 * Turns the more footer back on, then finds the timeline adapter, which may sit inside a
	 * wrapper adapter; the first call creates it through loadDatas and later calls hand it the
	 * current header entity and list.
	 */
	private void notifyDataSetChanged() {
		showMore();
		Baby_time_lineAdapter baby_time_lineAdapter = null;
		ListAdapter adapter = mListView.getAdapter();
		if (adapter instanceof Baby_time_lineAdapter) {
			baby_time_lineAdapter = (Baby_time_lineAdapter) adapter;
		} else if (adapter instanceof WrapperListAdapter) {
			baby_time_lineAdapter = (Baby_time_lineAdapter) ((WrapperListAdapter) adapter)
					.getWrappedAdapter();
		}
		if (null == baby_time_lineAdapter) {
			loadDatas();
		} else {
			baby_time_lineAdapter.setDataSet(mListView, true, mBabyEntity,
					mBabyTimeLineList);
			baby_time_lineAdapter.notifyDataSetChanged();
		}
	}

	private void hiddenMore() {
		mPullDownView.setMore(false);
	}

	private void showMore() {
		mPullDownView.setMore(true);
	}

	private void loadDatas() {

		Baby_time_lineAdapter baby_time_lineAdapter = new Baby_time_lineAdapter(
				this, mListView, true, mBabyEntity, mBabyTimeLineList);
		mListView.setAdapter(baby_time_lineAdapter);
	}

	@Override
	public void onLoadMore() {
		mDelayExeHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPageIndex++;
				getBabyTimeLineList(2, mPageIndex * mPageCount,
						((mPageIndex + 1) * mPageCount) - 1);
			}
		}, 1500);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Turns on automatic load-more once scrolling stops with the last row visible.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			mPullDownView.setAutoLoadMore(true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void OnReturnPrivateChanged(int position, int viewid, Object obj) {
		if (1 == viewid) {
			if (rl_input_mode.getVisibility() == View.GONE) {
				rl_input_mode.setVisibility(View.VISIBLE);

				String t = preferences.getString("t", "-1");
				// A reply hint naming the commenter is set only when preference t is not "0" and
				// the tapped comment's user has ptype above 0.
				if (!"0".equals(t)) {
					if (null != obj && obj instanceof CommentEntity) {
						CommentEntity entity = (CommentEntity) obj;
						if (null != entity.getUser()
								&& entity.getUser().getPtype() > 0) {
							et_textmessage.setHint(String.format(getString(R.string.comment_to_person),entity.getSname()));
						}
					}
				}

				et_textmessage.requestFocus();
				selectedPosition = position;
				// Records the height of that child view when one exists.
				View abc = mListView.getChildAt(selectedPosition);
				if (null != abc) {
					Log.d("mListView.getChildAt(p+1)",
							abc.getHeight() + "  ");
					iViewChildHeight = abc.getHeight();
				}
				mSendCommentsHandler.sendEmptyMessageDelayed(234, 200);
			}
		} else {
			if (rl_input_mode.getVisibility() == View.VISIBLE) {
				rl_input_mode.setVisibility(View.GONE);
				et_textmessage.requestFocus();
				selectedPosition = -1;
				hideInputManager(ParentBabyTimeLineActivity.this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (rl_input_mode.getVisibility() == View.VISIBLE) {
				rl_input_mode.setVisibility(View.GONE);
			}
		}
		hideInputManager(ParentBabyTimeLineActivity.this);
		return false;
	}

	public void changeBabyBackground() {

		ActionSheetDialog mDialog = new ActionSheetDialog(this).builder();
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.addSheetItem(getString(R.string.camera),
				ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						getPicFromCapture(5);
					}
				});
		mDialog.addSheetItem(getString(R.string.select_picture),
				ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						choosePictureCrop(240, 240, 4);
					}
				});
		mDialog.show();

	}

	private void getPicFromCapture(int requestCode) {

		// Without an SD card nothing is launched and a toast is shown instead.
		if (!FileManager.checkSDCardExist()) {
			Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG)
					.show();
			return;
		}
		// The file and its path are kept so onActivityResult can find the image the camera writes.
		imgOutPut = new File(FileManager.SDPATH_IMAGE, Utils.getPhotoFileName());
		takePhotoLastPath = imgOutPut.getAbsolutePath();

		// 立即拍照
		Intent intent = Utils.getPicFromCapture(this, imgOutPut);
		startActivityForResult(intent, requestCode);

	}

	/**
	 * Opens an image picker asking for a 1:1 crop of outputX by outputY, written to a new temp
	 * file through the output extra instead of returned as data.
	 */
	private void choosePictureCrop(final int outputX, final int outputY,
			final int requestCode) {

		imgOutPut = new File(FileManager.SDPATH_TEMP_IMAGE,
				Utils.getPhotoFileName());
		takePhotoLastPath = imgOutPut.getAbsolutePath();
		imageUri = Uri.fromFile(imgOutPut);

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, requestCode);

	}

	/**
	 * Crops the image at imageUri and writes the result back to the same URI, returning with
	 * requestCode.
	 */
	private void takePhotoCrop(final int outputX, final int outputY,
			final int requestCode) {

		// 剪切图片
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, requestCode);

	}

	/**
	 * Decodes the image at imgOutPut, saves it again under path with quality 100 or 90 by the
	 * per-user pic_quality preference, uploads the file, then registers the returned URL as the
	 * background with the baby's id. Success posts the URL; an empty URL, a false result or an
	 * exception posts UPLOAD_FAIL.
	 */
	public void uploadBackground(final String path) {

		// 启动线程
		new Thread(new Runnable() {

			@Override
			public void run() {

				Message msg = Message.obtain();
				abaobao = getInstance();
				try {
					if (!isNetConnect(ParentBabyTimeLineActivity.this)) {
						msg.what = 111;
						return;
					}
					Uri imgUri = Uri.fromFile(imgOutPut);
					Bitmap imgBitmap = decodeUriAsBitmap(imgUri);
					boolean isQualityHigh = preferences.getBoolean("pic_quality"
							+ AbaobaoApplication.uid, false);
					String tempPath = Utils.saveLocalPic(path, System.currentTimeMillis()+"",
							isQualityHigh ? 100 : 90, imgBitmap);

					String tempPicUrl = abaobao.postFile(
							token,
							HttpConstants.GET_API
									+ HttpConstants.UPLOAD_PICTURE_URL_POST,
							tempPath);

					if (Utils.isEmptyString(tempPicUrl)) {
						msg.what = UPLOAD_FAIL;
					} else {
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("Token", token));
						if (null != mBabyEntity) {
							params.add(new BasicNameValuePair("pid",
									mBabyEntity.getId()));
						}
						params.add(new BasicNameValuePair("url", tempPicUrl));
						boolean b = abaobao.uploadBackground(params);
						if (b) {
							msg.what = UPLOAD_BACKGROUND_SUCCESS;
							msg.obj = tempPicUrl;
						} else {
							msg.what = UPLOAD_FAIL;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = UPLOAD_FAIL;
				} finally {
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Returns null when the stream cannot be opened or decoded, including when memory runs out.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e2) {
			e2.printStackTrace();
		} catch (Exception e3) {
			e3.printStackTrace();
		}
		return bitmap;
	}

}
