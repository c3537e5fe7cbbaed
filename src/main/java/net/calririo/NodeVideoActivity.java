/*
 * Shows a device's cloud recordings as a list and opens a chosen recording, or the live view, in
 * TGVideoPlayActivity. Records are fetched one calendar day at a time through PersonManager. The
 * result comes back on serviceMsgCallback, is posted to the activity's handler, and
 * queryResultforCloud parses it into adapterData, which CloudVideoAdapter renders. An empty day
 * makes the parser call onLoadMore, which moves indexDay one day further back and queries again.
 * So a load walks backward until it finds a day with files or indexDay reaches ten.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zentalix.yuanjian.family.Utils.PDialogListener;
import com.zentalix.yuanjian.family.Utils.PersonManager;
import com.zentalix.yuanjian.family.Utils.ToolUtils;
import com.zentalix.yuanjian.family.Utils.req.CloudStorageRequest;
import com.zentalix.yuanjian.family.service.BaseCallback;
import com.zentalix.yuanjian.family.service.MainCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.calririo.common.LoadingTipView;
import net.calririo.common.PListView;
import net.calririo.entities.CloudVideoInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class NodeVideoActivity extends TGBaseActivity implements View.OnClickListener, PListView.IPListViewListener{
	View liveTitle;
	private String ipcId;
	/**
	 * Only the value 1 changes the header's text and tag icon; any other value leaves the header
	 * as inflated.
	 */
	private int isOnline;
	private PListView listview;
	private CloudVideoAdapter adapter;
	/**
	 * 0 means live play is allowed; any other value shows the closed tip in the header and makes a
	 * header click show a toast.
	 */
	private int on_off = 0;
	
	private ImageView ivBack;
	private TextView tvTitle;
	
	/**
	 * Shared by the parser, the adapter and the click handler; entries from successive days are
	 * appended in query order.
	 */
	private List<CloudVideoInfo> adapterData = new ArrayList<CloudVideoInfo>(); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_node_video);
		MobclickAgent.updateOnlineConfig(this);
		
		// Long.parseLong in cloudStoregeQuery throws if this extra is absent or not numeric.
		ipcId = getIntent().getStringExtra("nid");
		on_off = getIntent().getIntExtra("on_off", 0);
		isOnline = getIntent().getIntExtra("isOnline", 0);
		
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getIntent().getStringExtra("device_name"));
		
		liveTitle = LayoutInflater.from(this).inflate(R.layout.tg_livevideo_title, null);
		liveTitle.setOnClickListener(this);
		TextView tvInfo = (TextView)liveTitle.findViewById(R.id.tv_title_livevideo);
		ImageView tag = (ImageView)liveTitle.findViewById(R.id.iv_video_live);
		if(isOnline == 1){
			if(on_off == 0){
				tvInfo.setText(getString(R.string.look_onlive_video));
				tag.setVisibility(View.VISIBLE);
			}else{
				tvInfo.setText(getString(R.string.tip_live_play_close));
				tag.setVisibility(View.GONE);
			}
		}
		
		listview = (PListView) findViewById(R.id.lv_cloud_video);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		// liveTitle sits above the recordings, so list positions do not match adapterData indexes.
		listview.addHeaderView(liveTitle);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NodeVideoActivity.this, TGVideoPlayActivity.class);
				intent.putExtra("ipc_id", ipcId);
				Bundle mBundle=new Bundle();
				// Recordings start two rows into the list, so position minus two gives the
				// adapterData index; liveTitle is one of the rows before them.
				CloudVideoInfo cvi = adapterData.get(position - 2);
				Log.e("weixx_log", "" + cvi.toString());
				mBundle.putSerializable("CloudVideoInfo", cvi);
				intent.putExtras(mBundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		adapter = new CloudVideoAdapter();
		listview.setAdapter(adapter);
		cloudStoregeQuery();
	}
	
	/**
	 * Requests all records for the single day chosen by indexDay and shows a loading tip that the
	 * result handling later dismisses.
	 */
	private void cloudStoregeQuery(){
		LoadingTipView.showProgressDialog(this, getString(R.string.tips_data_loading));
		String date = getDateTime();
		CloudStorageRequest csr = new CloudStorageRequest();
		csr.setIpcId(Long.parseLong(ipcId));
		csr.setCameraId(1);
		// Covers the whole day, from 00:00:00 to 23:59:59 of the date that getDateTime returns.
		csr.setBeginTime(date + " 00:00:00");
		csr.setEndTime(date + " 23:59:59");
		csr.setRecordType(1);
		csr.setType(0);
		PersonManager.getPersonManager().doCloudStorageQuery(csr,  new PDialogListener(this));
	}
	
	/**
	 * Runs on the handler thread after a query reply and turns each fileList entry into a
	 * CloudVideoInfo.
	 */
	private void queryResultforCloud(JSONObject data){
		Log.e("weixx_history_info", "" + data.toString());
		try {
			JSONArray fileList = data.getJSONArray("fileList");
			int length = fileList.length();
			// A day with files dismisses the tip and ends the load-more state. An empty day keeps
			// the tip up while the previous day is queried.
			if(length != 0){
				LoadingTipView.dismiss(this);
				for(int i = 0; i < length; i++){
					JSONObject jo =  fileList.getJSONObject(i);
					CloudVideoInfo info = new CloudVideoInfo();
					info.setId(jo.getInt("fileid"));
					info.setSize(jo.getInt("filesize"));
					info.setType(jo.getInt("recordtype"));
					info.setStartTime(jo.getString("starttime"));
					info.setEndTime(jo.getString("endtime"));
					adapterData.add(info);
				}
				adapter.notifyDataSetChanged();
				listview.stopLoadMore();
			}else{
				onLoadMore();
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.equals(ivBack)){
			finish();
		}
		else if (v.equals(liveTitle)) {
			// Same on_off rule as the header text, so the header looks the same as it behaves when
			// tapped.
			if (on_off == 0) {
				Intent intent = new Intent(this, TGVideoPlayActivity.class);
				intent.putExtra("ipc_id", ipcId);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				Toast.makeText(this, getString(R.string.tip_live_play_close), Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * How many days back from today the next query targets: 0 is today, and it goes no higher than
	 * 10, so at most eleven days are queried.
	 */
	private int indexDay = 0;
	private MainCallback serviceMsgCallback = new MainCallback() {
		@Override
		public void onError(final int errcode) {
			// The callbacks are posted to the handler so that dialogs, toasts and list updates run
			// there rather than on the calling thread.
			NodeVideoActivity.this.handler.post(new Runnable() {
				@Override
				public void run() {
					dismissDialog();
					ToolUtils.getErrorInfo(NodeVideoActivity.this, errcode);
				}
			});
		}
		
		@Override
		public void onStartRealPlaySuccess(JSONObject data) {
		}
		
		@Override
		public void onCloudStorageQuery(final JSONObject data) {
			NodeVideoActivity.this.handler.post(new Runnable() {
				@Override
				public void run() {
					dismissDialog();
					queryResultforCloud(data);
				}
			});
		}
		
		
	};
	@Override
	public BaseCallback getCallback() {
		return serviceMsgCallback;
	}
	
	/**
	 * Renders each adapterData entry as one text line showing its time range, reusing row views
	 * through ViewHolder.
	 */
	class CloudVideoAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return adapterData.size();
		}

		@Override
		public Object getItem(int position) {
			return adapterData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(NodeVideoActivity.this).inflate(R.layout.list_item_cloud_video, null);
				holder.tv_time = (TextView)convertView.findViewById(R.id.list_item_cloud_video_time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			CloudVideoInfo info = adapterData.get(position);
			if(info != null){
				// Joins start and end time with the 至 separator.
				holder.tv_time.setText(info.getStartTime() + "至" + info.getEndTime());
			}	
			return convertView;
		}
		
		class ViewHolder{
			TextView tv_time;
		}
	}

	@Override
	public void onRefresh() {
		// Resets the walk back to today and drops loaded rows, but neither queries nor notifies
		// the adapter.
		indexDay = 0;
		adapterData.clear();
	}

	@Override
	public void onLoadMore() {
		// Below ten, it steps back one day and queries. For example, indexDay 2 becomes 3, and the
		// next query covers the day three days before today.
		if(indexDay < 10){
			indexDay +=1;
			cloudStoregeQuery();
		}else{
			if(adapterData.size() == 0){
				Toast.makeText(this, getString(R.string.tip_no_vod_data), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this, getString(R.string.tip_10_days_data), Toast.LENGTH_LONG).show();
			}
			// Once the ten-day limit is hit, pull-to-load is turned off so no more queries are
			// issued.
			listview.setPullLoadEnable(false);
			LoadingTipView.dismiss(this);
		}
	}
	
	/**
	 * Returns the date indexDay days before now, formatted as year-month-day followed by a space.
	 */
	@SuppressLint("SimpleDateFormat")
	private  String getDateTime()
	{
		Date mDate = new Date();    //当前时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(mDate);
		calendar.add(Calendar.DAY_OF_MONTH,-indexDay);    //往前推 indexDay 天
		Date dBefore = calendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");  //设置时间格式
		return sdf.format(dBefore);
	}
	@Override
	protected void onDestroy() {
		try {
			// Any exception from dismissing is ignored so that super.onDestroy still runs.
			LoadingTipView.dismiss(this);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
