/*
 * Binds shop items to product rows: thumbnail, name, an optional distance line, a shortened intro,
 * current and struck-through prices, sold count and rating. The list is held by reference and
 * swapped through updateListView, which redraws. Rows are reused through a ViewHolder in the
 * view's tag. Because the distance view can be hidden for one item, it is set visible again for
 * the next one.
 */
package net.calririo.o2o.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.calririo.R;
import net.calririo.o2o.entities.O2OItem;

/**
 * @FileName O2OItemAdapter.java
 * @Package net.calririo.o2o.adapter
 *
 * @Description Item的Adapter
 */
public class O2OItemAdapter extends BaseAdapter {

	private Context context;
	private List<O2OItem> o2oItemList;
    /**
     * Set only by the two-argument constructor. An adapter built with the empty constructor has it
     * null, so getView needs the other constructor.
     */
    private ImageLoader imageLoader;
	
	public O2OItemAdapter() {
	}
	public O2OItemAdapter(Context context, List<O2OItem> lO2oItems) {
		this.context = context;
		this.o2oItemList = lO2oItems;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Takes the new list reference as is and asks the list view to redraw its rows.
	 */
	public void updateListView(List<O2OItem> lO2oList) {
		this.o2oItemList = lO2oList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return o2oItemList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return o2oItemList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.o2oproduct_item, null);
			viewHolder.itemimage = (ImageView)convertView.findViewById(R.id.itemimage);
			viewHolder.itemName = (TextView)convertView.findViewById(R.id.itemName);
			viewHolder.itemDistance = (TextView)convertView.findViewById(R.id.itemDistance);
			viewHolder.itemContent = (TextView)convertView.findViewById(R.id.itemContent);
			viewHolder.itemPrice = (TextView)convertView.findViewById(R.id.itemPrice);
			viewHolder.itemquantitycount = (TextView)convertView.findViewById(R.id.itemquantitycount);
			viewHolder.itemratingbar = (RatingBar)convertView.findViewById(R.id.itemratingbar);
			viewHolder.item_sold = (TextView)convertView.findViewById(R.id.item_sold);
			convertView.setTag(viewHolder);
		}else{
			
			viewHolder = (ViewHolder)convertView.getTag();
		}
			imageLoader.displayImage(o2oItemList.get(position).getThumbName(), viewHolder.itemimage);
			viewHolder.itemName.setText(o2oItemList.get(position).getItemName());
			// Only an exact 0.0 distance hides the line. For example, 1.5 shows as "<1.5" followed
			// by the o2o_within string.
			if(o2oItemList.get(position).getDistance() == 0.0){
				viewHolder.itemDistance.setVisibility(View.GONE);
			}else{
				// a recycled row may have been hidden before
				viewHolder.itemDistance.setVisibility(View.VISIBLE);
				viewHolder.itemDistance.setText("<"+o2oItemList.get(position).getDistance()+context.getResources().getString(R.string.o2o_within));
			}
			String itemContent = o2oItemList.get(position).getIntroduce();
			// Intros over 20 characters keep the first 20 plus "...", so a 25-character intro
			// becomes 23 characters. Null or shorter intros pass through unchanged.
			if(itemContent!=null && itemContent.length()>20){//字符串的处理
				
				itemContent = itemContent.substring(0,20);
				itemContent = itemContent+"...";
			}
			viewHolder.itemContent.setText(itemContent);
			// The present price follows the o2o_rmb string. The next line shows the original price
			// with the same prefix.
			viewHolder.itemPrice.setText(context.getResources().getString(R.string.o2o_rmb)+""+o2oItemList.get(position).getPresentPrice());
			viewHolder.itemquantitycount.setText(context.getResources().getString(R.string.o2o_rmb)+""+o2oItemList.get(position).getOriginalPrice());
			// The original price is drawn struck through so it reads as the old price beside the
			// present one.
			viewHolder.itemquantitycount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//删除线
			// Unlike the favorites rows, the sold view is left visible here and shows the o2o_sold
			// string followed by getSaleNum.
			viewHolder.item_sold.setText(context.getResources().getString(R.string.o2o_sold)+""+o2oItemList.get(position).getSaleNum());
			viewHolder.itemratingbar.setRating(o2oItemList.get(position).getScore());
		return convertView;
	}

	class ViewHolder{
		ImageView itemimage;
		TextView itemName;
		TextView itemDistance;
		TextView itemContent;
		TextView itemPrice;
		TextView itemquantitycount;
		RatingBar itemratingbar;
		TextView item_sold;
	}
}
