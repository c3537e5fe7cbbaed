/*
 * Binds a list of AddressBookEntity rows to address-book list items, showing each contact's name,
 * a role label chosen from its position value, an avatar loaded through the shared ImageLoader,
 * and a letter header above the first row of each letter group. The header logic expects the list
 * to be ordered by sort letters already: getView compares each row's section, the code of the
 * first character of its sort letters, with the first index that getPositionForSection finds for
 * that code. updateListView swaps the backing list and asks for a redraw, and getCount treats a
 * null list as empty.
 */
package net.calririo.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.calririo.R;
import net.calririo.entities.AddressBookEntity;

public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	/**
	 * Holds the caller's list itself, so changes the caller makes to it appear after the next
	 * notifyDataSetChanged.
	 */
	List<AddressBookEntity> childAddressBookList = null;
	private ImageLoader imageLoader = null;

	public SortAdapter(Context mContext,
			List<AddressBookEntity> listEndentity) {
		this.mContext = mContext;
		this.childAddressBookList = listEndentity;
		imageLoader = ImageLoader.getInstance();
	}

	public void updateListView(List<AddressBookEntity> list) {
		this.childAddressBookList = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.childAddressBookList == null ? 0
				: this.childAddressBookList.size();
	}

	public Object getItem(int position) {
		return this.childAddressBookList == null ? null
				: this.childAddressBookList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;

		// A new row inflates the layout and caches its four child views in a ViewHolder stored as
		// the view's tag; a recycled row reuses that holder, so findViewById runs once per row
		// view.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_addressbook, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.userHead = (ImageView) view.findViewById(R.id.userHead);
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.role = (TextView) view.findViewById(R.id.role);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		int section = getSectionForPosition(position);

		// The header shows only on the first row of a letter group: with sort letters "A", "A",
		// "B", rows 0 and 2 equal the first index found for 'A' and 'B' and show a header, while
		// row 1 does not.
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter
					.setText(this.childAddressBookList.get(position)
							.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		// Position values 0 to 4 each select one role string; any other value leaves the role text
		// as it is.
		if (childAddressBookList.get(position).getPosition() == 0) {
			viewHolder.role.setText(mContext.getString(R.string.family));
		} else if (childAddressBookList.get(position).getPosition() == 1) {
			viewHolder.role.setText(mContext.getString(R.string.teacher));
		} else if (childAddressBookList.get(position).getPosition() == 2) {
			viewHolder.role.setText(mContext.getString(R.string.school_doctor));
		} else if (childAddressBookList.get(position).getPosition() == 3) {
			viewHolder.role.setText(mContext
					.getString(R.string.assistant_director));
		} else if (childAddressBookList.get(position).getPosition() == 4) {
			viewHolder.role.setText(mContext.getString(R.string.director));
		}

		viewHolder.name.setText(this.childAddressBookList.get(position)
				.getName());

		String headUrl = this.childAddressBookList.get(position).getUrl();
		imageLoader.displayImage(headUrl, viewHolder.userHead);

		return view;

	}

	final static class ViewHolder {
		TextView tvLetter;
		ImageView userHead;
		TextView name;
		TextView role;
	}

	public int getSectionForPosition(int position) {
		// The section is the character code of the first sort letter, so "A" gives 65.
		return childAddressBookList.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Scans linearly for the first row whose upper-cased first sort letter equals the section code
	 * and returns -1 when none does; getView calls this for every row it draws.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = childAddressBookList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	public Object[] getSections() {
		return null;
	}
}
