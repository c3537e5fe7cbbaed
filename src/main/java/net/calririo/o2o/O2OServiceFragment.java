/*
 * Service listing screen showing items for a region, filtered by category and service type. The
 * region id and title come from the launching intent in onAttach. onActivityCreated wires the
 * views and starts the first fetch. Filter changes arrive as broadcasts registered in onResume.
 * Each broadcast updates one of regionId, classId or serviceType and refetches with all three.
 * Worker threads store listo2oItems or catgories and post UPDATEITEMS or UPDATECATGORY so the list
 * or the category popup is refreshed on the handler's thread. Both drop-down popups share the list
 * field, and the location callbacks only log.
 */
package net.calririo.o2o;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.LocationSource;

import java.util.ArrayList;
import java.util.List;

import net.calririo.R;
import net.calririo.o2o.adapter.O2OItemAdapter;
import net.calririo.o2o.entities.O2OCatgory;
import net.calririo.o2o.entities.O2OItem;
import net.calririo.o2o.entities.O2OPublic;
import net.calririo.o2o.utils.CustomPopupWindow;
import net.calririo.o2o.utils.Display;
import net.calririo.o2o.utils.O2OBizImpl;
import net.calririo.o2o.utils.RetentionValue;
import net.calririo.o2o.utils.O2OMessage;

