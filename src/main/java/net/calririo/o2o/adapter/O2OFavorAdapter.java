/*
 * Binds favorites to the shared product row layout: thumbnail, name, a distance line, a shortened
 * intro, current and struck-through prices, and a rating. The list is held by reference and
 * replaced through updateListView, which triggers a redraw. Rows are inflated once and reused
 * through a ViewHolder in the view's tag. The sold-count view is hidden when a row is inflated.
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
import net.calririo.o2o.entities.O2OFavorite;

public class O2OFavorAdapter extends BaseAdapter {
	
	private Context context;
	private List<O2OFavorite> o2oList;
	
	public O2OFavorAdapter() {
	}
	public O2OFavorAdapter(Context context, List<O2OFavorite> lO2oList) {
		this.context = context;
		this.o2oList = lO2oList;
	}

	public void updateListView(List<O2OFavorite> lO2oList) {
		this.o2oList = lO2oList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return o2oList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return o2oList.get(position);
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
			// Hidden once at inflation and not shown again anywhere here, so the sold text set
			// further down stays invisible on these rows.
			viewHolder.item_sold.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		}else{
			
			viewHolder = (ViewHolder)convertView.getTag();
		}
			// Universal Image Loader loads the favorite's thumb into the row image, replacing what
			// a reused row showed.
			ImageLoader.getInstance().displayImage(o2oList.get(position).getThumb(), viewHolder.itemimage);
			viewHolder.itemName.setText(o2oList.get(position).getItemName());
			// The distance line is always the fixed text "<20" followed by the o2o_within string,
			// whatever the favorite holds.
			viewHolder.itemDistance.setText("<20"+context.getResources().getString(R.string.o2o_within));
			String itemContent = o2oList.get(position).getIntro();
			// Intros longer than 20 characters are cut to their first 20 and get "..." appended. A
			// 30-character intro shows as 23 characters. A null or short intro is set unchanged.
			if(itemContent!=null && itemContent.length()>20){//字符串的处理
				
				itemContent = itemContent.substring(0,20);
				itemContent = itemContent+"...";
			}
			viewHolder.itemContent.setText(itemContent);
			// The current price, from getNprice, follows the o2o_rmb string. The line below shows
			// getOprice with the same prefix.
			viewHolder.itemPrice.setText(context.getResources().getString(R.string.o2o_rmb)+""+o2oList.get(position).getNprice());
			viewHolder.itemquantitycount.setText(context.getResources().getString(R.string.o2o_rmb)+""+o2oList.get(position).getOprice());
			// Draws the getOprice line with a strike-through so it reads as the old price next to
			// the current one.
			viewHolder.itemquantitycount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//删除线
			viewHolder.item_sold.setText(context.getResources().getString(R.string.o2o_sold)+""+o2oList.get(position).getSale());
			viewHolder.itemratingbar.setRating(o2oList.get(position).getScore());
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
