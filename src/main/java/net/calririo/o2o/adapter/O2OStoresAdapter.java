/*
 * Shows shops as rows with name, address and phone number. A ViewHolder kept in each row's tag
 * lets recycled rows be rebound instead of inflated again. The list is set by the constructor or
 * replaced by updateListView, which redraws.
 */
package net.calririo.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.calririo.R;
import net.calririo.o2o.entities.O2OShops;

public class O2OStoresAdapter extends BaseAdapter {
    private Context context;
    private List<O2OShops> o2oShopsList;

    public O2OStoresAdapter() {
        super();
    }

    public O2OStoresAdapter(Context context, List<O2OShops> o2oShopsList) {
        super();
        this.context = context;
        this.o2oShopsList = o2oShopsList;
    }

    public void updateListView(List<O2OShops> o2oShopsList) {
        this.o2oShopsList = o2oShopsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null before the adapter is used, because size() is called on it
        // directly.
        return o2oShopsList.size();
    }

    @Override
    public Object getItem(int i) {
        return o2oShopsList.get(i);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.o2ostores_item, null);
            holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
            holder.t_address = (TextView) convertView.findViewById(R.id.t_address);
            holder.t_phone = (TextView) convertView.findViewById(R.id.t_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // There is no null check on the list here; getCount already requires one, so any position
        // the list view asks for is in range.
        final O2OShops o2OShops = o2oShopsList.get(i);
        holder.itemName.setText(o2OShops.getName());
        holder.t_address.setText(o2OShops.getAddress());
        // The phone label is joined to the number with no separator.
        holder.t_phone.setText(context.getString(R.string.phone)+o2OShops.getPhone());
        return convertView;
    }

    class ViewHolder {
        TextView itemName;
        TextView t_address;
        TextView t_phone;
    }
}
