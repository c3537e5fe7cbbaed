package net.calririo.o2o;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calririo.R;
import net.calririo.o2o.adapter.O2OCouponAdapter;
import net.calririo.o2o.adapter.O2OObligationAdapter;
import net.calririo.o2o.entities.O2OCoupon;
import net.calririo.o2o.entities.O2OOrder;
import net.calririo.o2o.utils.O2OBizImpl;
import net.calririo.o2o.utils.O2OMessage;

/**
 * 我的：已付款、我的收藏、待付款订单和优惠券
 */
public class O2OPersonFragment extends Fragment {

	private static final int OBLIGATION = 1;		// 1：待付款  0：已支付
	private View rootView;
	private ListView mObligationList;
	private ListView mCouponList;
	private O2OObligationAdapter mObligationAdapter;
	private O2OCouponAdapter mCouponAdapter;
	private O2OBizImpl o2oBizImpl;
	private List<O2OOrder> mOrders = new ArrayList<O2OOrder>();
	private List<O2OCoupon> mCoupons = new ArrayList<O2OCoupon>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case O2OMessage.UPDATE_OBLIGATION:
				mObligationAdapter.updateListView(mOrders);
				break;
			case O2OMessage.UPDATE_COUPON:
				mCouponAdapter.updateListView(mCoupons);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.o2operson_layout, container, false);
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
		super.onActivityCreated(savedInstanceState);
		o2oBizImpl = O2OBizImpl.getO2OBizImpl();
		((TextView) rootView.findViewById(R.id.tvTitle)).setText(R.string.o2o_tabperson);
		TextView paid = (TextView) rootView.findViewById(R.id.t_paid);
		paid.setText(R.string.my_paid);
		TextView favor = (TextView) rootView.findViewById(R.id.t_favor);
		favor.setText(R.string.productFavor);
		rootView.findViewById(R.id.ivBack).setOnClickListener(listener);
		paid.setOnClickListener(listener);
		favor.setOnClickListener(listener);

		mObligationList = (ListView) rootView.findViewById(R.id.obligation_list);
		mObligationAdapter = new O2OObligationAdapter(getActivity(), mOrders);
		mObligationList.setAdapter(mObligationAdapter);

		mCouponList = (ListView) rootView.findViewById(R.id.coupon_list);
		mCouponAdapter = new O2OCouponAdapter(getActivity(), mCoupons);
		mCouponList.setAdapter(mCouponAdapter);
		mCouponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), O2OCouponDescriptionActivity.class);
				intent.putExtra("o2oCoupon", (O2OCoupon) mCouponList.getItemAtPosition(position));
				startActivity(intent);
			}
		});
	}

	/**
	 * 每次回到本页都重新获取，付款后的订单和优惠券随之更新
	 */
	@Override
	public void onResume() {
		super.onResume();
		new Thread(new Runnable() {
			@Override
			public void run() {
				mOrders = o2oBizImpl.getListO2OOrder(OBLIGATION, 1, 1000);
				handler.sendEmptyMessage(O2OMessage.UPDATE_OBLIGATION);
				mCoupons = o2oBizImpl.getListO2oCoupon(1, 1000);
				handler.sendEmptyMessage(O2OMessage.UPDATE_COUPON);
			}
		}).start();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivBack:
				getActivity().finish();
				break;
			case R.id.t_paid:
				startActivity(new Intent(getActivity(), O2OPaidActivity.class));
				break;
			case R.id.t_favor:
				startActivity(new Intent(getActivity(), O2OFavorActivity.class));
				break;
			}
		}
	};
}
