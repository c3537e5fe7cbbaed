/*
 * Lets the user name a new album and choose the class it belongs to, then posts both to the
 * album-create endpoint. onCreate finds the views, wires the listeners and fills in the starting
 * values, which can start a class-list request. The fetched list is kept in mClassList and shown
 * in the dropdown ListView through ClassAdapter. The chosen class id in currentCid and the name
 * text together decide whether the complete button is enabled. A successful create sends a local
 * broadcast and opens the album's timeline screen with a locally built AlbumInfoEntity, while
 * leaving with a typed name goes through a confirm dialog.
 */
package net.calririo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.mobclick.android.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calririo.entities.AlbumInfoEntity;
import net.calririo.entities.BaseEntity;
import net.calririo.entities.ClassAlbumEntity;
import net.calririo.entities.ReturnClassAlbumEntity;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;
import net.calririo.utils.NetWorkUtils;
import net.calririo.utils.Utils;
import net.calririo.view.utils.DoubleButtonDialog;

public class CreateAlbumActivity extends AlbumBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Tag for class-list requests, so onDestroy can cancel them; the create request is queued
	 * under "createAlbum" instead, so that cancel call does not reach it.
	 */
	private static final String REQUEST_TAG = "CreateAlbumActivity";

	private RelativeLayout rlSelectClass;
	private ImageView ivBack;
	private TextView tvTitle, tvClassName;
	private Button btnComplete;
	private ListView lvClass;
	private View divider;
	private EditText etAlbumName;
	private ImageView ivIndicator;
	/**
	 * Starts empty and is replaced whole by the server list on a successful fetch; the selector's
	 * click handler checks its size to decide whether to fetch again.
	 */
	private List<ClassAlbumEntity> mClassList = new ArrayList<ClassAlbumEntity>();
	/**
	 * Seeded from the "cid" extra and overwritten when a list row is picked; an empty value keeps
	 * the complete button disabled.
	 */
	private String currentCid = "";
	private String currentCname = "";
	/**
	 * Created on the first showProgressDialog call and reused on later calls.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Kept so dismissExitDialog can close the current dialog before a new one is made and when the
	 * activity is destroyed.
	 */
	DoubleButtonDialog mDoubleDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_album);
		// Views must be found before listeners and values touch them, and initViewsValue may start
		// a request whose callback sets the ListView adapter.
		initFindViews();
		initViewsEvent();
		initViewsValue();
	}

	public void initFindViews() {

		rlSelectClass = (RelativeLayout) findViewById(R.id.rl_albumclass);

		etAlbumName = (EditText) findViewById(R.id.et_albumname);
		ivIndicator = (ImageView) findViewById(R.id.iv_indicator);

		tvClassName = (TextView) findViewById(R.id.tv_select_class);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnComplete = (Button) findViewById(R.id.btn_complete);
		lvClass = (ListView) findViewById(R.id.listview);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		divider = (View) findViewById(R.id.divider3);

	}

	/**
	 * Both role branches leave the selector, list and divider expanded; only roles "2", "3" and
	 * "4" fetch the class list here, so for other roles the list stays empty until the selector is
	 * tapped and onClick fetches it.
	 */
	public void initViewsValue() {
		tvTitle.setText("创建相册");
		Intent intent = getIntent();
		currentCid = intent.getStringExtra("cid");
		currentCname = intent.getStringExtra("cname");
		if (AbaobaoApplication.get_role.equals("3")
				|| AbaobaoApplication.get_role.equals("4")
				|| AbaobaoApplication.get_role.equals("2")) {
			getClassList();
			tvClassName.setText(getString(R.string.not_albumclass));
			rlSelectClass.setVisibility(View.VISIBLE);
			lvClass.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			lvClass.setSelection(0);
			lvClass.setScrollingCacheEnabled(false);
		} else {
			tvClassName.setText(getString(R.string.not_albumclass));
			rlSelectClass.setVisibility(View.VISIBLE);
			lvClass.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			lvClass.setSelection(0);
			lvClass.setScrollingCacheEnabled(false);
		}
	}

	public void initViewsEvent() {
		rlSelectClass.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		btnComplete.setOnClickListener(this);
		lvClass.setOnItemClickListener(this);

		etAlbumName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (Utils.isEmptyString(etAlbumName.getText().toString())
						|| Utils.isEmptyString(currentCid)) {
					setCompleteButtonState(false);
				} else {
					setCompleteButtonState(true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// An empty name closes the screen at once, while any typed text asks for confirmation
		// first.
		if (v.equals(ivBack)) {
			hideInputManager(this);
			if (Utils.isEmptyString(etAlbumName.getText().toString())) {
				finish();
			} else {
				showExitDialog();
			}
		} else if (v.equals(btnComplete)) {
			// Disabling before the request blocks a second submission; each outcome of
			// postCreateAlbumRequest (offline, server reply, error) enables it again.
			btnComplete.setEnabled(false);
			showProgressDialog();
			postCreateAlbumRequest();
			hideInputManager(this);

		} else if (v.equals(rlSelectClass)) {
			hideInputManager(this);
			if (lvClass.getVisibility() == View.VISIBLE) {
				lvClass.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			} else {
				lvClass.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
			}
			// The indicator's selected state flips on every tap, separately from the list's
			// visibility check above.
			if (ivIndicator.isSelected()) {
				ivIndicator.setSelected(false);
			} else {
				ivIndicator.setSelected(true);
			}
			// if the class list hasn't been loaded yet, fetch it
			if (mClassList.size() > 0) {
				ClassAdapter classAdapter = new ClassAdapter(
						getApplicationContext(), mClassList);
				lvClass.setAdapter(classAdapter);
			} else {
				getClassList();
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mClassList directly, and the numeric cid is turned into a string for
		// the request parameters.
		tvClassName.setText(mClassList.get(position).cname);
		currentCid = String.valueOf(mClassList.get(position).cid);
		if (ivIndicator.isSelected()) {
			ivIndicator.setSelected(false);
		} else {
			ivIndicator.setSelected(true);
		}
		// The button state is checked again here because afterTextChanged only runs on text edits;
		// a name typed before the class is picked is enabled at this point.
		if (Utils.isEmptyString(etAlbumName.getText().toString())) {
			setCompleteButtonState(false);
		} else {
			setCompleteButtonState(true);
		}
		lvClass.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
	}

	/**
	 * true enables the button with the selected text colour; false disables it with the unselected
	 * colour.
	 */
	public void setCompleteButtonState(boolean ok) {
		if (ok) {
			btnComplete.setEnabled(true);
			btnComplete.setTextColor(getResources().getColor(
					R.color.font_menu_selected));
		} else {
			btnComplete.setEnabled(false);
			btnComplete.setTextColor(getResources().getColor(
					R.color.font_menu_unselected));
		}
	}

	public void postCreateAlbumRequest() {
		// When offline no request is sent; the prompt is shown and the button and progress dialog
		// are reset so the user can retry.
		if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
			show_prompt(getResources()
					.getString(R.string.common_connect_fail));
			btnComplete.setEnabled(true);
			closeProgressDialog();
		} else {
			// Parameters are the token parameters plus the album name and class id, then the
			// common parameters keyed by this endpoint are added.
			Map<String, String> map = getTokenParams();
			map.put("name", etAlbumName.getText().toString());
			map.put("cid", currentCid + "");
			map = HttpHelper.addCommParams(
					HttpConstants.URL_ALBUM_CREATEALBUM_POST, map);
			GsonRequest<BaseEntity> gsonRequest = new GsonRequest<BaseEntity>(
					getApiURL(HttpConstants.URL_ALBUM_CREATEALBUM_POST),
					BaseEntity.class, new Response.Listener<BaseEntity>() {
						@Override
						public void onResponse(BaseEntity response) {
							closeProgressDialog();
							btnComplete.setEnabled(true);
							// A result of 0 means success; any other value shows the failure
							// prompt and leaves the form open with the button enabled again.
							if (response.result == 0) {

								// Local broadcasts reach only receivers registered with
								// LocalBroadcastManager inside this app, telling them an album was
								// created.
								Intent intent = new Intent(
										"net.abaobao.intent.action.create.album");
								intent.putExtra("result", 0);
								LocalBroadcastManager
										.getInstance(
												getApplicationContext())
										.sendBroadcast(intent);
								Intent timelineIntent = new Intent(
										CreateAlbumActivity.this,
										AlbumPhotoTimelineActivity.class);
								// The entity is built from local data: the id comes from
								// response.query, cdate is today's date as yyyy-MM-dd passed
								// through Utils.getDateFormatString, and uname comes from the
								// stored "accountName" with a fallback.
								AlbumInfoEntity entity = new AlbumInfoEntity(); 
								entity.name = etAlbumName.getText().toString();
								entity.cid = currentCid;
								entity.id = response.query;
								SimpleDateFormat formatter = new SimpleDateFormat(
										"yyyy-MM-dd");
								entity.cdate = Utils.getDateFormatString(formatter
										.format(new Date()));
								entity.uname = preferences.getString(
										"accountName", "未知");

								timelineIntent.putExtra("entity", entity);
								startActivity(timelineIntent);
								// Finishing here means pressing back on the timeline does not
								// return to this form.
								finish();

							} else {
								show_prompt(getString(R.string.create_album_fail));
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							btnComplete.setEnabled(true);
							closeProgressDialog();
							show_prompt(getString(R.string.create_album_fail));
						}
					}, map);
			AbaobaoApplication.getInstance().addToRequestQueue(gsonRequest,
					"createAlbum");
		}
	}

	public void getClassList() {
		// Offline only shows a prompt; unlike the create path there is no button or dialog state
		// to reset.
		if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
			show_prompt(getResources()
					.getString(R.string.common_connect_fail));
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Token", AbaobaoApplication.token);
			map = HttpHelper.addCommParams(
					HttpConstants.URL_ALBUM_GETCLASSALBUMS_POST, map);
			GsonRequest<ReturnClassAlbumEntity> gsonRequest = new GsonRequest<ReturnClassAlbumEntity>(
					getApiURL(HttpConstants.URL_ALBUM_GETCLASSALBUMS_POST),
					ReturnClassAlbumEntity.class,
					new Response.Listener<ReturnClassAlbumEntity>() {
						@Override
						public void onResponse(
								ReturnClassAlbumEntity response) {
							// A non-zero result is ignored without a prompt, and the list and
							// adapter stay as they were.
							if (response.result == 0) {
								mClassList = response.classAlbumList;
								ClassAdapter classAdapter = new ClassAdapter(
										getApplicationContext(), mClassList);
								// A new adapter is set on each successful fetch, so the list shows
								// the replaced mClassList.
								lvClass.setAdapter(classAdapter);

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							show_prompt(getString(R.string.get_classdata_fail));
						}
					}, map);
			AbaobaoApplication.getInstance().addToRequestQueue(gsonRequest,
					REQUEST_TAG);
		}
	}

	/**
	 * The first call creates a dialog that the back key and outside touches cannot dismiss; later
	 * calls only show it again if it is hidden.
	 */
	public void showProgressDialog() {
		if (null == progressDialog) {
			progressDialog = ProgressDialog.show(CreateAlbumActivity.this,
					getString(R.string.prompt_information),
					getString(R.string.information_submission), true);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void closeProgressDialog() {
		// The guard makes this a no-op when the dialog was never created or is already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispathKey;
		// Both the down and up events of one back press match here, so showExitDialog runs twice;
		// because it dismisses the previous dialog first, only one stays on screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& !Utils.isEmptyString(etAlbumName.getText().toString())) {
			showExitDialog();
			dispathKey = true;
		} else {
			dispathKey = super.dispatchKeyEvent(event);
		}
		return dispathKey;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissExitDialog();
		// Cancelling the class-list requests stops their callbacks from touching views once the
		// activity is gone.
		AbaobaoApplication.getInstance().cancelPendingRequests(REQUEST_TAG);
	}

	protected void showExitDialog() {
		// An existing dialog is closed first so repeated triggers leave only one; its confirm
		// button finishes the activity.
		dismissExitDialog();
		mDoubleDialog = new DoubleButtonDialog(CreateAlbumActivity.this);
		mDoubleDialog.showDialog(getString(R.string.cancel_create_album),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void dismissExitDialog() {
		if (mDoubleDialog != null && mDoubleDialog.isShowing()) {
			mDoubleDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so the next show always
		// builds a fresh one.
		mDoubleDialog = null;
	}

	/**
	 * Shows each class's cname in a row inflated from item_simple_text, reusing recycled rows
	 * through ViewHolder.
	 */
	class ClassAdapter extends BaseAdapter {
		private Context context;

		private List<ClassAlbumEntity> classList;

		ClassAdapter(Context context, List<ClassAlbumEntity> classList) { // 构造函数，用于初始化classList
			this.context = context;
			this.classList = classList;
		}

		@Override
		public int getCount() { // 获取数据条数
			return mClassList.size();
		}

		@Override
		public Object getItem(int position) { // 获取不同位置的数据
			return mClassList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position; onItemClick reads the list by position and does not
			// use this id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) { // ViewHolder模式：缓存inflate和findViewById的结果
				viewHolder = new ViewHolder();

				LayoutInflater inflater = LayoutInflater.from(context);

				convertView = inflater.inflate(R.layout.item_simple_text, null);

				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tvName.setText(classList.get(position).cname);
			return convertView;
		}

		class ViewHolder {
			TextView tvName;

		}
	}
}
