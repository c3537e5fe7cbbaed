/*
 * Shows a list of O2OPublic entries in a popup window and turns a tap on one entry into a label
 * update plus a broadcast. The three-argument constructor inflates the list layout, builds the
 * inner adapter over the given list, and sets the popup's size, focus and background. On a tap,
 * onItemClick reads the entry from the adapter, writes a shortened name into the caller's
 * TextView, and picks the broadcast action from that TextView's id. It then sends the broadcast
 * through sendMsg and closes the popup.
 */
package net.calririo.o2o.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.calririo.R;
import net.calririo.o2o.entities.O2OPublic;

public class CustomPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener{
	private static final String TAG = CustomPopupWindow.class.getName();
	/**
	 * Kept public so callers can call updateListView; onItemClick reads the tapped entry from this
	 * adapter by position, so whatever list it holds at tap time decides what is sent.
	 */
	public O2OPublicAdapter adapter;
	private List<O2OPublic> data;
	private Context context;
	private TextView showTextView;
	/**
	 * Sets no content view, adapter, context or target TextView; only the three-argument
	 * constructor wires up the list and the click handling.
	 */
	public CustomPopupWindow(){
		
	}
	/**
	 * The adapter stores the same list reference as the data field, so both refer to one list
	 * until updateListView gives the adapter a new one.
	 */
	public CustomPopupWindow(Context context,List<O2OPublic> args,TextView showTextView) {
		this.context=context;
		this.data=args;
		this.showTextView=showTextView;
		// Inflated with a null parent, so the popup's size comes from the setWidth and setHeight
		// calls below rather than from the layout's root.
		View view = LayoutInflater.from(context).inflate(R.layout.o2opubliclistview, null);

		ListView listView = (ListView) view.findViewById(R.id.o2opublicListView);
		adapter = new O2OPublicAdapter(context, data);
		listView.setAdapter(adapter);
		// 设置我们自己定义的布局视图
		this.setContentView(view);
		// 设置弹出窗口的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗口的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗口可获取焦点
		this.setFocusable(true);
		// With focus and a background drawable set, this lets a touch outside the list close the
		// popup.
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		// 设置弹出窗口的背影
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// 设置ListView的Item项点击监听
		listView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Name and id are both taken from the adapter's item at the tapped position; the full name
		// goes into the broadcast.
		String name=((O2OPublic)adapter.getItem(position)).getName();
		int typeID=((O2OPublic)adapter.getItem(position)).getId();
		// 显示时截断过长的名称，广播中仍发送完整名称
		String str;
		// Names over five characters keep only their first five, so "ABCDEFG" shows as "ABCDE...";
		// a five-character name is shown unchanged.
		if(name.length()>5){
			str=name.substring(0, 5)+"...";
		}else{
			str=name;
		}
		showTextView.setText(str);
		// The target TextView's id picks the action: t_alltype sends UPDATETYPEALL and
		// t_newService sends UPDATETSERVICE. Any other id still updates the text but sends
		// nothing.
		switch (showTextView.getId()) {
		case R.id.t_alltype:
			
			sendMsg(O2OMessage.UPDATETYPEALL, name, typeID);
			break;
        case R.id.t_newService:
        	
        	sendMsg(O2OMessage.UPDATETSERVICE, name, typeID);
			break;
		default:
			break;
		}

	    // Runs after the text update and any broadcast, whichever branch was taken.
	    dismiss();
	}
	/**
	 * Builds one row per O2OPublic, each showing its name; rows are recycled through a ViewHolder
	 * kept in the view's tag.
	 */
	public class O2OPublicAdapter extends BaseAdapter {
		private Context context;									 //运行上下文
		private List<O2OPublic> list;			 //商品信息集合

		
		
		/**
		 * 当ListView数据发生变化时,调用此方法来更新ListView
		 * @param list
		 */
		public void updateListView(List<O2OPublic> list){
			// Replaces the reference and then notifies, so the ListView asks getCount and getView
			// again for the new list.
			this.list = list;
			notifyDataSetChanged();
		}
		
		O2OPublicAdapter(Context context,List<O2OPublic> list) {

			this.list = list;
			this.context = context;

		}
		
		public int getCount() {
			// The list must not be null, since its size is read directly.
			return this.list.size();
		}
		
		public Object getItem(int position) {
			return list.get(position);
		}
		
		public long getItemId(int position) {
			// The row id is just the position, so it changes whenever the list is replaced.
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			// On first use a row is inflated and its TextView is cached in the tag; a recycled row
			// reuses the cached holder and skips the lookup.
			if (convertView == null ) {

				holder = new ViewHolder();  
				convertView = LayoutInflater.from(context).inflate(R.layout.o2opublic_item, null); 
				holder.textView = (TextView) convertView.findViewById(R.id.o2opublic_item);	
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			String txt="";
			if(((O2OPublic)list.get(position)).getName().length()>20){
				txt=((O2OPublic)list.get(position)).getName().substring(0, 5)+"...";
			}else
				txt=((O2OPublic)list.get(position)).getName();
			
			holder.textView.setText(txt);
			return convertView;
		}
		class ViewHolder {
			TextView textView;
		}
		
	}
	
	
	/**开始发送消息**/
	private void sendMsg(String action,String name,int id){
		// The action string is the broadcast action receivers filter on; the extras "name" and
		// "id" carry the full name and the entry's id.
		Intent intent=new Intent(action);
		intent.putExtra("name", name);
		intent.putExtra("id", id);
		context.sendBroadcast(intent);
	}
}
