/*
 * Binds a list of shop comments to rows that show the commenter's real name, creation time, score
 * as a rating and the comment text. The list is held by reference and is swapped wholesale by
 * updateListView, which triggers a redraw. Rows are reused through a ViewHolder kept in each
 * view's tag.
 */
package net.calririo.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import net.calririo.R;
import net.calririo.o2o.entities.O2OComment;

public class O2OComentAdapter extends BaseAdapter {

	protected static final String TAG = O2OComentAdapter.class.getName();
	private Context context;
	private List<O2OComment> o2oComtent;
	
	/**
	 * An adapter made this way has no list, so it needs updateListView before it is attached,
	 * since getCount reads the list.
	 */
	public O2OComentAdapter() {
	}

	public O2OComentAdapter(Context context, List<O2OComment> o2oComments) {
		this.context = context;
		this.o2oComtent = o2oComments;
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, so the adapter shows whatever that
	 * list holds at each redraw.
	 */
	public void updateListView(List<O2OComment> o2oComments) {
		this.o2oComtent = o2oComments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return o2oComtent.size();
	}

	@Override
	public Object getItem(int position) {
		return o2oComtent.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow a comment when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.o2o_public_comment_item, null);
			viewHolder.comment_user_name = (TextView)convertView.findViewById(R.id.comment_user_name);
			viewHolder.comment_date = (TextView)convertView.findViewById(R.id.comment_date);
			viewHolder.comment_ratingBar = (RatingBar)convertView.findViewById(R.id.comment_ratingBar);
			viewHolder.comment_conetent = (TextView)convertView.findViewById(R.id.comment_conetent);

			// Storing the holder in the tag lets reused rows skip the four findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All four fields are set on every call, so a reused row never keeps values from the
		// position it showed before.
		viewHolder.comment_user_name.setText(o2oComtent.get(position).getUserRealName());
		viewHolder.comment_date.setText(o2oComtent.get(position).getCreateTime());
		viewHolder.comment_ratingBar.setRating(o2oComtent.get(position).getScore());
		viewHolder.comment_conetent.setText(o2oComtent.get(position).getContent());

		return convertView;
	}

	class ViewHolder {
		TextView comment_user_name;
		TextView comment_date;
		RatingBar comment_ratingBar;
		TextView comment_conetent;
	}

}
