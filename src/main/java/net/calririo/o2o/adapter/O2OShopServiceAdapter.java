/*
 * Binds O2OItem services to rows showing name, introduction, current price, struck-through
 * original price and a star rating. The context and list come from the constructor, and
 * updateListView swaps the list and redraws. A ViewHolder stored in the row tag lets recycled rows
 * skip inflation and findViewById.
 */
package net.calririo.o2o.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import net.calririo.R;
import net.calririo.o2o.entities.O2OItem;

public class O2OShopServiceAdapter extends BaseAdapter {
    private Context context;
    private List<O2OItem> o2oItemList;

    public O2OShopServiceAdapter() {
        super();
    }

    public O2OShopServiceAdapter(Context context, List<O2OItem> o2oItemList) {
        super();
        this.context = context;
        this.o2oItemList = o2oItemList;
    }

    public void updateListView(List<O2OItem> o2oItemList) {
        this.o2oItemList = o2oItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Assumes a non-null list; after the no-argument constructor this throws until
        // updateListView supplies one.
        return o2oItemList.size();
    }

    @Override
    public Object getItem(int i) {
        return o2oItemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.o2ostore_service_item, null);
            holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
            holder.itemcontent = (TextView) convertView.findViewById(R.id.itemcontent);
            holder.presentPrice = (TextView) convertView.findViewById(R.id.presentPrice);
            holder.originalPrice = (TextView) convertView.findViewById(R.id.originalPrice);
            holder.score = (RatingBar) convertView.findViewById(R.id.score);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both prices get the o2o_rmb string as a prefix with no separator, so the label is
        // followed directly by the value's string form.
        if (o2oItemList != null) {
            holder.itemName.setText(o2oItemList.get(i).getItemName());
            holder.itemcontent.setText(o2oItemList.get(i).getIntroduce());
            holder.presentPrice.setText(context.getResources().getString(R.string.o2o_rmb) + o2oItemList.get(i).getPresentPrice());
            holder.originalPrice.setText(context.getResources().getString(R.string.o2o_rmb) + o2oItemList.get(i).getOriginalPrice());
            // setFlags replaces the paint's whole flag set with the strike-through flag. It runs
            // on every bind, so recycled rows keep the line.
            holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // The score goes straight into setRating; the star count and step size set on the bar
            // in the layout decide how the value is drawn.
            holder.score.setRating(o2oItemList.get(i).getScore());
        }
        return convertView;
    }

    class ViewHolder {
        TextView itemName;
        TextView itemcontent;
        TextView presentPrice;
        TextView originalPrice;
        RatingBar score;
    }
}
