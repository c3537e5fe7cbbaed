/*
 * Binds address-book search results into rows of avatar, name and role text. Each bind hides the
 * row's selection view, fills the name, picks a role string from the user type and position, and
 * starts an asynchronous avatar load with the shared display options.
 */
package net.calririo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.calririo.R;
import net.calririo.entities.AddressBookEntity;

/**
 * 通讯录搜索结果：头像、姓名、身份（家长，或老师/园医/副园长/园长）
 */
public class AddressBookListAdapter extends AbsViewHolderAdapter<AddressBookEntity> {
	/**
	 * Indexed by position; slot 0 is a placeholder that bindData never reads because it requires a
	 * position above 0.
	 */
	private static final int[] ROLE_NAMES = { 0, R.string.teacher, R.string.school_doctor,
			R.string.assistant_director, R.string.director };
	private final Context mContext;
	private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.portrait).showImageOnFail(R.drawable.portrait)
			.showImageOnLoading(R.drawable.portrait).cacheInMemory(true).cacheOnDisc(true).build();

	public AddressBookListAdapter(Context context, List<AddressBookEntity> childList) {
		super(context, R.layout.item_recipient_child);
		mContext = context;
		update(childList);
	}

	@Override
	protected void bindData(int pos, AddressBookEntity itemData) {
		// The row layout carries a selection view this list does not use, so it is hidden on every
		// bind.
		getViewFromHolder(R.id.select).setVisibility(View.GONE);
		((TextView) getViewFromHolder(R.id.name)).setText(itemData.getName());
		int position = itemData.getPosition();
		String role = "";
		// User type 0 shows the family label whatever the position; otherwise position 2 gives the
		// school-doctor string, and a position of 0, a negative one or 5 and above leaves the role
		// empty.
		if (itemData.getUserType() == 0) {
			role = mContext.getString(R.string.family);
		} else if (position > 0 && position < ROLE_NAMES.length) {
			role = mContext.getString(ROLE_NAMES[position]);
		}
		((TextView) getViewFromHolder(R.id.role)).setText(role);
		ImageLoader.getInstance().displayImage(itemData.getUrl(),
				(ImageView) getViewFromHolder(R.id.userHead), mOptions);
	}
}
