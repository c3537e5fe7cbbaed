/*
 * Shows one product's details. It reads pid and sid from the launching intent and fetches the item
 * on a worker thread. When the item arrives, the handler fills the views and starts two more
 * fetches, for comments and for shops. Each fetch stores its result in a field and posts a
 * message; the handler applies it on the main thread. The favourite toggle also runs on a worker:
 * on success it flips the item's isFavor flag and posts a delayed message that relabels the button
 * and shows a toast. Other taps open the store list, order confirmation or image pager, or show a
 * call dialog.
 */
package net.calririo.o2o;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.calririo.R;
import net.calririo.o2o.adapter.O2OComentAdapter;
import net.calririo.o2o.entities.O2OComment;
import net.calririo.o2o.entities.O2OFavorite;
import net.calririo.o2o.entities.O2OItem;
import net.calririo.o2o.entities.O2OShops;
import net.calririo.o2o.utils.Conversion;
import net.calririo.o2o.utils.Display;
import net.calririo.o2o.utils.O2OBizImpl;
import net.calririo.o2o.utils.O2OMessage;
import net.calririo.o2o.utils.ScrollViewWithListView;

/**
 * 产品服务详情页面
 */
public class O2OProductDescriptionActivity extends Activity {

	private static final String TAG = O2OProductDescriptionActivity.class.getName();
	private ImageView ivBack;
	private TextView tvTitle;
	private ImageView productphoto;
	private TextView totalphoto;				// 服务图片总数
	private TextView itemName ;					// 服务名称
	private TextView itemContent ;				// 服务内容
	private TextView productOldPrice;			// 服务原价
	private TextView productPrice;				// 服务最低价
	private TextView productshop;				// 我要买
	private TextView shopinfor_itemName;		// 商家名称
	private TextView shop_address;				// 商家地址
	private ImageView imagePhone;				// 商家联系电话
	private TextView t_stores;					// 门店个数
	private TextView servicedate;				// 服务时间 
	private TextView service_content;			// 服务详情
	private TextView purchase_notes;			// 购买须知
	private TextView totalpoint;				// 服务综合评分
	private RatingBar ratingBar;				// 评分
	private RelativeLayout storeLayout;			// 门店
	private TextView addorcancelFavor;			// 添加或取消收藏
	private ScrollViewWithListView store_commen_list;	// 评论区域
	private O2OComentAdapter evalutionAdapter;
	
	private O2OBizImpl o2oBizImpl;
	private O2OItem o2oItem;
	/**
	 * Filled from the item's image list in initProductDescription. It stays null until then, and
	 * the photo tap is ignored while it is null or empty.
	 */
	private String[] uris;
	
	private List<O2OComment> comments = new ArrayList<O2OComment>();
	/**
	 * Passed to the comment fetch as the comment type.
	 */
	private final int ITEMCOMMENT 		= 0x00;
	
	private List<O2OShops> o2oShops = new ArrayList<O2OShops>();
	
