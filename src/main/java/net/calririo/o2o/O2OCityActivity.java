package net.calririo.o2o;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.calririo.R;
import net.calririo.o2o.entities.O2ORegion;
import net.calririo.o2o.utils.O2OBizImpl;
import net.calririo.o2o.utils.O2OMessage;

/**
 * 选择城市：列出开通服务的地区，选中后以 UPDATECITY 广播告知 O2OServiceFragment
 */
public class O2OCityActivity extends Activity {

	private static final int UPDATE_REGION = 1;
	private ListView mCityList;
	private ArrayAdapter<String> mAdapter;
	private List<O2ORegion> mRegions = new ArrayList<O2ORegion>();

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_REGION) {
				mAdapter.clear();
				for (O2ORegion region : mRegions) {
					mAdapter.add(region.getRegionName());
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2ocity);

		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCityList = (ListView) findViewById(R.id.city_listView);
		mAdapter = new ArrayAdapter<String>(this, R.layout.o2opublic_item, R.id.o2opublic_item);
		mCityList.setAdapter(mAdapter);
		mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				O2ORegion region = mRegions.get(position);
				Intent intent = new Intent(O2OMessage.UPDATECITY);
				intent.putExtra("name", region.getRegionName());
				intent.putExtra("cityID", region.getRegionId());
				sendBroadcast(intent);
				finish();
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				mRegions = O2OBizImpl.getO2OBizImpl().getListO2ORegion();
				mHandler.sendEmptyMessage(UPDATE_REGION);
			}
		}).start();
	}
}
