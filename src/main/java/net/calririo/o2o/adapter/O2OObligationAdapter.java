package net.calririo.o2o.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.calririo.R;
import net.calririo.o2o.O2OConfirmOrderActivity;
import net.calririo.o2o.entities.O2OOrder;

/**
 * Lists orders and gives each row a button that opens O2OConfirmOrderActivity for that order.
 */
public class O2OObligationAdapter extends BaseAdapter{
	
	
	private Context context;
	/**
	 * Held by reference and replaced through updateListView. Both row binding and the pay button
	 * read from whichever list is current.
	 */
	private List<O2OOrder> o2oOrderList;
	
	public O2OObligationAdapter() {
	}
	public O2OObligationAdapter(Context context, List<O2OOrder> o2oList) {
		this.context = context;
		this.o2oOrderList = o2oList;
	}

	public void updateListView(List<O2OOrder> o2oList) {
		this.o2oOrderList = o2oList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return o2oOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return o2oOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each row gets the order's thumbnail, a shortened item name, the present price after the
	 * o2o_rmb string and the create time. The pay button gets a new listener for the row's
	 * position on every call. Rows are reused through a ViewHolder in the view's tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if(convertView == null){
			
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.o2oobligation_item, null);
			viewHolder.couponimg = (ImageView)convertView.findViewById(R.id.couponimg);
			viewHolder.itemName = (TextView)convertView.findViewById(R.id.itemName);
			viewHolder.price = (TextView)convertView.findViewById(R.id.price);
			viewHolder.commitDate = (TextView)convertView.findViewById(R.id.commitDate);
			viewHolder.aimmediate_payment = (TextView)convertView.findViewById(R.id.aimmediate_payment);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// bound on every call so a recycled row pays for its current order
		viewHolder.aimmediate_payment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The intent is built from the application context. It carries isObligation set to
				// 1, the item name, the present price, the item id under "pid", the shop id under
				// "sid", and the whole order under "ORDER".
				Intent intent = new Intent(context.getApplicationContext(),O2OConfirmOrderActivity.class);
				if(o2oOrderList != null){
					// The order is looked up when the button is tapped, not when the row is bound.
					// If updateListView has swapped lists since then, the same position is read
					// from the new list.
					O2OOrder order = o2oOrderList.get(position);
					if(order != null){
						intent.putExtra("isObligation",1);
						intent.putExtra("itemName", order.getItemName());
						intent.putExtra("price",order.getPresentPrice());
						intent.putExtra("pid", order.getItemId());
						intent.putExtra("sid", order.getShopId());
						intent.putExtra("ORDER", order);
						context.startActivity(intent);
					}
				}
			}
		});
		
		if(o2oOrderList != null){
			
				ImageLoader.getInstance().displayImage(o2oOrderList.get(position).getThumb(), viewHolder.couponimg);
				String itemName = o2oOrderList.get(position).getItemName();
				// Names longer than 8 characters keep the first 8 plus "...". A 12-character name
				// shows as 11 characters; names of 8 or fewer stay whole.
				if(itemName.length()>8){
					itemName = itemName.substring(0, 8);
					itemName = itemName+"...";
				}
				viewHolder.itemName.setText(itemName);
				// The price text is the o2o_rmb string followed directly by the present price.
				viewHolder.price.setText(context.getString(R.string.o2o_rmb) + o2oOrderList.get(position).getPresentPrice());
				viewHolder.commitDate.setText(o2oOrderList.get(position).getCreateTime());
		}
		
		return convertView;
	}

	
	class ViewHolder{
		ImageView couponimg;
		TextView itemName;
		TextView price;
		TextView commitDate;
		TextView aimmediate_payment;
	}

}
