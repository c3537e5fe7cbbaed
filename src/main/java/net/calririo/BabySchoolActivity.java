/*
 * Shows a pull-to-refresh grid of course categories fetched from the server, with an empty-state
 * layout when the grid has no items. Pulling down re-runs the same request, which replaces the
 * whole list on success. Tapping a cell opens BabyVideoListActivity with the category's name and
 * cid. Type "local" is sent for the first cell and "network" for every other cell.
 */
package net.calririo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Picture;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.net.tsz.afinal.FinalActivity;
import com.net.tsz.afinal.annotation.view.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import net.calririo.adapter.AbsViewHolderAdapter;
import net.calririo.entities.BabySchoolCategory;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * e学宝
 */
public class BabySchoolActivity extends PortraitBaseActivity implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<GridView>{

	@ViewInject(id=R.id.baby_school_grid)
	PullToRefreshGridView mBabyGridView;
	
	@ViewInject(id=R.id.empty_relat)
	RelativeLayout mEmptyRelat;
	
	/**
	 * The annotation names onClick as this view's click handler, so that method must keep its name
	 * and public access.
	 */
	@ViewInject(click="onClick",id=R.id.baby_back)
	ImageView mBack;
	
	private List<BabySchoolCategory> mList = new ArrayList<BabySchoolCategory>();
	private BabySchoolAdapter mAdapter;
	private List<Picture> listPictures;
	
	
	private PauseOnScrollListener pauseOnScrollListener; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_school);
		// Must run after setContentView so the @ViewInject fields can be found in the inflated
		// layout.
		FinalActivity.initInjectedView(this);
		// Image loading keeps running during normal scrolling and pauses only during a fling.
		pauseOnScrollListener = new PauseOnScrollListener(imageLoader, false, true);
		
		intiView();
		getBabyCategroyList(true);
	}
	
	private void intiView(){
		mAdapter = new BabySchoolAdapter(this, R.layout.item_baby_categroy);
		mBabyGridView.setEmptyView(mEmptyRelat);
		mBabyGridView.getRefreshableView().setSelection(0);
		// Only pull-from-start is enabled, so onPullUpToRefresh is never triggered.
		mBabyGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mBabyGridView.setAdapter(mAdapter);
		
		mBabyGridView.getRefreshableView().setOnItemClickListener(this);
		mBabyGridView.setOnRefreshListener(this);
		mBabyGridView.getRefreshableView().setOnScrollListener(pauseOnScrollListener);  
	}
	
	public void onClick(View v){
		if(v == mBack){
			finish();
		}
	}
	
	/**
	 * 获取宝宝学堂分类列表
	 * @param isRefresh
	 */
	private void getBabyCategroyList(boolean isRefresh){
		showLoadingDialog("");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Sends the app token as "Token" and then adds the shared common parameters for this
		// endpoint.
		params.put("Token", AbaobaoApplication.token);
		params = HttpHelper.addCommParams(HttpConstants.GET_BABY_CATEGROY_LIST, params);
		client.post(HttpConstants.GET_API + HttpConstants.GET_BABY_CATEGROY_LIST, params, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int arg0, Header[] arg1, String response, Throwable arg3) {
				// Both callbacks close the loading dialog and end the refresh animation, so the
				// grid is never left stuck in the refreshing state.
				dismissLoadingDialog();
				mBabyGridView.onRefreshComplete();
				AbaobaoApplication.showShortToast(R.string.data_loading_fail);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				dismissLoadingDialog();
				mBabyGridView.onRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A "result" of 0 means success, and the "query" array replaces both mList and
					// the adapter data; otherwise the server's "message" is shown as a toast.
					if(jsonObject.getInt("result")==0){
						Gson gson = new Gson();
						mList = gson.fromJson(jsonObject.getJSONArray("query").toString(), new TypeToken<List<BabySchoolCategory>>(){}.getType());
						mAdapter.update(mList);
					}else{
						AbaobaoApplication.showShortToast(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					// A parse error is only printed, leaving the previously shown categories in
					// place.
					e.printStackTrace();
				}
			}
		});
	}

	public class BabySchoolAdapter extends AbsViewHolderAdapter<BabySchoolCategory> {

		public BabySchoolAdapter(Context context, int layoutRes) {
			super(context, layoutRes);
		}

		@Override
		protected void bindData(int pos, BabySchoolCategory itemData) {
			ImageView mBabyIcon = (ImageView) getViewFromHolder(R.id.baby_categroy_icon);
			ImageView mBabyBg = (ImageView) getViewFromHolder(R.id.baby_categroy_bg);
			TextView mBabyText = (TextView) getViewFromHolder(R.id.baby_categroy_text);
			// Each cell shows the category's background image and name.
			ImageLoader.getInstance().displayImage(itemData.getBgimg(), mBabyBg);
			mBabyText.setText(itemData.getName());
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getBabyCategroyList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,BabyVideoListActivity.class);
		// The position indexes the adapter data directly, so the first category is always sent as
		// local content.
		if(position==0){
			intent.putExtra("type", "local");
		}else{
			intent.putExtra("type", "network");
		}
		intent.putExtra("title", ((BabySchoolCategory) mAdapter.getData().get(position)).getName());
		intent.putExtra("cid", ((BabySchoolCategory) mAdapter.getData().get(position)).getCid());
		startActivity(intent);
	}
	
	
}
