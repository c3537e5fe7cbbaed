/*
 * Shows one coupon passed as a Parcelable o2oCoupon extra: its number, item name and a date label
 * built from its create time. Back closes the screen; tapping the item image opens
 * O2OProductDescriptionActivity for the coupon's item and shop.
 */
package net.calririo.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.calririo.R;
import net.calririo.o2o.entities.O2OCoupon;

public class O2OCouponDescriptionActivity extends Activity {
	private TextView tvTitle;
	protected static final String TAG = O2OCouponDescriptionActivity.class.getName();
	private ImageView ivBack;
	private O2OCoupon coupon;

	private ImageView itemimage;

	private TextView itemName;
	private TextView due_date;
	private TextView couponNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2ocoupon_description);

		initViews();
	}

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		tvTitle.setText(getResources().getString(R.string.couponDescription));
		ivBack = (ImageView) findViewById(R.id.ivBack);

		couponNo = (TextView) findViewById(R.id.couponNo);

		itemimage = (ImageView) findViewById(R.id.itemimage);
		itemimage.setOnClickListener(clickListener);

		itemName = (TextView) findViewById(R.id.itemName);

		due_date = (TextView) findViewById(R.id.due_date);
		Intent intent = getIntent();

		// When the extra is missing the labels keep their layout text, and tapping the image opens
		// nothing.
		coupon = (O2OCoupon) intent.getParcelableExtra("o2oCoupon");

		if (coupon != null) {
			couponNo.setText(coupon.getCouponNo());
			itemName.setText(coupon.getItemName());
			// The date label is the endtim string followed directly by getCreateTime().
			due_date.setText(getString(R.string.endtim) + coupon.getCreateTime());

		}
		ivBack.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			case R.id.itemimage:
				startOtherActivity(O2OProductDescriptionActivity.class, coupon);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Passes pid and sid from the coupon; with a null coupon the activity is never started.
	 */
	private void startOtherActivity(Class<?> cl, O2OCoupon coupon) {
		Intent intent = new Intent(this, cl);
		if(coupon != null){
			intent.putExtra("pid", coupon.getItemId());
			intent.putExtra("sid", coupon.getShopid());
			startActivity(intent);
		}
	}

}
