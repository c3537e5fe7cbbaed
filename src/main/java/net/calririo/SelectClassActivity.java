/*
 * Lets the user pick a class and returns its id and name to the calling activity as an OK result.
 * On creation it requests the class album list through the app's Volley queue, puts a synthetic
 * all-classes entry first, and fills the list view from that data. The request carries a tag so
 * onDestroy can cancel it while it is still pending.
 */
package net.calririo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calririo.adapter.ClassGroupAdapter;
import net.calririo.common.LoadingView;
import net.calririo.entities.ClassAlbumEntity;
import net.calririo.entities.ReturnClassAlbumEntity;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;
import net.calririo.utils.NetWorkUtils;

/***
 * 选择班级界面
 */
public class SelectClassActivity extends AlbumBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = "SelectClassActivity";
	private static final String REQUEST_TAG = "SelectClassActivity";
	private ListView listView;
	private ImageView ivBack;
	private LoadingView loadingView;
	private TextView tvTitle;
	private ClassGroupAdapter classGroupAdapter;
	private List<ClassAlbumEntity> mClassList = new ArrayList<ClassAlbumEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_class);
		initFindViews();
		initViewsEvent();
		initViewsValue();
		getClassList();
	}

	public void initFindViews() {
		listView = (ListView) findViewById(R.id.lv_class);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		loadingView = (LoadingView) findViewById(R.id.loadingview);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	public void initViewsValue() {
		loadingView.setVisibility(View.VISIBLE);
	}

	public void initViewsEvent() {
		listView.setOnItemClickListener(this);
		ivBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(ivBack)) {
			finish();
		}
	}

	public void getClassList() {
		// With no network, only a prompt is shown; no request is made, and the loading view stays
		// as initViewsValue set it.
		if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
			show_prompt(getString(R.string.common_connect_fail));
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
						public void onResponse(ReturnClassAlbumEntity response) {
							loadingView.setLoadingSuccess();
							// A non-zero result leaves the list unchanged, although the loading
							// view is still marked done. On 0 the server list replaces mClassList
							// and the all-classes entry goes in at index 0, which shifts every
							// server entry down by one.
							if (response.result == 0) {
								mClassList = response.classAlbumList;
								mClassList.add(0, constructClassAlbumEntity());
								notifyDataSetChanged(mClassList);
							} 
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							loadingView.setLoadingSuccess();
							// On error the all-classes entry is added to the current list, so the
							// picker still offers that choice.
							mClassList.add(0, constructClassAlbumEntity());
							notifyDataSetChanged(mClassList);
						}
					}, map);
			AbaobaoApplication.getInstance().addToRequestQueue(gsonRequest, REQUEST_TAG);
		}
	}
	
	/**
	 * Synthetic first entry with an empty cid; onItemClick treats position 0 as this entry and
	 * sends the same two values.
	 */
	public ClassAlbumEntity constructClassAlbumEntity() {
		ClassAlbumEntity entity = new ClassAlbumEntity();
		entity.cid = "";
		entity.cname = "全部班级";
		return entity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Position 0 always holds the synthetic entry, so its values are written directly; other
		// positions read mClassList at the same index as the row that was tapped.
		if(position == 0 ){
			intent.putExtra("cid", "");
			intent.putExtra("cname", "全部班级");
		}else {
			intent.putExtra("cid",  String.valueOf(mClassList.get(position).cid));
			intent.putExtra("cname",  mClassList.get(position).cname);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Ignores null or empty lists. The adapter is created for the first non-empty list, and after
	 * that it only gets the new data set and is told to redraw.
	 */
	public void notifyDataSetChanged(List<ClassAlbumEntity> list) {
		if (list == null || list.size() <= 0) {
			return;
		}
		if (classGroupAdapter == null) {
			loadDatas(list);
		} else {
			classGroupAdapter.setDataSet(list);
			classGroupAdapter.notifyDataSetChanged();
		}
	}

	private void loadDatas(List<ClassAlbumEntity> list) {
		classGroupAdapter = new ClassGroupAdapter(this, list);
		listView.setAdapter(classGroupAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The paired onResume and onPause calls to the analytics agent bracket the time this
		// screen is in the foreground.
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
		// Cancels any Volley request tagged REQUEST_TAG so its listeners do not run after the
		// activity is destroyed.
		AbaobaoApplication.getInstance().cancelPendingRequests(REQUEST_TAG);
	}

}
