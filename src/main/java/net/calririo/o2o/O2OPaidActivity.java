/*
 * Lists the user's paid orders. onCreate binds the views, attaches an adapter over an empty list,
 * then loads page 1 with up to 1000 orders on a worker thread, passing status 0. The worker
 * replaces the orders field and sends message code 32. The handler answers by closing the progress
 * bar and refreshing the adapter on the main thread. The back arrow finishes the screen.
 */
package net.calririo.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calririo.R;
import net.calririo.o2o.adapter.O2OPaidAdapter;
import net.calririo.o2o.entities.O2OOrder;
import net.calririo.o2o.utils.Display;
import net.calririo.o2o.utils.O2OBizImpl;

/**
 * 已支付
 */
public class O2OPaidActivity extends Activity {

	protected static final String TAG = O2OPaidActivity.class.getName();
	
	private static final int OBLIGATION	= 0;		// 1：待付款  0：已支付
	private ImageView ivBack;
	private TextView tvTitle;
	private ListView paid_list;
	private O2OPaidAdapter o2oPaidAdapter;
	private O2OBizImpl o2oBizImpl;

	private List<O2OOrder> orders = new ArrayList<O2OOrder>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.o2opaid);
		
		initViews();
	}
	
	private void initViews() {

		paid_list = (ListView)findViewById(R.id.paid_list);
		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.my_paid));
		
		ivBack = (ImageView)findViewById(R.id.ivBack);
		ivBack.setOnClickListener(clickListener);
		
		o2oPaidAdapter = new O2OPaidAdapter(this, orders);
		paid_list.setAdapter(o2oPaidAdapter);
		
		o2oBizImpl = O2OBizImpl.getO2OBizImpl();
		// Must follow the adapter and business-object setup above: the worker uses o2oBizImpl, and
		// updateListView uses the adapter.
		initPaidOrder(1, 1000);
	}
	
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			
			switch(view.getId()) {
			case R.id.ivBack:
				O2OPaidActivity.this.finish();
				break;
			}
		}
	};
	
	private void startOtherActivity(Class<?> targetClass) {
		
		Intent intent = new Intent(O2OPaidActivity.this, targetClass);
		startActivity(intent);
	}
	
	private void initPaidOrder(final int page, final int pageTotal) {
		
		Display.showProgressBar(this);
		 
		// This tests the current field, not the result of the fetch. On the first call it holds
		// the empty list from its initializer, so the fetch starts.
		if(orders != null) {
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					// The field is replaced from the worker thread and read only after the message
					// below is handled on the main thread.
					orders = o2oBizImpl.getListO2OOrder(OBLIGATION, page, pageTotal);
					// The literal 32 must match the case in handleMessage; it is not taken from
					// O2OMessage.
					handler.sendEmptyMessage(32);
				}
			}).start();
		}
	}
	
	private void updateListView() {
		Display.closeProgressBar();
		o2oPaidAdapter.updateListView(orders);
	}
	
	/**
	 * Built during construction on the main thread, so updateListView runs where view updates are
	 * allowed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 32:
				updateListView();
				break;
			}
		}
	};
}
