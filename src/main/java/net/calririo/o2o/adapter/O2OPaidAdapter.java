/*
 * Feeds a ListView with paid orders, one row per O2OOrder showing thumbnail, item name, price and
 * creation time, plus a button that opens O2OCommentActivity for that order. The context and list
 * come from the two-argument constructor, and updateListView can swap the list later and trigger a
 * redraw. getView keeps a ViewHolder in each row's tag, so inflation and view lookups happen only
 * once per row object.
 */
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
import net.calririo.o2o.O2OCommentActivity;
import net.calririo.o2o.entities.O2OOrder;

public class O2OPaidAdapter extends BaseAdapter {
    protected static final String TAG = "O2OPaidAdapter";
    private Context context;
    private List<O2OOrder> o2oOrderList;

    public O2OPaidAdapter() {
        super();
    }

    public O2OPaidAdapter(Context context, List<O2OOrder> o2oOrderList) {
        super();
        this.context = context;
        this.o2oOrderList = o2oOrderList;
    }

    /**
     * Replaces the backing list reference rather than copying its items, then makes the attached
     * list view call getCount and getView again.
     */
    public void updateListView(List<O2OOrder> o2oOrderList) {
        this.o2oOrderList = o2oOrderList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Needs a non-null list: the no-argument constructor leaves it null, so updateListView
        // must run before the adapter is attached.
        return o2oOrderList.size();
    }

    @Override
    public Object getItem(int i) {
        return o2oOrderList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay stable once updateListView changes
        // the list.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.o2opaid_item, null);
            holder.couponimg = (ImageView) convertView.findViewById(R.id.couponimg);
            holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
            holder.paidprice = (TextView) convertView.findViewById(R.id.paidprice);
            holder.commitDate = (TextView) convertView.findViewById(R.id.commitDate);
            holder.o2o_evaluation = (TextView) convertView.findViewById(R.id.o2o_evaluation);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Bound on every call so a recycled row opens the order at its current position
        holder.o2o_evaluation.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The list is read when the button is tapped, not when the row is bound, so after
                // updateListView a tap reads whatever order now sits at position i.
                Intent intent = new Intent(context.getApplicationContext(),O2OCommentActivity.class);
                intent.putExtra("couponID",o2oOrderList.get(i).getCouponID());
                intent.putExtra("isComment",o2oOrderList.get(i).getIsComment());
                intent.putExtra("orderID",o2oOrderList.get(i).getOrderId());
                context.startActivity(intent);
            }
        });
        if (o2oOrderList != null) {
            ImageLoader.getInstance().displayImage(o2oOrderList.get(i).getThumb(), holder.couponimg);
            int isStatus = o2oOrderList.get(i).getIsComment();
            // 0 shows the first-review label; any other value, such as 1, shows the update label.
            // The same flag goes to the comment screen in the tap handler above.
            if(isStatus == 0){
                holder.o2o_evaluation.setText(context.getString(R.string.o2o_evaluation));
            }else{
                holder.o2o_evaluation.setText(context.getString(R.string.updatecomment));
            }

            holder.itemName.setText(o2oOrderList.get(i).getItemName());
            holder.paidprice.setText(context.getString(R.string.o2o_rmb)+ o2oOrderList.get(i).getPresentPrice());
            holder.commitDate.setText(o2oOrderList.get(i).getCreateTime());
        }
        return convertView;
    }

    class ViewHolder {
        ImageView couponimg;
        TextView itemName;
        TextView paidprice;
        TextView commitDate;
        TextView o2o_evaluation;
    }
}
