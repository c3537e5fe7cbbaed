/*
 * Shows the user's favourites in a list. onCreate binds the views and gives the list an adapter
 * over an empty list, then fetches page 1 with up to 1000 entries on a background thread. The
 * worker replaces the favorites field and sends UPDATE_FAVOR_LIST to the main-thread handler. The
 * handler closes the progress bar and passes the new list to the adapter. Tapping a row opens the
 * product description screen with that row's item id and shop id.
 */
package net.calririo.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calririo.R;
import net.calririo.o2o.adapter.O2OFavorAdapter;
import net.calririo.o2o.entities.O2OFavorite;
import net.calririo.o2o.utils.Display;
import net.calririo.o2o.utils.O2OBizImpl;
import net.calririo.o2o.utils.O2OMessage;

public class O2OFavorActivity extends Activity {

	protected static final String TAG = O2OFavorActivity.class.getName();
	private ImageView ivBack;
	private TextView tvTitle;
	private ListView favor_list;
	private O2OBizImpl o2oBizImpl;
	private O2OFavorAdapter adapter;
	
	private List<O2OFavorite> favorites = new ArrayList<O2OFavorite>();

	private OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The row object comes from the adapter. If it is null, the intent is still started
			// with no extras, and the description screen then reads pid and sid as their default
			// 0.
			O2OFavorite item = (O2OFavorite) favor_list.getItemAtPosition(position);
			Intent intent = new Intent(getApplicationContext(), O2OProductDescriptionActivity.class);
			if(item != null) {
				System.out.println(item.getItemId() + ", " + item.getShopId());
				intent.putExtra("pid", item.getItemId());
				intent.putExtra("sid", item.getShopId());
			}
			startActivity(intent);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.o2ofavor);
		
		initViews();
	}
	
	private void initViews() {
		
		favor_list = (ListView)findViewById(R.id.favor_list);
		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.productFavor));
		
		ivBack = (ImageView)findViewById(R.id.ivBack);
		ivBack.setOnClickListener(clickListener);
		
		// The business object must be set before initFavorList, because the worker thread reads
		// it.
		o2oBizImpl = O2OBizImpl.getO2OBizImpl();
		adapter = new O2OFavorAdapter(this, favorites);
		favor_list.setAdapter(adapter);
		favor_list.setOnItemClickListener(listener);
		
		initFavorList(1, 1000);
	}
	
	private void initFavorList(final int page , final int pageCount) {
		
		Display.showProgressBar(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The field is replaced on the worker thread. The adapter keeps showing the old
				// list until updateListView hands it the new one on the main thread.
				favorites = o2oBizImpl.getListO2OFavorite(page, pageCount);
				handler.sendEmptyMessage(O2OMessage.UPDATE_FAVOR_LIST);
			}
		}).start();
	}
	
	private void updateListView() {
		Display.closeProgressBar();
		adapter.updateListView(favorites);
	}
	
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			
			switch(view.getId()) {
			case R.id.ivBack:
				O2OFavorActivity.this.finish();
				break;
			}
		}
	};
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views safely.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what) {
			case O2OMessage.UPDATE_FAVOR_LIST:
				updateListView();
				break;
			}
		}
	};
}
