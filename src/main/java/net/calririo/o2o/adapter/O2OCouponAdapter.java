/*
 * Binds coupons to rows that show a thumbnail, the item name and a due-date line. The list is held
 * by reference and replaced through updateListView, which triggers a redraw. Rows are inflated
 * once and reused through a ViewHolder kept in the view's tag.
 */
package net.calririo.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.calririo.R;
import net.calririo.o2o.entities.O2OCoupon;

/**
 * @FileName O2OCouponAdapter.java
 * @Package net.calririo.o2o.adapter
 *
 * @Description 優惠券的Adapter
 */
public class O2OCouponAdapter extends BaseAdapter{
	private Context context;
	private List<O2OCoupon> o2oCoupon;
	
	public O2OCouponAdapter() {
	}
	public O2OCouponAdapter(Context context, List<O2OCoupon> o2oCoupon) {
		this.context = context;
		this.o2oCoupon = o2oCoupon;
	}

	/**
	 * Replaces the list reference without copying it, then asks the attached list view to rebuild
	 * its rows.
	 */
	public void updateListView(List<O2OCoupon> o2oCoupon) {
		this.o2oCoupon = o2oCoupon;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return o2oCoupon.size();
	}

	@Override
	public Object getItem(int position) {
		
		return o2oCoupon.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if(convertView == null){
			
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.o2ocoupon_item, null);
			viewHolder.itemimage = (ImageView)convertView.findViewById(R.id.itemimage);
			viewHolder.itemName = (TextView)convertView.findViewById(R.id.itemName);
			viewHolder.due_date = (TextView)convertView.findViewById(R.id.due_date);
			
			// The holder saved here is read back by the else branch when the list view hands in a
			// reused row.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		if(o2oCoupon != null){
			
			// Universal Image Loader fetches the thumbnail by its name and places it in the row's
			// image, replacing what a reused row showed.
			ImageLoader.getInstance().displayImage(o2oCoupon.get(position).getThumbName(), viewHolder.itemimage);
			viewHolder.itemName.setText(o2oCoupon.get(position).getItemName());
		    // The text is the endtim string followed directly by the coupon's create time, with no
		    // separator.
		    viewHolder.due_date.setText(context.getString(R.string.endtim)+o2oCoupon.get(position).getCreateTime());
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView itemimage;
		TextView itemName;
		TextView due_date;
	}
}