public class O2OServiceFragment extends Fragment implements LocationSource,
		AMapLocationListener {
	protected static final String TAG = O2OServiceFragment.class.getName();
	private ImageView ivBack;

	private TextView t_selectcity;
	private TextView t_alltype;
	private TextView t_newService;
	private LinearLayout t_alltype_layout;
	private LinearLayout t_newservice_layout;
	private CustomPopupWindow customPopupWindow;
	private ListView item_listView;

	/**
	 * Filled by getScreenWidth in onActivityCreated; each popup is given half of it.
	 */
	private int screenWidth = 0;

	/**
	 * Backing list shared by both popups; it is cleared whenever either popup opens, so entries
	 * never accumulate across openings.
	 */
	private List<O2OPublic> list = new ArrayList<O2OPublic>();
	private List<O2OCatgory> catgories;
	private List<O2OItem> listo2oItems = new ArrayList<O2OItem>();

	private O2OBizImpl o2oBizImpl;
	private O2OItemAdapter adapter;
	private View rootView;

	/**
	 * Default region, used when the launching intent has no regionId extra.
	 */
	private int regionId = 440300;
	private String regionName = null;
	/**
	 * classId and serviceType start at 0, the same values the first fetch in onActivityCreated
	 * passes.
	 */
	private int classId = 0;
	private int serviceType = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView and onActivityCreated, so regionId and regionName are
		// set before the title is shown and the first fetch starts.
		regionId = activity.getIntent().getIntExtra("regionId", regionId);
		regionName = activity.getIntent().getStringExtra("regionName");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.o2oservice_layout, container,
					false);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		getScreenWidth();
		o2oBizImpl = O2OBizImpl.getO2OBizImpl();
		t_selectcity = (TextView) getActivity().findViewById(R.id.tvTitle);
		ivBack = (ImageView) getActivity().findViewById(R.id.ivBack);
		t_selectcity.setText(regionName);
		t_alltype = (TextView) getActivity().findViewById(R.id.t_alltype);
		t_alltype_layout = (LinearLayout) getActivity().findViewById(
				R.id.t_alltype_layout);
		t_newservice_layout = (LinearLayout) getActivity().findViewById(
				R.id.t_newservice_layout);

		t_newService = (TextView) getActivity().findViewById(R.id.t_newService);
		item_listView = (ListView) getActivity()
				.findViewById(R.id.item_listView);
		item_listView.setOnItemClickListener(itemClickListener);

		t_selectcity.setOnClickListener(listener);
		t_alltype_layout.setOnClickListener(listener);
		t_newservice_layout.setOnClickListener(listener);
		ivBack.setOnClickListener(listener);
		// The fetch starts before the adapter exists. Its message is handled on the main thread
		// only after this method returns, by which time the adapter has been set. It asks for page
		// 1 with 1000 items.
		initProduct(regionId, 0, 0, 1, 1000);
		adapter = new O2OItemAdapter(getActivity(), listo2oItems);
		item_listView.setAdapter(adapter);
		// Normally still the initial empty list here, so the progress bar is shown; notifyO2OItem
		// closes it.
		if (listo2oItems.size() == 0) {
			Display.showProgressBar(getActivity());
		}
		super.onActivityCreated(savedInstanceState);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Activity context = getActivity();
			O2OItem item = (O2OItem) item_listView.getItemAtPosition(position);
			Intent intent = new Intent(context,
					O2OProductDescriptionActivity.class);
			if (item != null) {
				intent.putExtra("pid", item.getItemId());
				intent.putExtra("sid", item.getShopId());
			}

			startActivity(intent);
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvTitle:
				startOtherActivity(O2OCityActivity.class);
				break;
			case R.id.t_alltype_layout:
				openWindowTypeList(t_alltype_layout, t_alltype);
				break;
			case R.id.t_newservice_layout:
				openWindowServiceList(t_newservice_layout, t_newService);
				break;
			case R.id.ivBack:
				getActivity().finish();
				break;
			}
		}
	};

	private void startOtherActivity(Class<?> cl) {
		Activity context = getActivity();
		Intent intent = new Intent(context, cl);
		startActivity(intent);
	}

	/**
	 * The list is emptied and a new popup is built around it. The categories are then filled in
	 * asynchronously by initCatgor and notifyO2OCatgory, so the popup may appear empty at first.
	 */
	private void openWindowTypeList(View view, TextView showTextView) {
		list.clear();
		customPopupWindow = new CustomPopupWindow(getActivity(), list,
				showTextView);
		// Called after customPopupWindow is assigned, because notifyO2OCatgory refreshes
		// customPopupWindow.adapter.
		initCatgor();
		customPopupWindow.setWidth(screenWidth / 2);
		if (customPopupWindow.isShowing()) {
			customPopupWindow.dismiss();
		} else {
			customPopupWindow.showAsDropDown(view);
		}
	}

	private void openWindowServiceList(View view, TextView showTextView) {
		list.clear();
		// The service popup holds one fixed entry with id 0 labelled with the new-service string.
		O2OPublic newservice = new O2OPublic();
		newservice.setId(0);
		newservice.setName(getResources().getString(R.string.o2o_new_service));
		list.add(newservice);
		customPopupWindow = new CustomPopupWindow(getActivity(), list,
				showTextView);
		customPopupWindow.setWidth(screenWidth / 2);
		if (customPopupWindow.isShowing()) {
			customPopupWindow.dismiss();
		} else {
			customPopupWindow.showAsDropDown(view);
		}
	}

	private void getScreenWidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		// The freshly constructed DisplayMetrics is replaced by the resources' own metrics; only
		// widthPixels is used.
		metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
	}

	/**
	 * 注册广播
	 */
	@Override
	public void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("UPDATECITY");
		filter.addAction("UPDATETYPEALL");
		filter.addAction("UPDATETSERVICE");
		getActivity().registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// A new city name is shown only if non-empty. The id defaults to -1 when absent and is
			// also stored in RetentionValue.SAVE_CITY, which the search screen passes as its city.
			if (action.equals("UPDATECITY")) {
				String city = intent.getStringExtra("name");
				if (!city.isEmpty()) {
					t_selectcity.setText(city);
				}
				int cityID = intent.getIntExtra("cityID", -1);
				regionId = cityID;
				RetentionValue.SAVE_CITY = regionId;
			} else if (action.equals("UPDATETYPEALL")) {

				// Category and service ids default to -1 when the broadcast carries no id extra.
				int typeID = intent.getIntExtra("id", -1);
				classId = typeID;

			} else if (action.equals("UPDATETSERVICE")) {
				int serviceId = intent.getIntExtra("id", -1);
				serviceType = serviceId;
			}
			// Every handled broadcast refetches with the current region, class and service type.
			// For example, UPDATETYPEALL with id 5 leads to getListO2OItem(regionId, 5,
			// serviceType, 1, 1000).
			initProduct(regionId, classId, serviceType, 1, 1000);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case O2OMessage.UPDATECATGORY:
				// 后去类别
				notifyO2OCatgory();
				break;
			case O2OMessage.UPDATEITEMS:
				notifyO2OItem();
				break;
			}
		};
	};

	/**
	 * 第一步从服务器端获取产品的类目
	 */
	private void initCatgor() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				catgories = o2oBizImpl.getListO2OCatgory();
				handler.sendEmptyMessage(O2OMessage.UPDATECATGORY);
			}
		}).start();
	}

	private void notifyO2OCatgory() {
		O2OPublic o2oPublic;
		// Null categories are skipped; each remaining one becomes an O2OPublic with its class id
		// and name, appended after whatever list already holds.
		for (O2OCatgory catgory : catgories) {
			o2oPublic = new O2OPublic();
			if (catgory != null) {
				o2oPublic.setId(catgory.getClassId());
				o2oPublic.setName(catgory.getClassName());
				list.add(o2oPublic);
			}
		}
		customPopupWindow.adapter.updateListView(list);
	}

	private void notifyO2OItem() {
		// Hands the list stored by the last finished fetch to the adapter and closes the progress
		// bar opened in onActivityCreated.
		adapter.updateListView(listo2oItems);
		Display.closeProgressBar();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * The parameters share the fields' names, so the thread uses the values captured at call time
	 * even if a broadcast changes the fields later.
	 */
	private void initProduct(final int regionId,final int classId,final int serviceType,final int page,final int pageTotal) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				listo2oItems = o2oBizImpl.getListO2OItem(regionId, classId,
						serviceType, page, pageTotal);
				handler.sendEmptyMessage(O2OMessage.UPDATEITEMS);
			}
		}).start();
	}

	/**
	 * The LocationSource and location listener callbacks here do nothing; only the AMapLocation
	 * variant below logs.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
	}

	@Override
	public void deactivate() {
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Logs latitude, longitude and city at error level and changes no state.
		Log.e(TAG, "------------>" + aLocation.getLatitude());
		Log.e(TAG, "---->" + aLocation.getLongitude());
		Log.e(TAG, "---->" + aLocation.getCity());
	}

}