	/**
	 * Each message code maps a background result to its UI step. UPDATEADDORCANCEL carries the new
	 * favourite state as a Boolean in msg.obj, which addOrCancelFavor always sets.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case O2OMessage.UPDATEITEMSDESCRIPTION:
				initProductDescription();
				break;
				
			case O2OMessage.UPDATE_ITEM_COMMENT:
				updateComment();
				break;
				
			case O2OMessage.UPDATEADDORCANCEL:
				boolean flag = (Boolean)msg.obj;
				updateTextValue(flag, true);
				break;
				
			case O2OMessage.UPDATE_SHOPS_LIST:	
				showStoreInformation();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.o2oproductdescription);
		
		initViews();
	}
	
	private void initViews() {
		
		Intent intent = getIntent();
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		ivBack = (ImageView)findViewById(R.id.ivBack);
		ivBack.setOnClickListener(clickListener);
		tvTitle.setText(getResources().getString(R.string.productDescription));
		
		productphoto = (ImageView)findViewById(R.id.productphoto);
		productphoto.setOnClickListener(clickListener);
		
		totalphoto = (TextView)findViewById(R.id.totalphoto);
		itemName = (TextView)findViewById(R.id.itemName);
		itemContent = (TextView)findViewById(R.id.itemContent);
		productOldPrice = (TextView)findViewById(R.id.productOldPrice);
		productPrice = (TextView)findViewById(R.id.productPrice);
		productshop = (TextView)findViewById(R.id.productshop);
		shopinfor_itemName  = (TextView)findViewById(R.id.shopinfor_itemName);
		shop_address  = (TextView)findViewById(R.id.shop_address);
		imagePhone = (ImageView)findViewById(R.id.imagePhone);
		imagePhone.setOnClickListener(clickListener);
		
		t_stores = (TextView)findViewById(R.id.t_stores);
		t_stores.setOnClickListener(clickListener);
		servicedate = (TextView)findViewById(R.id.servicedate);
		service_content = (TextView)findViewById(R.id.service_content);
		purchase_notes = (TextView)findViewById(R.id.purchase_notes);
		totalpoint = (TextView)findViewById(R.id.totalpoint);
		ratingBar = (RatingBar)findViewById(R.id.ratingBar);
		storeLayout = (RelativeLayout)findViewById(R.id.storeLayout);
		addorcancelFavor = (TextView)findViewById(R.id.addorcancelFavor);
		addorcancelFavor.setOnClickListener(clickListener);
		store_commen_list = (ScrollViewWithListView)findViewById(R.id.store_commen_list);
		
		o2oBizImpl = O2OBizImpl.getO2OBizImpl();
		if(intent != null) {
			
			// Missing extras fall back to 0. For example, the favourites screen sends none when
			// its row item is null.
			final int pid = intent.getIntExtra("pid", 0);
			final int sid = intent.getIntExtra("sid", 0);
			
			getProductDeScription(pid, sid);
			// The progress bar is closed in initProductDescription once a non-null item arrives.
			Display.showProgressBar(this);
			
		}
		// 评论区域
		evalutionAdapter = new O2OComentAdapter(this, comments);
		store_commen_list.setAdapter(evalutionAdapter);
	}
	
	private void getProductDeScription(final int pid, final int sid) {

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				o2oItem = o2oBizImpl.getO2OItem(pid, sid);
				// Clearing first leaves at most one description update queued.
				handler.removeMessages(O2OMessage.UPDATEITEMSDESCRIPTION);
				handler.sendEmptyMessage(O2OMessage.UPDATEITEMSDESCRIPTION);
			}
		}).start();
	}
	
	private void initProductDescription() {

		if(o2oItem != null) {

			ImageLoader.getInstance().displayImage(o2oItem.getThumbName(), productphoto);
			if(o2oItem.getImgList() != null) {
				// When the list converts to zero entries, the photo count keeps its layout text.
				uris = Conversion.stringToArray(o2oItem.getImgList());
				if(uris.length > 0) {
					totalphoto.setText(String.valueOf(uris.length));
				}
			}
			itemName.setText(o2oItem.getItemName());
			itemContent.setText(o2oItem.getIntroduce());
			
			productOldPrice.setText(getString(R.string.o2o_rmb) + o2oItem.getOriginalPrice());
			productPrice.setText(getString(R.string.o2o_rmb) + o2oItem.getPresentPrice());
			// Draws the original price struck through, beside the current price.
			productOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			productshop.setOnClickListener(clickListener);
			
			int scount = o2oItem.getScount();
			// With a single store the store row is hidden. showStoreInformation shows it again if
			// more than one shop comes back.
			if(scount == 1)
				storeLayout.setVisibility(View.GONE);
			servicedate.setText(o2oItem.getStartTime() + "-" + o2oItem.getEndTime());
			
			service_content.setText(o2oItem.getService());
			purchase_notes.setText(o2oItem.getNotice());
			totalpoint.setText(o2oItem.getScore() + getString(R.string.o2o_point));
			
			ratingBar.setRating(3);
			// display is false, so the first load sets the button label without a toast.
			updateTextValue(o2oItem.getIsFavor() == 1 ? true : false, false);
			Display.closeProgressBar();
			
			// Comments and shops both need the item's id, so they are fetched only after the item
			// has loaded. Comments use type 0, page 1, 10 per page.
			initComment(o2oItem.getItemId(), ITEMCOMMENT, 1, 10);
			initShops(o2oItem.getItemId(), o2oItem.getShopId());
		}
	}
	
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			
			switch(view.getId()) {
			case R.id.ivBack:
				O2OProductDescriptionActivity.this.finish();
				break;
				
			case R.id.t_stores:
				startOtherActivity(O2OStoreActivity.class);
				break;
				
			case R.id.productshop:
				startParameterActivity(O2OConfirmOrderActivity.class);
				break;
				
			case R.id.addorcancelFavor:
				addOrCancelFavor();
				break;
				
			case R.id.imagePhone:
				showCallPhoneDialog();
				break;
			
			case R.id.productphoto:
				startImageActivity(O2OImagePagerActivity.class);
				break;
			}
		}
	};
	
	private void startImageActivity(Class<?> targetClass) {
		
		Intent intent = new Intent(O2OProductDescriptionActivity.this, targetClass);
		// Opens the pager only when there is at least one image; otherwise the tap does nothing.
		if(uris != null && uris.length != 0) {
			intent.putExtra("urls", uris);
			startActivity(intent);
		}
	}
	
	private void startParameterActivity(Class<?> targetClass) {
		
		Intent intent = new Intent(O2OProductDescriptionActivity.this, targetClass);
		
		if(o2oItem != null) {
			// If the item has not loaded, the confirmation screen opens with no extras at all.
			intent.putExtra("isObligation", 0);
			intent.putExtra("itemName", o2oItem.getItemName());
			intent.putExtra("price", o2oItem.getPresentPrice());
			intent.putExtra("pid", o2oItem.getItemId());
			intent.putExtra("sid", o2oItem.getShopId());
		}
		startActivity(intent);
	}
	
	private void startOtherActivity(Class<?> targetClass) {
		
		Intent intent = new Intent(O2OProductDescriptionActivity.this, targetClass);
		
		if(o2oItem != null) {
			// Store count and ids let the store screen query the same item and shop.
			intent.putExtra("scount", o2oItem.getScount());
			intent.putExtra("pid", o2oItem.getItemId());
			intent.putExtra("sid", o2oItem.getShopId());
		}
		startActivity(intent);
	}
	
	
	private void addOrCancelFavor() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				if(o2oItem != null) {
					
					// The action follows the local flag. For example, with isFavor 1 and a delete
					// result of 0, a false message is posted and the flag becomes 0. Any non-zero
					// result changes nothing and posts no message.
					if(o2oItem.getIsFavor() == 1) {
						O2OFavorite favor = o2oBizImpl.deleteFavorite(o2oItem.getItemId());
						if(favor.getIsSuccess() == 0) {
							
							Message msg = new Message();
							msg.obj = false;
							msg.what = O2OMessage.UPDATEADDORCANCEL;
							handler.removeMessages(O2OMessage.UPDATEADDORCANCEL);
							// Removing the pending message first means rapid taps leave only the
							// latest result queued. The local flag changes at once, so a second
							// tap inside the delay acts on the new state.
							handler.sendMessageDelayed(msg, O2OMessage.WAIT_TIME);
							o2oItem.setIsFavor(0);
							
						}
					} else {

						O2OFavorite favor = o2oBizImpl.addFavorite(o2oItem.getItemId(), o2oItem.getShopId());
						if(favor.getIsSuccess() == 0) {
							
							Message msg = new Message();
							msg.obj = true;
							msg.what = O2OMessage.UPDATEADDORCANCEL;
							handler.removeMessages(O2OMessage.UPDATEADDORCANCEL);
							handler.sendMessageDelayed(msg, O2OMessage.WAIT_TIME);
							o2oItem.setIsFavor(1);
						}
					}
				} 
			}
		}).start();
	}
	
	/**
	 * flag true means the item is now a favourite, so the button offers to cancel. display true
	 * also shows a success or cancel toast.
	 */
	private void updateTextValue(boolean flag, boolean display) {

		String favorText;
		if(flag)
			favorText = getResources().getString(R.string.productCancelFavor);
		else
			favorText = getResources().getString(R.string.productFavor);
		
		addorcancelFavor.setText(favorText);
		
		if(display) {
			
			int resId;
			if(flag)
				resId = R.string.o2o_product_success;
			else
				resId = R.string.o2o_product_cancel;
			
			Display.showToast(getApplicationContext(), getString(resId));
		}
	}
	
