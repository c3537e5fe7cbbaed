/*
 * Renders comment rows that read the commenter's name, a colon and the comment text, with the name
 * part in a serif face and the comments_name color. getView builds the styled text first, then
 * inflates or reuses the row, and binds the text to an ABBTextView. The spannable and the content
 * string live in fields that each getView call overwrites.
 */
package net.calririo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import net.calririo.R;
import net.calririo.common.ABBTextView;
import net.calririo.entities.CommentEntity;
import net.calririo.entities.UserEntity;

public class GrowupCommentsAdatpter extends BaseAdapter {
	SharedPreferences preferences;
	List<CommentEntity> commentsList;
	Context ctx;
	SpannableString spannableString;
	String content;

	public GrowupCommentsAdatpter(List<CommentEntity> data, Context context) {
		commentsList = data;
		ctx = context;
	}

	@Override
	public int getCount() {
		return commentsList != null ? commentsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return commentsList == null ? null : commentsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		preferences = ctx.getSharedPreferences("abaobao", 0);
		ViewHolder holder;

		// With no list, no entity or no user, the method returns the given convertView without
		// binding anything to it.
		if (commentsList == null)
			return convertView;

		CommentEntity ce = commentsList.get(position);
		if (ce == null)
			return convertView;

		UserEntity user = ce.getUser();
		if (user == null)
			return convertView;

		// the commenter's name is styled differently from the comment text
		content = ce.getUser().getSname() + ": " + ce.getContent();
		// The span covers only the name. For "Tom" and "hello" the content is "Tom: hello", and a
		// length of 3 styles characters 0 to 2. A null name leaves length at 0, so the "null" text
		// produced by concatenation gets no styling.
		int length = 0;
		if (ce.getUser().getSname() != null) {
			length = ce.getUser().getSname().length();
		}

		spannableString = new SpannableString(content);
		spannableString.setSpan(new TypefaceSpan("serif"), 0, length,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(
				new ForegroundColorSpan(ctx.getResources().getColor(
						R.color.comments_name)), 0, length,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.item_growup_comments, null);

			holder = new ViewHolder();
			holder.txt_comments_detail = (ABBTextView) convertView
					.findViewById(R.id.txt_comments_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txt_comments_detail.setText(spannableString);

		return convertView;
	}

	class ViewHolder {
		ABBTextView txt_comments_detail;
	}
}
