/*
 * Shows weekly plans in a pull-to-refresh list, fetched page by page from the server with the
 * session token. Pulling down reloads page 1 and replaces the adapter's items, while pulling up
 * asks for the next page and appends it. onCreate starts the first pull-down itself after a short
 * delay. Every response, whether success or failure, ends the refresh indicator.
 */
package net.calririo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.net.tsz.afinal.FinalActivity;
import com.net.tsz.afinal.annotation.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.calririo.adapter.AbsViewHolderAdapter;
import net.calririo.entities.Schedule;
import net.calririo.http.HttpConstants;
import net.calririo.http.HttpHelper;
import net.calririo.utils.DateUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * ScheduleActivity.java
 * 
 * @Description 周计划列表
 */
public class ScheduleActivity extends PortraitBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	@ViewInject(id=R.id.tvTitle)
	TextView mTitleText;
	@ViewInject(id=R.id.schelude_list)
	PullToRefreshListView mList;
	@ViewInject(id=R.id.empty_relat)
	RelativeLayout mEmptyRelat;
	@ViewInject(id=R.id.ivBack , click="onClick")
	ImageView mBack;
	@ViewInject(id=R.id.pull_to_refresh_text)
	TextView mHeaderText;
	
	private ScheduleAdapter mAdapter;
	/**
	 * Last page requested: reset to 1 on pull-down and increased before each pull-up request.
	 */
	private int nowPage = 1;
	private List<Schedule> mSchedule = new ArrayList<Schedule>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		FinalActivity.initInjectedView(this); 
		
		mTitleText.setText(R.string.schedule);
		mAdapter = new ScheduleAdapter(this, R.layout.item_schedule);
		
		mList.setEmptyView(mEmptyRelat);
		mList.setAdapter(mAdapter);
		mList.setOnRefreshListener(this); 
		// Posted with a 200 ms delay instead of called directly; it shows the refresh header and
		// loads the first page as if the user had pulled down.
		mList.postDelayed(new Runnable() {			
			@Override
			public void run() {
				mList.setRefreshing(true);				
				onPullDownToRefresh(mList);
			}
		}, 200);
		registerForContextMenu(mList.getRefreshableView());
	}
	
	public void onClick(View v) { 
		if (v == mBack) {
			finish();
		} 
	}
	private class ScheduleAdapter extends AbsViewHolderAdapter<Schedule>{
         public ScheduleAdapter(Context context, int layoutRes) {
			super(context, layoutRes);
		}
		
		@Override
		protected void bindData(int pos, Schedule itemData) {
			
			TextView mTimeText = (TextView)getViewFromHolder(R.id.item_schedule_time);
			TextView mWeekText = (TextView)getViewFromHolder(R.id.item_schedule_week_text);
			TextView mContentText = (TextView)getViewFromHolder(R.id.item_schedule_content);
			
			// ct is parsed as a number and multiplied by 1000 before formatting, e.g. "1400000000"
			// becomes 1400000000000; a non-numeric ct throws NumberFormatException here. The
			// weekday is then taken from the formatted string.
			Long date = Long.parseLong(itemData.getCt());
			String data = DateUtils.getDateTime(date*1000);
			mTimeText.setText(data);
			mWeekText.setText(DateUtils.getWeek(ScheduleActivity.this , data));
			if (itemData.getContent() != null) {
				mContentText.setText(getContent(itemData.getContent()));
			} else {
				mContentText.setText("");
			}
			
		}		
		
		/**
		 * Numbers each entry from 1 and joins them with newlines, with no trailing newline:
		 * ["Art","Music"] gives "1.Art\n2.Music", and an empty list gives "".
		 */
		private String getContent(List<String> mStrList) {
			StringBuffer ss = new StringBuffer();
			for (int i = 0; i < mStrList.size(); i++) {				
			   ss.append((i+1)+"."+mStrList.get(i));
			   if (i != (mStrList.size() -1)) {
				 ss.append("\n");  
			   }
			}
			return ss.toString();
		}
	}
	
	private void getScheduleList(int page , final boolean isRefersh) {
		AsyncHttpClient client = new AsyncHttpClient(); 
        RequestParams params = new RequestParams();
    	params.put("Token", AbaobaoApplication.token);
    	params.put("page", page);
    	
    	params = HttpHelper.addCommParams(HttpConstants.GET_WEEK_PLAN, params);
    	 	
    	// The URL is the API base joined to the week-plan path, the same path that was passed to
    	// addCommParams.
    	client.post(HttpConstants.GET_API+HttpConstants.GET_WEEK_PLAN,params, new TextHttpResponseHandler() {	

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// Failure only stops the indicator; the items already shown stay as they are.
				mList.onRefreshComplete();
				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				System.out.println("response=="+arg2);
				try {
					JSONObject jsonObject = new JSONObject(arg2);
					// Only a result of 0 is parsed; any other value shows the server's message as
					// a toast.
					if (jsonObject.getInt("result") == 0) {
						 if (jsonObject.getJSONArray("query") != null) {
							Gson gson = new Gson();
							mSchedule = gson.fromJson(jsonObject.getJSONArray("query").toString(), new TypeToken<List<Schedule>>() {}.getType());
							 // A refresh replaces the adapter contents, while a load-more appends
							 // them and first shows a toast when the page came back empty.
							 if (isRefersh) {
								 mAdapter.update(mSchedule);							
							}else{
								if (mSchedule.size() == 0) {
			    					AbaobaoApplication.showShortToast(getString(R.string.there_is_no_data));								
			    				}
								mAdapter.append(mSchedule);
							}
						}
					} else {
						AbaobaoApplication.showShortToast(jsonObject.getString("message").toString());
					}
					
				} catch (Exception e) {
					
				}
				// Placed outside the try so the refresh indicator stops even when parsing throws,
				// because the catch block does nothing.
				mList.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets paging so the next pull-up asks for page 2.
		nowPage = 1;
    	getScheduleList(1, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		nowPage +=1;
		getScheduleList(nowPage, false);
	}		
}
