/*
 * Shows an item's name and price taken from the Intent, makes sure an order exists, and starts a
 * payment for it when the pay view is tapped. When isObligation is 0 a new order is created on a
 * background thread; otherwise the existing order is read from the "ORDER" extra. The payment tool
 * reports back through the handler. A status containing 9000 with a valid signature runs payOrder
 * on another thread, after which the activity finishes. When the debug flag is set, the amount
 * passed to both the payment and payOrder is 0.01.
 */
package net.calririo.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.calririo.AbaobaoApplication;
import net.calririo.R;
import net.calririo.aliplay.AliPayTools;
import net.calririo.aliplay.Result;
import net.calririo.http.HttpConstants;
import net.calririo.o2o.entities.O2OCoupon;
import net.calririo.o2o.entities.O2OItem;
import net.calririo.o2o.entities.O2OOrder;
import net.calririo.o2o.utils.O2OBizImpl;
import net.calririo.utils.DebugLog;

public class O2OConfirmOrderActivity extends Activity {
	private TextView productshop;
	private ImageView ivBack;
	private TextView itemName;
	private TextView t_stores;
	private O2OItem items;
	private O2OBizImpl o2oBizImpl;
	private TextView tvTitle;
	private boolean flag;
	private O2OOrder o2oOrder;
	private static final int RQF_PAY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2oconfirmorder);

		flag = HttpConstants.DEBUG_UPDATE_BY_FIR;

		initViews();
	}

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.o2o_confirm_order));
		t_stores = (TextView) findViewById(R.id.t_stores);
		itemName = (TextView) findViewById(R.id.itemName);

		o2oBizImpl = O2OBizImpl.getO2OBizImpl();
		Intent intent = getIntent();

		items = new O2OItem();

		// 0, which is also the default when the extra is missing, means a new order is created;
		// any other value expects a serialized O2OOrder in "ORDER".
		int isObligation = intent.getIntExtra("isObligation", 0);

		float price = intent.getFloatExtra("price", 0.0f);

		String itemname = intent.getStringExtra("itemName");
		// pid and sid fall back to -1 when absent and are stored on the item as they are.
		int pid = intent.getIntExtra("pid", -1);

		int sid = intent.getIntExtra("sid", -1);

		items.setItemName(itemname);
		items.setPresentPrice(price);
		items.setItemId(pid);
		items.setShopId(sid);

		// The price text is the prefix string joined with the float's text, so 25.5f shows the
		// prefix followed by "25.5".
		t_stores.setText(getString(R.string.o2o_rmb) + price);
		itemName.setText(itemname);

		ivBack = (ImageView) findViewById(R.id.ivBack);
		productshop = (TextView) findViewById(R.id.productshop);
		ivBack.setOnClickListener(clickListener);
		productshop.setOnClickListener(clickListener);

		if (isObligation == 0) {
			initOrder();
		} else {
			o2oOrder = (O2OOrder) intent.getSerializableExtra("ORDER");
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			case R.id.productshop:
				initplayer();
				break;
			default:
				break;
			}
		}
	};

	private void initplayer() {
		DebugLog.s("ORDER = " + o2oOrder);
		AliPayTools aliPayTools = new AliPayTools(this, handler);
		// A tap does nothing while o2oOrder is still null, for example before initOrder's thread
		// has assigned it.
		if (o2oOrder != null) {
			String outTradeNo = o2oOrder.getOrderNo();
			String subject = items.getItemName();
			// With flag true, 0.01 is charged whatever the item's price.
			float totalFee = flag ? 0.01f : items.getPresentPrice();
			String tradeType = "1";
			aliPayTools.pay(outTradeNo, subject, totalFee, tradeType);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.obj is cast to String for every message, before msg.what is checked.
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
				aliPayResultMsg(result);
				break;
			default:
				break;
			}
		}
	};

	private void initOrder() {
		if (items != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Orders a quantity of 1 of the item at its shop; the result is written to
					// o2oOrder from this worker thread.
					o2oOrder = o2oBizImpl.addO2OOrder(items.getItemId(), items.getShopId(), 1);
				}
			}).start();
		}
	}

	private void aliPayResultMsg(Result result) {
		result.parseResult();
		boolean isSignOk = result.isSignOk;
		DebugLog.s("isSignOk = " + result.isSignOk + ", status = " + result.resultStatus);
		if (result.resultStatus.contains("9000") && isSignOk) {
			new Thread() {
				public void run() {
					// Passes 0 as the second argument and the same amount that initplayer charged.
					O2OCoupon coupon = o2oBizImpl.payOrder(o2oOrder.getOrderNo(), 0, flag ? 0.01f : items.getPresentPrice());

					// The error toast appears only when payOrder returns null and the DAO holds a
					// message.
					if (coupon == null && !TextUtils.isEmpty(o2oBizImpl.o2oDao.getErrorMessage())) {
						AbaobaoApplication.showShortToast(o2oBizImpl.o2oDao.getErrorMessage());
					}
					// finish runs whether or not a coupon came back.
					finish();
				};
			}.start();
		}
		// Every result, successful or not, shows its raw status string in a toast.
		Toast.makeText(this, result.resultStatus, Toast.LENGTH_SHORT).show();
	}
}
