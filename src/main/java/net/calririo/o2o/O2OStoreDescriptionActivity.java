/*
 * Shows one shop's details and fills two embedded lists from background threads. initViews links
 * the views and attaches the service and comment adapters to empty lists. It then reads the "shop"
 * parcelable from the intent; if present, it fills the header and starts two worker threads. Each
 * thread replaces its list field and posts a message to the handler. The handler runs on the main
 * thread and hands the new list to the matching adapter, so the network results never touch views
 * from the worker threads.
 */
package net.calririo.o2o;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calririo.R;
import net.calririo.o2o.adapter.O2OComentAdapter;
import net.calririo.o2o.adapter.O2OShopServiceAdapter;
import net.calririo.o2o.entities.O2OComment;
import net.calririo.o2o.entities.O2OItem;
import net.calririo.o2o.entities.O2OShops;
import net.calririo.o2o.utils.O2OBizImpl;
import net.calririo.o2o.utils.ScrollViewWithListView;
import net.calririo.o2o.utils.O2OMessage;

/**
 * @FileName O2OStoreDescriptionActivity.java
 * @Package net.calririo.o2o
 *
 * @Description 商家详情
 */
public class O2OStoreDescriptionActivity extends Activity{
	
	private TextView tvTitle;// 标题
	private ImageView ivBack;// 返回
	private ScrollViewWithListView store_comment_list,store_service;
	private TextView store_phone,stores_address,store_comment,store_name;
	private RatingBar store_score;
	private O2OBizImpl o2oBizImpl;
	/**
	 * Both lists start empty so the adapters have something to count before any fetch returns. The
	 * fetch threads replace these fields with new list objects instead of adding to them, so the
	 * adapters must be given the new reference again.
	 */
	private List<O2OItem> listo2oItems = new ArrayList<O2OItem>();
	private List<O2OComment> comments = new ArrayList<O2OComment>();
	private O2OShopServiceAdapter o2oShopServiceAdapter;
	private O2OComentAdapter storeComementAdapter;
	private O2OShops o2oShop;
	/**
	 * Passed as the type argument of getListO2OComment when loading this shop's comments.
	 */
	private final int SHOPCOMMENT = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2ostores_description);
		initViews();
	}
	
	/**
	 * Adapters are attached before the fetches start, so the lists are already bound to adapters
	 * when the handler delivers results.
	 */
	private void initViews(){
		tvTitle  = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.merchant_details));
		ivBack = (ImageView)findViewById(R.id.ivBack);
		store_name = (TextView)findViewById(R.id.store_name);
		store_score = (RatingBar)findViewById(R.id.store_score);
		stores_address =  (TextView)findViewById(R.id.stores_address);
		store_phone = (TextView)findViewById(R.id.store_phone);
		store_comment = (TextView)findViewById(R.id.store_comment);
		store_service = (ScrollViewWithListView)findViewById(R.id.store_service);
		store_comment_list = (ScrollViewWithListView)findViewById(R.id.store_comment_list);
		
		o2oShopServiceAdapter = new O2OShopServiceAdapter(this,listo2oItems);
		storeComementAdapter = new O2OComentAdapter(this,comments);
		o2oBizImpl = O2OBizImpl.getO2OBizImpl();
		store_service.setAdapter(o2oShopServiceAdapter);
		store_comment_list.setAdapter(storeComementAdapter);
		ivBack.setOnClickListener(clickListener);
		
		// Without a "shop" extra the header keeps its layout defaults and neither fetch starts, so
		// both lists stay empty.
		o2oShop = (O2OShops)getIntent().getParcelableExtra("shop");
		
		if(o2oShop!=null){
			store_name.setText(o2oShop.getName());
			store_score.setRating(o2oShop.getScore());
			stores_address.setText(o2oShop.getAddress());
			// The phone line is the phone label string followed directly by the number, with no
			// separator added.
			store_phone.setText(getString(R.string.phone)+o2oShop.getPhone());
			store_comment.setText(o2oShop.getIntroduce());
			initStoreService(o2oShop.getShopId());
			// Asks for page 1, with 10 as the last argument, of comments of type SHOPCOMMENT for
			// this shop id.
			initComment(o2oShop.getShopId(),SHOPCOMMENT,1,10);
		}
	}
	
	/**
	 * Description  : 評論
	 */
	private void initComment(final int itemID,final int type,final int page,final int pageTotal) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				// Runs on the worker thread; the adapter only sees this list after the handler
				// receives UPDATE_SHOP_COMMENT on the main thread.
				comments = o2oBizImpl.getListO2OComment(itemID, type,page,pageTotal);
				handler.sendEmptyMessage(O2OMessage.UPDATE_SHOP_COMMENT);
			}
		}).start();

	}
	
	
	private void updateComment() {
		storeComementAdapter.updateListView(comments);
	}
	
	/**
	 * Description  : 獲取供應商的主打貨品
	 */
	private void initStoreService(final int shopID){
		// Fetches only while the list is still empty; on a fresh activity it always is, because
		// the field starts as a new empty list.
		if (listo2oItems.size() == 0) {
			
			new Thread(new Runnable() {

				@Override
				public void run() {

					// Zeros are passed for the last two arguments of getListO2OItem.
					listo2oItems = o2oBizImpl.getListO2OItem(shopID, 0, 0);
					handler.sendEmptyMessage(O2OMessage.UPDATE_SHOPS_SERVICE_LIST);

				}
			}).start();
		}
	}
	
	/**
	 * Description  : 更新主打貨品
	 */
	private void updateListView() {
		o2oShopServiceAdapter.updateListView(listo2oItems);
	}
	
	/**
	 * typename     : clickListener  View.OnClickListener
	 * Description  : 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ivBack:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	
/**
 * Built without an explicit looper, so it is bound to the thread that creates the activity, the
 * main thread. Both worker threads deliver their results here, and it routes each message code to
 * the matching adapter update.
 */
private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case O2OMessage.UPDATE_SHOPS_SERVICE_LIST:
				
				updateListView();
				
				break;
				
			case O2OMessage.UPDATE_SHOP_COMMENT:
				
				updateComment();
				
				break;
				
			default:
				break;
			}
		}
	};

}