	private void initComment(final int itemID, final int type, final int page, final int pageTotal) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// The field is replaced off the main thread and reaches the adapter only in
				// updateComment.
				comments = o2oBizImpl.getListO2OComment(itemID, type, page, pageTotal);
				handler.sendEmptyMessage(O2OMessage.UPDATE_ITEM_COMMENT);
			}
		}).start();
	}
	
	private void updateComment() {
		evalutionAdapter.updateListView(comments);
	}
	
	private void initShops(final int pid, final int shopId) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				o2oShops = o2oBizImpl.getListO2OShops(pid, shopId);
				// As with the description, only one shop-list update stays pending.
				handler.removeMessages(O2OMessage.UPDATE_SHOPS_LIST);
				handler.sendEmptyMessage(O2OMessage.UPDATE_SHOPS_LIST);
			}
		}).start();
	}
	
	private void showStoreInformation() {
		
		if(o2oItem != null) {
			
			// Builds the store label as prefix text, then the store count, then suffix text, using
			// the item's scount.
			t_stores.setText(getString(R.string.o2o_select_all) + o2oItem.getScount() + getString(R.string.o2o_a_stores));
		}
		
		if(o2oShops != null) {
			
			// More than one shop undoes the hiding applied when scount is 1. The first shop
			// supplies the shown name and address.
			if(o2oShops.size() > 1)
				storeLayout.setVisibility(View.VISIBLE);
			
			if(o2oShops.size() > 0) {
				shopinfor_itemName.setText(o2oShops.get(0).getName());
				shop_address.setText(o2oShops.get(0).getAddress());
			}
		}
	}
	
	private void showCallPhoneDialog() {
		
		// Uses the first shop's phone, put into the confirm_call_phone format string. With no
		// shops loaded, the tap does nothing.
		if(o2oShops != null && !o2oShops.isEmpty()) {
			String mobileNum = o2oShops.get(0).getPhone();
			String msg = String.format(getString(R.string.confirm_call_phone), mobileNum);
			Display.sendCallDialog(this, msg, mobileNum);
		}
	}
}
