/*
 * Shows a paged list of SignScore records fetched from the server, where pulling down reloads page
 * 1 and pulling up loads the next page. Setup fires a pull-down refresh by code after 200 ms, so
 * the first page loads without user action. Each request posts the token and page number, and the
 * response's "query" JSON array is parsed with Gson. The parsed rows replace the adapter's rows
 * for page 1 and are appended for any later page. The shared nowPage counter decides which page
 * the next request asks for, and both success and failure stop the refresh indicator.
 */
package net.calririo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.net.tsz.afinal.FinalActivity;
import com.net.tsz.afinal.annotation.view.ViewInject;

import java.util.List;

import net.calririo.entities.SignScore;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;

import org.apache.http.Header;
import org.json.JSONObject;

public class IntegralListActivity extends PortraitBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

	@ViewInject(id = R.id.integral_list)
	PullToRefreshListView mPullToRefreshlistView;
	@ViewInject(id = R.id.empty_relat)
	RelativeLayout mEmptyRelat;
	
	@ViewInject(id = R.id.integral_list_back, click = "onClick")
	ImageView mBackImg;
	
	@ViewInject(id = R.id.integral_list_instructions, click = "onClick")
	ImageView mIntegralDetailImg;
	
	/**
	 * Page counter for the next request: pull-down resets it to 1, and pull-up increments it
	 * before requesting.
	 */
	private int nowPage = 1;
	/**
	 * Adapter class reused from ReceiveIntegralActivity; update replaces its rows and append adds
	 * to them.
	 */
	private ReceiveIntegralActivity.ImtegralSignAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_list);
		FinalActivity.initInjectedView(this);
		
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		mAdapter = new ReceiveIntegralActivity.ImtegralSignAdapter(this, R.layout.item_integral_list);
		// The list shows this view while the adapter has no rows, such as before the first
		// response or when page 1 comes back empty.
		mPullToRefreshlistView.setEmptyView(mEmptyRelat);
		mPullToRefreshlistView.setAdapter(mAdapter);
		mPullToRefreshlistView.setOnRefreshListener(this);
		// After 200 ms, shows the refresh header and runs the same load as a user pull-down.
		mPullToRefreshlistView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mPullToRefreshlistView.setRefreshing(true);
				onPullDownToRefresh(mPullToRefreshlistView);
		      }
		    }, 200);
		   registerForContextMenu(mPullToRefreshlistView.getRefreshableView());
	}
	
	public void onClick(View v) {
		if (v == mBackImg) {
			finish();
		}
		
		if (v == mIntegralDetailImg) {
			Intent intent = new Intent(this, IntegralRuleDescriptionActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		nowPage = 1;
		getIntegralList(nowPage, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, after pages 1 and 2 have loaded, the next pull-up requests page 3.
		nowPage ++;
		getIntegralList(nowPage, true);
	}

	
	private void getIntegralList(int page, boolean isRefersh) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", AbaobaoApplication.token);
		params.put("page", page);
		// The params object returned by addCommParams is the one that gets sent.
		params = HttpHelper.addCommParams(HttpConstants.USER_INTEGRAL_CHANGE_RECORD, params);
		
		client.post(HttpConstants.GET_API + HttpConstants.USER_INTEGRAL_CHANGE_RECORD, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				// Stops the indicator before parsing, so it stops even when parsing throws below.
				mPullToRefreshlistView.onRefreshComplete();
				try {
					List<SignScore> list = new Gson().fromJson(new JSONObject(response).getJSONArray("query").toString(),
							new TypeToken<List<SignScore>>() {
							}.getType());
					// Uses the page this request was made for, not nowPage, to choose between
					// replacing and appending.
					if (page == 1) {
						mAdapter.update(list);
					} else {
						mAdapter.append(list);
					}
				} catch (Exception e) {
					// A missing "query" key or malformed JSON lands here and leaves the adapter's
					// rows unchanged.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String response, Throwable throwable) {
				// On failure only the indicator stops, and the list keeps its current rows.
				mPullToRefreshlistView.onRefreshComplete();
			}
		});
	}
}
