/*
 * Lists the shops for one product. initViews reads scount, pid and sid from the intent and sets
 * the shop-count label. When both ids are present, it starts a background fetch that replaces
 * o2oShops and posts UPDATE_SHOPS_LIST. The handler then pushes the new list into the adapter on
 * the main thread. Tapping a shop opens the store description with that shop attached as a
 * Parcelable under "shop".
 */
package net.calririo.o2o;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calririo.R;
import net.calririo.o2o.adapter.O2OStoresAdapter;
import net.calririo.o2o.entities.O2OShops;
import net.calririo.o2o.utils.O2OBizImpl;
import net.calririo.o2o.utils.O2OMessage;

public class O2OStoreActivity extends Activity {

	protected static final String TAG = O2OStoreActivity.class.getName();
	
	private ListView store_listView;
	private TextView tvTitle;
	private TextView shopscount;
	
	private O2OBizImpl o2oBizImpl;
	/**
	 * The adapter is built around this initial empty list; initShops replaces the field and
	 * updateShopList passes the new list to the adapter.
	 */
	private List<O2OShops> o2oShops=new ArrayList<O2OShops>();
	private O2OStoresAdapter o2oStoresAdapter;
	
	private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 O2OShops o2oshops=(O2OShops) store_listView.getItemAtPosition(position);
			 if(o2oshops!=null){
				 startOtherActivity(O2OStoreDescriptionActivity.class, o2oshops);
			 }
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case O2OMessage.UPDATE_SHOPS_LIST:
				updateShopList();
				break;
			}
		};
	};

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2ostores);
		initViews();
		
	}
	
	private void initViews(){
		store_listView=(ListView) findViewById(R.id.store_listView);
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.merchant_list_page));
		shopscount=(TextView) findViewById(R.id.shopscount);
		
		o2oBizImpl=O2OBizImpl.getO2OBizImpl();
		
		Intent intent=getIntent();
		
		if(intent!=null){
			// -1 marks an extra that was not supplied.
			int scount=intent.getIntExtra("scount", -1);
			int pid=intent.getIntExtra("pid", -1);
			int sid=intent.getIntExtra("sid", -1);
			if(scount!=-1){
				// The count is prefixed to the store_general text, e.g. scount 3 displays "3"
				// followed by that string.
				shopscount.setText(scount+getString(R.string.store_general));
			}
			
			// Without both ids no fetch is made and the list stays empty.
			if(pid!=-1&&sid!=-1){
				initShops(pid, sid);
			}
			
		}
		
		
		// The adapter is set after initShops has started; the fetched list is applied only when
		// the handler message is processed after onCreate returns.
		o2oStoresAdapter=new O2OStoresAdapter(this, o2oShops);
		store_listView.setAdapter(o2oStoresAdapter);
		store_listView.setOnItemClickListener(listener);
		
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				O2OStoreActivity.this.finish();
				
			}
		});

	}
	
	//initShops
	private void initShops(final int pid ,final int shopId){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				o2oShops = o2oBizImpl.getListO2OShops(pid, shopId);
				// Removing any pending update first leaves at most one refresh queued.
				handler.removeMessages(O2OMessage.UPDATE_SHOPS_LIST);
				handler.sendEmptyMessage(O2OMessage.UPDATE_SHOPS_LIST);
			}
		}).start();
	}
	
	private void startOtherActivity(Class<?> cl,O2OShops o2oshops){
		Intent intent=new Intent(this, cl);
		Bundle mBundle=new Bundle();
		// putParcelable requires O2OShops to be Parcelable; the description activity reads it back
		// under the key "shop".
		mBundle.putParcelable("shop", o2oshops);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	
	//notifyData update
	private void updateShopList() {
		// Runs on the handler's thread, so the adapter is updated off the worker thread that
		// fetched the list.
		o2oStoresAdapter.updateListView(o2oShops);
	}
	
}
