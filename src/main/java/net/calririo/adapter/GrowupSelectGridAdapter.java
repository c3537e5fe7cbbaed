/*
 * Binds the members of one group, fixed at construction by mGroupPosition, into check-box cells
 * and keeps that group's button in step with them. Check state is read from and written to
 * GrowupSelectActivity.sChildCheckBox for that group; each change sends message 2 with the checked
 * count to the handler, then rewrites the passed-in button's label, colours and background and the
 * group's entry in sGroupStateList.
 */
package net.calririo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import net.calririo.GrowupSelectActivity;
import net.calririo.R;
import net.calririo.entities.AddressBookEntity;

public class GrowupSelectGridAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = GrowupSelectGridAdapter.class
			.getSimpleName();
	private Context mContext;
	private List<AddressBookEntity> mMemberList;
	/**
	 * Index into GrowupSelectActivity's per-group lists; every cell of this adapter reads and
	 * writes its state under it.
	 */
	private int mGroupPosition;
	private Handler mHandler;
	/**
	 * Changed directly from the cell listeners rather than through a rebind, so it updates
	 * whichever button was handed in.
	 */
	private Button mBtnSelect;

	public GrowupSelectGridAdapter(Context context, int groupPosition,
			List<AddressBookEntity> memberlist, Handler handler,
			Button btnSelect) {
		mContext = context;
		mGroupPosition = groupPosition;
		mMemberList = memberlist;
		mHandler = handler;
		mBtnSelect = btnSelect;
	}

	@Override
	public int getCount() {
		return mMemberList == null ? 0 : mMemberList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMemberList == null ? null : mMemberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new cell is inflated and gets a holder; a recycled one reuses the holder stored
		// in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.growup_select_list_item_child_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivHead = (ImageView) convertView
					.findViewById(R.id.iv_head_image);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_teacher_name);
			viewHolder.tvPosition = (TextView) convertView
					.findViewById(R.id.tv_teacher_position);
			viewHolder.cbSelect = (CheckBox) convertView
					.findViewById(R.id.cb_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvName.setText(mMemberList.get(position).getName());

		// A userType of 0 shows the family label, any other value the teacher label.
		if (mMemberList.get(position).getUserType() == 0) {
			viewHolder.tvPosition.setText(R.string.family);
		} else {
			viewHolder.tvPosition.setText(R.string.teacher);
		}

		// State is applied only when both the shared list and this group's entry exist; otherwise
		// the box keeps whatever state the cell already had.
		if (GrowupSelectActivity.sChildCheckBox != null
				&& GrowupSelectActivity.sChildCheckBox.get(mGroupPosition) != null) {

			HashMap<String, Boolean> map = (HashMap) GrowupSelectActivity.sChildCheckBox
					.get(mGroupPosition).get(position);

			if (map != null) {
				// Detaching the old listener first stops setChecked from firing the listener bound
				// for the cell's previous position, which would write this state onto a different
				// member.
				viewHolder.cbSelect.setOnCheckedChangeListener(null);
				viewHolder.cbSelect.setChecked(map.get("state"));
			}

		}

		String headUrl = mMemberList.get(position).getUrl();
		// Uses the global ImageLoader with its default options, without the portrait placeholders
		// of the expandable adapter.
		ImageLoader.getInstance().displayImage(headUrl, viewHolder.ivHead);

		final CheckBox cbSelect = viewHolder.cbSelect;
		
		// Tapping the head toggles the box, which runs the change listener below.
		viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cbSelect.setChecked(!cbSelect.isChecked());
			}
		});

		viewHolder.cbSelect
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						GrowupSelectActivity.setChildCheckBoxState(
								mGroupPosition, position, isChecked);

						int selectedCount = GrowupSelectActivity
								.getCheckBoxIsCheckedCount();
						Message msg = mHandler.obtainMessage(2, selectedCount);
						mHandler.sendMessage(msg);

						// When getCheckBoxState is true the button becomes All select in grey
						// 0x888888 on all_select_p and the group state false; otherwise Cancel in
						// white on cancel_select_p and true, with changGroupStates and
						// "groupState" always set to the same value.
						boolean groupState = GrowupSelectActivity
								.getCheckBoxState(mGroupPosition);

						// 更改Group按钮的 All select 还是 Cancel
						if (groupState) {
							// 改为 All select
							mBtnSelect.setText(mContext
									.getString(R.string.all_select));
							mBtnSelect.setTextColor(Color.rgb(0x88, 0x88, 0x88));
							mBtnSelect.setBackgroundResource(R.drawable.all_select_p);

							GrowupSelectActivity.changGroupStates(
									mGroupPosition, false);
							GrowupSelectActivity.sGroupStateList
									.get(mGroupPosition).put("groupState", false);

						} else {
							// 改为 Cancel
							mBtnSelect.setText(mContext
									.getString(R.string.cancel));
							mBtnSelect.setTextColor(Color.rgb(0xff, 0xff, 0xff));
							mBtnSelect.setBackgroundResource(R.drawable.cancel_select_p);
							GrowupSelectActivity.changGroupStates(
									mGroupPosition, true);
							GrowupSelectActivity.sGroupStateList
									.get(mGroupPosition).put("groupState", true);

						}

						// Rebinds the cells so each box shows the state just stored.
						GrowupSelectGridAdapter.this.notifyDataSetChanged();
					}
				});

		return convertView;
	}

	class ViewHolder {
		ImageView ivHead;
		TextView tvName;
		TextView tvPosition;
		CheckBox cbSelect;
	}
}
