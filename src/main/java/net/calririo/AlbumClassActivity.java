/*
 * Shows a paged, pull-to-refresh list of photo albums for one class or for the whole school, and
 * lets the user switch class from a popup over the title bar. onCreate binds views, reads the role
 * and the stored class id, then starts the first album page request and the class-list request,
 * which run independently. Each album response replaces or extends albumList and caches it in
 * albumListMap under its class id, so switching back to a class reuses the cached pages instead of
 * refetching. page, currentCid and the list mode are shared by the refresh callbacks, the class
 * picker and two local broadcast receivers that reload page one after an album is created or
 * modified.
 */
package net.calririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calririo.adapter.AlbumClassAdapter;
import net.calririo.common.LoadingView;
import net.calririo.common.SelectClassPopupWindow;
import net.calririo.entities.AlbumInfoEntity;
import net.calririo.entities.ClassAlbumEntity;
import net.calririo.entities.ReturnAlbumInfoEntity;
import net.calririo.entities.ReturnClassAlbumEntity;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;
import net.calririo.interfaces.CustomClickEvent;
import net.calririo.utils.NetWorkUtils;
import net.calririo.utils.Utils;

public class AlbumClassActivity extends AlbumBaseActivity implements 
				View.OnClickListener 
			,	PullToRefreshBase.OnRefreshListener2
			,	AdapterView.OnItemClickListener
			,	CustomClickEvent.ItemClickListener
{
	private static final String TAG = AlbumClassActivity.class.getSimpleName();
	private static final String REQUEST_TAG = TAG;
	/**
	 * Holds the rows of the class currently shown; the same list object is also stored in
	 * albumListMap, so appending to it updates the cache too.
	 */
	private ArrayList<AlbumInfoEntity> albumList = new ArrayList<AlbumInfoEntity>();
	private Map<String, ArrayList<AlbumInfoEntity>> albumListMap = new HashMap<String, ArrayList<AlbumInfoEntity>>();
	private List<ClassAlbumEntity> mClassList = new ArrayList<ClassAlbumEntity>();
	private final String ALL_CLASS = "全部班级";
	
	private AlbumClassAdapter albumClassAdapter;
	private LoadingView loadingView;
	private PullToRefreshListView pullToRefreshListView;
	private TextView tvNodata;
	private ImageView ivBack , ivTopTriangle;
	private RelativeLayout rlTop;
	private TextView tvTitle;
	private Button btnCreateAlbum;
	private boolean isTeacher = false;
	private AlbumModifyBroadcast albumModifyBroadcast;
	private CreateAlbumBroadcast createAlbumBroadcast;
	private SelectClassPopupWindow selectClassPopupWindow;
	
	/**
	 * pageCount is the page size sent as "pcount"; page is 1-based and is moved forward before a
	 * load-more request and rolled back when that request fails.
	 */
	private int pageCount = 16 , page = 1;
	private String currentCid = "" , currentClassName = "";
	/**
	 * Request types: getFirst replaces the shown list, getMore appends to it.
	 */
	private final int getFirst = 1 , getMore = 2;
	private final int selectClassCode = 1001;
	private final int modifyAlbumCode = 1002;
	
	/**
	 * The order matters: views must be bound before listeners and values are set, and
	 * initViewsValue must run before the first requests because it sets currentCid and isTeacher,
	 * which both requests read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albumclass);
		initFindViews();
		initViewsEvent();
		initViewsValue();
		OnCurrentTabClick();
		getClassList();
		registerBroadcast();
	}
	
	private void registerBroadcast()
	{
		albumModifyBroadcast = new AlbumModifyBroadcast();
		// Registered on the application-context LocalBroadcastManager, the same instance onDestroy
		// unregisters from.
		IntentFilter filter = new IntentFilter("net.abaobao.intent.aciton.modify.album");
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(albumModifyBroadcast, filter);
		
		createAlbumBroadcast = new CreateAlbumBroadcast();
		IntentFilter filterCreate = new IntentFilter("net.abaobao.intent.action.create.album");
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(createAlbumBroadcast, filterCreate);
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
	protected void onDestroy()
	{
		super.onDestroy();
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(albumModifyBroadcast);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(createAlbumBroadcast);
	}

	public void initFindViews()
	{
		ivBack = (ImageView)findViewById(R.id.ivBack);
		rlTop = (RelativeLayout)findViewById(R.id.rlTop);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		btnCreateAlbum = (Button)findViewById(R.id.btn_createAlbum);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptr_listview);
		tvNodata = (TextView)findViewById(R.id.tv_nodata);
		loadingView = (LoadingView)findViewById(R.id.loadingview);
		ivTopTriangle = (ImageView)findViewById(R.id.ivTopTriangle);
	}
	
	public void initViewsValue()
	{
		tvTitle.setText(getString(R.string.my_classphoto));
		currentClassName = getString(R.string.my_classphoto);
		// An empty stored class id makes the first album request ask for school-wide albums.
		currentCid = preferences.getString("login_user_classid", "");
		// Role "0" is treated as a non-teacher: the create button is hidden and isTeacher later
		// changes how the class list is built and how the adapter is created.
		if (AbaobaoApplication.get_role.equals("0"))
		{
			isTeacher = false;
			btnCreateAlbum.setVisibility(View.GONE);
		}
		else
		{
			isTeacher = true;
			btnCreateAlbum.setVisibility(View.VISIBLE);
		}
		// Mode.BOTH enables pull-down reload and pull-up paging; getAlbumList narrows it to
		// PULL_FROM_START once a short page shows there is nothing more to load.
		initPTRView(PullToRefreshBase.Mode.BOTH, pullToRefreshListView);
		loadingView.setLoadingGoing();
	}
	
	public void initViewsEvent()
	{
		btnCreateAlbum.setOnClickListener(this);
		pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
		pullToRefreshListView.getRefreshableView().setScrollingCacheEnabled(true);
		pullToRefreshListView.getRefreshableView().setFastScrollEnabled(false);
		pullToRefreshListView.setOnRefreshListener(this);
		ivBack.setOnClickListener(this);
		tvTitle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.equals(btnCreateAlbum))
		{
			Intent intent = new Intent(this, CreateAlbumActivity.class);
			intent.putExtra("cid", currentCid);
			intent.putExtra("cname", currentClassName);
			startActivity(intent);
		}
		else if (v.equals(ivBack))
		{
			AlbumClassActivity.this.finish();
		}
		else if (v.equals(tvTitle))
		{
			// With exactly one class there is nothing to switch to; with zero,
			// showOrHideClassPopupWindow retries loading the class list instead of opening the
			// popup.
			if (mClassList.size() != 1) showOrHideClassPopupWindow();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read through the list's own adapter rather than albumList, so the clicked
		// position is resolved the way the list itself counts rows.
		AlbumInfoEntity albumInfoEntity = (AlbumInfoEntity) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, AlbumPhotoTimelineActivity.class);
		intent.putExtra("entity", albumInfoEntity);
		startActivity(intent);
	}
	
	public void OnCurrentTabClick()
	{
		page = 1;
		getAlbumList(currentCid , page , pageCount , getFirst);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView)
	{
		page = 1;
		// Restores pull-up paging, which may have been turned off after an earlier short page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getLastRefreshDate(TAG));
		getAlbumList(currentCid , page , pageCount , getFirst);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView)
	{
		// Incremented before the request; every failure path in getAlbumList undoes this for
		// getMore.
		page++;
		getAlbumList(currentCid , page , pageCount , getMore);
	}
	
	public void getAlbumList(final String _cid , final int _page ,final int _pCount , final int type)
	{
		if (!NetWorkUtils.isNetConnect(getApplicationContext()))
		{
			// Rolls back the page increment from onPullUpToRefresh so the next pull-up retries the
			// same page.
			if (type == getMore)
			{
				page--;
			}
			show_prompt(getString(R.string.common_connect_fail));
			pullToRefreshListView.onRefreshComplete();
			loadingView.setLoadingSuccess();
			return;
		}
		
		Map<String, String> map = getTokenParams();
		map.put("page", _page + "");
		map.put("pcount", _pCount + "");
		String url;
		// with a class id the class albums are requested, otherwise the whole school's
		if (!Utils.isEmptyString(_cid))
		{
			map.put("cid", _cid);
			url = getApiURL(HttpConstants.URL_ALBUM_GETALBUMS_POST);
		}
		else 
		{
			url = getApiURL(HttpConstants.URL_ALBUM_GETSCHOOLALBUMS_POST);
		}
		Class<ReturnAlbumInfoEntity> c = ReturnAlbumInfoEntity.class;
		
		map = HttpHelper.addCommParams(url, map);
		GsonRequest<ReturnAlbumInfoEntity> gsonRequest = new GsonRequest<ReturnAlbumInfoEntity>(
				url,
				c,
				new Response.Listener<ReturnAlbumInfoEntity>() 
				{
					@Override
					public void onResponse(ReturnAlbumInfoEntity response)
					{
						// Refresh and loading indicators are stopped before the class check, so
						// they end even when the response is then dropped.
						pullToRefreshListView.onRefreshComplete();
						loadingView.setLoadingSuccess();
						saveCurrentRefreshDate(TAG);
						// Drops a response for a class that is no longer selected, so a slow reply
						// for an earlier class cannot overwrite the current list.
						if (!TextUtils.equals(_cid, currentCid)) return;
						if (response.result == 0)
						{
							if (response.albumlist != null)
							{
								// A page shorter than pageCount is the last one; for example 10
								// rows with pageCount 16 turns pull-up paging off.
								if (response.albumlist.size() < pageCount)
								{
									pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
								if (type == getFirst)
								{
									albumList = response.albumlist;
								}
								else if (type == getMore)
								{
									albumList.addAll(response.albumlist);
								}
								if (Utils.isEmptyString(_cid))
								{
									// An empty class id stands for the school-wide list and is
									// cached under "all" so that onActivityResult can find it
									// again.
									albumListMap.put("all", albumList);
								}
								else
								{
									albumListMap.put(_cid, albumList);
								}
								notifyDataSetChanged();
							}
						}
						else
						{
							if (type == getMore)
							{
								page--;
							}
							show_prompt(getString(R.string.get_data_fail));
						}
					}
				}, 
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						// The page is only rolled back if the failed request still belongs to the
						// current class, since page now tracks the other class.
						if (type == getMore && TextUtils.equals(_cid, currentCid))
						{
							page--;
						}
						pullToRefreshListView.onRefreshComplete();
						loadingView.setLoadingSuccess();
						show_prompt(getString(R.string.get_data_fail));
					}
				}, 
				map);
		AbaobaoApplication.getInstance().addToRequestQueue(gsonRequest, REQUEST_TAG);
	}
	
	
	public void getClassList()
	{
		if (!NetWorkUtils.isNetConnect(getApplicationContext()))
		{
			show_prompt(getString(R.string.common_connect_fail));
		}
		else
		{
			Map<String, String> map = new HashMap<String, String>();
			// Unlike getAlbumList, only the token is sent here, with no paging parameters.
			map.put("Token", AbaobaoApplication.token);
			
			map = HttpHelper.addCommParams(HttpConstants.URL_ALBUM_GETCLASSALBUMS_POST, map);
			GsonRequest<ReturnClassAlbumEntity> gsonRequest = new GsonRequest<ReturnClassAlbumEntity>(
				getApiURL(HttpConstants.URL_ALBUM_GETCLASSALBUMS_POST),
				ReturnClassAlbumEntity.class, 
				new Response.Listener<ReturnClassAlbumEntity>() 
				{
					@Override
					public void onResponse(ReturnClassAlbumEntity response)
					{
						if (response.result == 0)
						{
							mClassList = response.classAlbumList;
							if (mClassList == null) mClassList = new ArrayList<ClassAlbumEntity>();
							// Teachers with more than one class get an "all classes" entry at the
							// front, whose empty cid selects the school-wide request.
							if (isTeacher && mClassList.size() > 1)
							{
								mClassList.add(0,constructClassAlbumEntity());
							}
							// The title shows the first entry, which for such teachers is the "all
							// classes" entry.
							if (mClassList.size() > 0) tvTitle.setText(mClassList.get(0).cname);
						}
					}
				}, 
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						loadingView.setLoadingSuccess();
						// On failure the "all classes" entry is still added, so the picker has at
						// least one choice.
						mClassList.add(0,constructClassAlbumEntity());
					}
				}, 
				map);
			AbaobaoApplication.getInstance().addToRequestQueue(gsonRequest, REQUEST_TAG);
		}
	}
	
	/**
	 * Builds the synthetic picker entry whose empty cid means all classes.
	 */
	public ClassAlbumEntity constructClassAlbumEntity()
	{
		ClassAlbumEntity classAlbumEntity = new ClassAlbumEntity();
		classAlbumEntity.cid = "";
		classAlbumEntity.cname = getResources().getString(R.string.all_classes);
		return classAlbumEntity;
	}
	
	public void notifyDataSetChanged()
	{
		if (albumList != null)
		{
			if (albumList.size() == 0)
			{
				tvNodata.setVisibility(View.VISIBLE);
			}
			else
			{
				tvNodata.setVisibility(View.GONE);
			}
			// The adapter is created on the first result and afterwards only given the new list,
			// keeping the list view's adapter the same.
			if (albumClassAdapter == null)
			{
				albumClassAdapter = new AlbumClassAdapter(this, albumList , isTeacher);
				pullToRefreshListView.getRefreshableView().setAdapter(albumClassAdapter);
			}
			else
			{
				albumClassAdapter.setDataSet(albumList);
				albumClassAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	public void showOrHideClassPopupWindow()
	{
		// A second tap on the title closes the open popup instead of opening another.
		if (selectClassPopupWindow != null && selectClassPopupWindow.isShowing())
		{
			selectClassPopupWindow.dismiss();
		}
		else
		{
			if (mClassList != null && mClassList.size() >= 1)
			{
				selectClassPopupWindow = new SelectClassPopupWindow(this, mClassList, this);
				selectClassPopupWindow.showAsDropDown(rlTop);
			}
			else
			{
				getClassList();
			}
		}
	}

	@Override
	public void actionItemClick(Object obj)
	{
		if (obj instanceof ClassAlbumEntity)
		{
			ClassAlbumEntity classAlbumEntity = (ClassAlbumEntity)obj;
			tvTitle.setText(classAlbumEntity.cname);
			currentClassName = classAlbumEntity.cname;
			currentCid = classAlbumEntity.cid;
			// Looks up the cached pages for the chosen class; if none are cached, page one is
			// loaded instead.
			albumList = albumListMap.get(currentCid);
			if (albumList != null && albumList.size() >= 1)
			{
				// Rebuilds page from the cached size with ceiling division: 20 cached rows with
				// pageCount 16 gives (20 + 15) / 16 = 2, and since 20 % 16 = 4 is not zero the
				// last page was short, so pull-up paging stays off; 32 rows gives page 2 with
				// paging still on.
				page = (albumList.size() + pageCount - 1) / pageCount;
				pullToRefreshListView.setMode(albumList.size() % pageCount == 0 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
				notifyDataSetChanged();
			}
			else
			{
				OnCurrentTabClick();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		try
		{
			// Results other than RESULT_OK are ignored, and a missing result Intent ends up in the
			// catch blocks below.
			if (resultCode == RESULT_OK)
			{
				switch (requestCode)
				{
					case selectClassCode:
						// An empty cid selects the school-wide list cached under "all" and an
						// empty name falls back to the "all classes" label.
						String _cid = data.getStringExtra("cid");
						String _cname = data.getStringExtra("cname");
						if (Utils.isEmptyString(_cname))
						{
							tvTitle.setText(getResources().getString(R.string.all_classes));
							currentClassName = getResources().getString(R.string.all_classes);
						}
						else
						{
							tvTitle.setText(_cname);
							currentClassName = _cname;
						}
						if (Utils.isEmptyString(_cid))
						{
							currentCid = "";
							albumList = albumListMap.get("all");
						}
						else
						{
							currentCid = _cid;
							albumList = albumListMap.get(_cid);
						}
						if (albumList != null && albumList.size() >= 1)
						{
							notifyDataSetChanged();
						}
						else
						{
							OnCurrentTabClick();
						}
						
						break;
					case modifyAlbumCode:
						// Reloads page one only when the returned Intent asks for it; a missing
						// extra counts as false.
						boolean b = data.getBooleanExtra("needRefresh", false);
						if (b) OnCurrentTabClick();
						break;
				}
			}
		}
		catch (NullPointerException e) 
		{
			e.printStackTrace();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void actionItemClick(Object obj, int position)
	{
		
	}
	
	class CreateAlbumBroadcast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only a result of 0 triggers a reload; a missing extra defaults to -1 and is ignored.
			int result = intent.getIntExtra("result", -1);
			if (result == 0)
			{
				OnCurrentTabClick();
			}
		}
	}
	
	/**
	 * Same reaction as CreateAlbumBroadcast, for the album-modified action: a result of 0 reloads
	 * the current class from page one.
	 */
	class AlbumModifyBroadcast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			int result = intent.getIntExtra("result", -1);
			if (result == 0)
			{
				OnCurrentTabClick();
			}
		}
	}

}
