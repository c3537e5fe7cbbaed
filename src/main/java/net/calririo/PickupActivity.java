/*
 * Shows a pull-to-refresh list of pickup times fetched from the server, each converted to a
 * formatted date string. Pulling down reloads from row 0 and replaces the list; pulling up
 * requests the next window and appends to it. The row field carries the end index of the last
 * request between calls, so the order of pulls decides which window is asked for. A message passed
 * as the "MSG" extra is shown in a non-cancelable dialog on creation and again on every restart.
 */
package net.calririo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PickupActivity extends PortraitBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView mPlv = null;
	private ArrayAdapter<String> mAdapter = null;
	private RelativeLayout mEmptyRelat;
	/**
	 * End index of the last requested window; reset by a refresh and advanced by a load-more.
	 */
	private int row = 0;
	private AlertDialog.Builder builder ;
	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickup);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.pick);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
			
		mAdapter = new ArrayAdapter<String>(this,  R.layout.list_item_pickup, android.R.id.text1);
		mEmptyRelat = (RelativeLayout) findViewById(R.id.empty_relat);
		mPlv = (PullToRefreshListView) findViewById(R.id.lv);
		//设置上拉加载空view
		mPlv.setEmptyView(mEmptyRelat);
		mPlv.setAdapter(mAdapter);
		mPlv.setOnRefreshListener(this);
		//首次自动刷新
		mPlv.postDelayed(new Runnable() {
			public void run() {
				mPlv.setRefreshing(true);
				onPullDownToRefresh(mPlv);
			}
		}, 200);
		
		showMsgDialog();
	}
	//判断弹出消息Dialog
	private void showMsgDialog() {
		Intent intent = getIntent();
		if(intent!=null){
			String msg = intent.getStringExtra("MSG");
			// A null or empty message shows no dialog.
			if(msg!=null && !"".equals(msg)){
				showDialog(msg);
				
			}
		}
		
	}
	
	protected void showDialog(String msg) {
			
		builder = new AlertDialog.Builder(PickupActivity.this)
				.setCancelable(false)
				.setTitle(getString(R.string.pick))
				.setMessage(msg)
				.setPositiveButton(R.string.OK,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								
							}
						});
		dialog = builder.create();
		Window window = dialog.getWindow();
		// The dialog window is given the system alert type before it is shown.
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
			
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Because the same intent is kept, a message shown on creation appears again each time the
		// activity restarts.
		showMsgDialog();
	}
	/** 请求取货列表 */
	private void getPickUpList(boolean isRefresh) {
		if (isRefresh) {
			row = 0;
		} else {
			row++;
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", AbaobaoApplication.token);
		params.put("from", row + "");
		// Windows are ten rows wide: a refresh asks from 0 to 9; the next pull-up sets row to 10,
		// asks from 10 to 19 and leaves row at 19.
		row+=9;
		params.put("to", row+ "");
		// The request sends the parameters returned by HttpHelper.addCommParams rather than the
		// original object.
		params = HttpHelper.addCommParams(HttpConstants.PICK_UP_LIST, params);
		client.post(HttpConstants.GET_API+ HttpConstants.PICK_UP_LIST, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The spinner is stopped on failure as well as on success so the list never stays
				// in the refreshing state.
				mPlv.onRefreshComplete();
				AbaobaoApplication.showShortToast(R.string.common_loading_fail);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				mPlv.onRefreshComplete();
				
				try {
										
					JSONObject obj = new JSONObject(responseString);
					int code = obj.getInt("result");// 返回码
					if (code == 0) {
						
						
						JSONObject query = obj.getJSONObject("query");
						JSONArray cardTimes = query.getJSONArray("cardList");
						String[] result = new String[cardTimes.length()];
						for (int i = 0; i < cardTimes.length(); i++) {
							Long date = cardTimes.getLong(i);
							// Server values are seconds and are multiplied by 1000 to get the
							// milliseconds DateFormat expects.
							result[i] = DateFormat.format("yyyy年MM月dd日kk点mm分", date*1000).toString(); 
							
						}
						if (isRefresh) {
							// The list is cleared only after a successful refresh, so a failed
							// refresh keeps the old entries.
							mAdapter.clear();
						}
						for (String res : result) {
							mAdapter.add(res);
						}
					} else {
						String message = obj.getString("message");// 错误信息
						AbaobaoApplication.showShortToast(message);
						// Result code -2 also sets the application's bBadToken flag besides
						// showing the server message.
						if (code == -2) {
							AbaobaoApplication.bBadToken = true;
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Queues the load on the main thread instead of running it inside the refresh callback.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				getPickUpList(true);
			}
		});
		
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getPickUpList(false);
	}

}
