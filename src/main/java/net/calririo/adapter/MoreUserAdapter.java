/*
 * Lists saved accounts from the static LoginActivity.userlist, each row showing a user name with a
 * delete icon. Deleting removes the user through MoreUserDao by name, then from the list, then
 * rebinds the rows.
 */
package net.calririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.calririo.LoginActivity;
import net.calririo.R;
import net.calririo.db.MoreUserDao;
import net.calririo.entities.MoreUser;

public class MoreUserAdapter  extends BaseAdapter{
	private Context context;
	private MoreUserDao moreuserdao;
	public MoreUserAdapter(ArrayList<MoreUser> userlist, Context context,MoreUserDao moreuserdao) {
		this.context = context;
		this.moreuserdao=moreuserdao;
	}

	@Override
	public int getCount() {
		// The count follows the static list, so rows always reflect LoginActivity.userlist.
		return LoginActivity.userlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.pop_moreuser_list,null);
			viewHolder.mobie_del=(ImageView) convertView.findViewById(R.id.mobie_del);
			viewHolder.mobie_username=(TextView) convertView.findViewById(R.id.mobie_username);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Concatenating with an empty string turns any name value into text, so a null name shows
		// as "null".
		viewHolder.mobie_username.setText(""+LoginActivity.userlist.get(position).getUserName());
		viewHolder.mobie_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is read before removal because afterwards that index holds the next
				// user; the captured position stays usable since notifyDataSetChanged rebinds
				// every row with fresh positions.
				moreuserdao.delUser(LoginActivity.userlist.get(position).getUserName());
				LoginActivity.userlist.remove(position);
				MoreUserAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}
	class ViewHolder{
		ImageView mobie_del;
		TextView  mobie_username;
	}
}
