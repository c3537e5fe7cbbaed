/*
 * Feeds an ExpandableListView where each group is an AddressBookGroupEntity and each child is one
 * of its AddressBookEntity members, with a group-wide select button and a check box per child.
 * Selection state is not kept in the adapter but in static collections and methods of
 * GrowupSelectActivity (sGroupStateList, sChildCheckBox, changGroupStates, changChildStates,
 * setChildCheckBoxState), which both kinds of row read while binding and write from their
 * listeners. After a change, each listener sends message 2 carrying the checked count to the
 * handler and calls notifyDataSetChanged, so group buttons and child boxes are rebound from that
 * shared state.
 */
package net.calririo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calririo.GrowupSelectActivity;
import net.calririo.R;
import net.calririo.entities.AddressBookEntity;
import net.calririo.entities.AddressBookGroupEntity;
import net.calririo.utils.Utils;

public class GrowupSelectAdapter extends BaseExpandableListAdapter {

	private List<AddressBookGroupEntity> mStudentList;
	private Context mContext;

	private HashMap<Integer, Integer> groupStatusMap;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayImageOptions;
	private Handler mHandler;

	public GrowupSelectAdapter(final Context context, List<AddressBookGroupEntity> students, ExpandableListView expandableListView,
			Handler mHandler) {
		mContext = context;
		this.mHandler = mHandler;
		mStudentList = students;
		groupStatusMap = new HashMap<Integer, Integer>();
		imageLoader = ImageLoader.getInstance();
		
		// Each avatar shows the portrait drawable while loading, for an empty URL and on failure,
		// is decoded as RGB_565 and stretched to the view, and is cached both in memory and on
		// disc.
		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.portrait)
				.showImageForEmptyUri(
						R.drawable.portrait)
				.showImageOnFail(
						R.drawable.portrait)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null rather than throwing when the list, the group or its child list is null.
		return mStudentList == null || mStudentList.get(groupPosition) == null || mStudentList.get(groupPosition).getChildList() == null ? null
				: (AddressBookEntity) mStudentList.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null list, group or child list counts as zero children, so such a group expands to
		// nothing.
		return mStudentList == null || mStudentList.get(groupPosition) == null || mStudentList.get(groupPosition).getChildList() == null ? 0 : mStudentList.get(groupPosition).getChildList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mStudentList == null ? null : mStudentList.get(groupPosition);

	}

	@Override
	public int getGroupCount() {
		return mStudentList == null ? 0 : mStudentList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// Only a new row is inflated and has its three views cached in a holder; a recycled row
		// gets its holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_recipient_group, null);
			holder = new GroupViewHolder();
			holder.tvGroupName = (TextView) convertView
					.findViewById(R.id.groupName);
			holder.ivGroupIcon = (ImageView) convertView.findViewById(R.id.ico);
			holder.btnSelect = (Button) convertView.findViewById(R.id.select);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		AddressBookGroupEntity groupEntity = mStudentList.get(groupPosition);
		if (groupEntity != null && groupEntity.getChildList()!=null) {
			// The growup_select_name pattern is filled with the group name and its member count,
			// e.g. a group with 5 children gets its name and 5; without a group or child list the
			// text is left as the row already had it.
			String groupNameStr = String.format(
					mContext.getString(R.string.growup_select_name),
					groupEntity.getCname(), groupEntity.getChildList().size());
			holder.tvGroupName.setText(groupNameStr);
		}
		
		String selectBtnTxt = "";
		// The button label mirrors the group's "groupState" entry: true shows Cancel, false shows
		// All select, and Cancel is also shown while no state list exists yet.
		if (GrowupSelectActivity.sGroupStateList == null) {
			selectBtnTxt = mContext.getString(R.string.cancel);
		} else {
			if (GrowupSelectActivity.sGroupStateList.get(groupPosition).get(
					"groupState")) {
				selectBtnTxt = mContext.getString(R.string.cancel);
			} else {
				selectBtnTxt = mContext.getString(R.string.all_select);
			}
		}

		holder.btnSelect.setText(selectBtnTxt);

		// Expanded groups show the down arrow, collapsed ones the up arrow.
		if (isExpanded) {
			holder.ivGroupIcon.setImageResource(R.drawable.ico_expand_down);
		} else {
			holder.ivGroupIcon.setImageResource(R.drawable.ico_expand_up);
		}

		final Button btnSelect = holder.btnSelect;

		btnSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The label itself decides the action: a button reading All select selects the
				// group, any other label cancels it, and the label is flipped before the shared
				// state is changed.
				if (btnSelect.getText().toString().trim()
						.equals(mContext.getString(R.string.all_select))) {
					((Button) v).setText(mContext.getString(R.string.cancel));

					// The group is recorded at most once, so repeated taps do not add duplicates.
					if (mGroupListPositioin != null
							&& !mGroupListPositioin.contains(groupPosition)) {
						mGroupListPositioin.add(groupPosition);
					}
					GrowupSelectActivity.changGroupStates(groupPosition, true);
				} else {
					((Button) v).setText(mContext
							.getString(R.string.all_select));
					try {
						if (mGroupListPositioin != null
								&& mGroupListPositioin.contains(groupPosition)) {
							if (mGroupListPositioin.size() == 1) {
								mGroupListPositioin.clear();
							} else {
								// Integer.valueOf makes remove drop the value rather than the
								// element at that index; e.g. with [1, 3] and group 3, this leaves
								// [1], while remove(3) as an int would ask for index 3 and throw.
								mGroupListPositioin.remove(Integer.valueOf(groupPosition));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					GrowupSelectActivity.changGroupStates(groupPosition, false);
				}

				// Once the group state is changed, getCheckBoxState for the group decides whether
				// every child is set checked or unchecked.
				if (GrowupSelectActivity.getCheckBoxState(groupPosition)) {
					GrowupSelectActivity.changChildStates(groupPosition, true);
				} else {
					GrowupSelectActivity.changChildStates(groupPosition, false);
				}

				GrowupSelectAdapter.this.notifyDataSetChanged();

				int selectedCount = GrowupSelectActivity
						.getCheckBoxIsCheckedCount();
				// Message what 2 carries the checked count, boxed as an Integer, in its obj field.
				Message msg = mHandler.obtainMessage(2, selectedCount);
				mHandler.sendMessage(msg);
			}
		});

		return convertView;
	}

	public List<Integer> mGroupListPositioin = new ArrayList<Integer>();

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// A fresh row is inflated for every child instead of reusing convertView, so the check box
		// has no listener from another position when its state is set below.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_recipient_child, null);

		ImageView ivChildHead = (ImageView) view
				.findViewById(R.id.userHead);
		TextView tvChildName = (TextView) view.findViewById(R.id.name);
		TextView tvChildRole = (TextView) view.findViewById(R.id.role);
		final CheckBox cbSelect = (CheckBox) view.findViewById(R.id.select);

		tvChildName.setText(mStudentList.get(groupPosition).getChildList()
				.get(childPosition).getName());
		tvChildRole.setText(Utils.getPositionString(mContext, mStudentList
				.get(groupPosition).getChildList().get(childPosition)
				.getPosition()));

		// The box takes the "state" entry for this group and child; while sChildCheckBox is null
		// it keeps the layout's default.
		if (GrowupSelectActivity.sChildCheckBox != null) {
			cbSelect.setChecked((Boolean) GrowupSelectActivity.sChildCheckBox.get(
					groupPosition).get(childPosition).get("state"));
		}

		String headUrl = mStudentList.get(groupPosition).getChildList()
				.get(childPosition).getUrl();
		imageLoader.displayImage(headUrl, ivChildHead,
				displayImageOptions);

		// Tapping anywhere on the row toggles the box, which then runs the change listener below.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				cbSelect.setChecked(!cbSelect.isChecked());
			}
		});

		cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// The member's state is stored first, then the group entry is recomputed from it:
				// when getCheckBoxState reports true "groupState" becomes false (All select),
				// otherwise true (Cancel).
				GrowupSelectActivity.setChildCheckBoxState(groupPosition,
						childPosition, isChecked);

				if (GrowupSelectActivity.getCheckBoxState(groupPosition)) {
					GrowupSelectActivity.sGroupStateList.get(groupPosition)
							.put("groupState", false);
				} else {
					GrowupSelectActivity.sGroupStateList.get(groupPosition)
							.put("groupState", true);
				}

				int selectedCount = GrowupSelectActivity
						.getCheckBoxIsCheckedCount();
				Message msg = mHandler.obtainMessage(2, selectedCount);
				mHandler.sendMessage(msg);

				// Rebinding redraws the group button so its label follows the new "groupState".
				GrowupSelectAdapter.this.notifyDataSetChanged();
			}
		});

		return view;
	}

	class GroupViewHolder {
		TextView tvGroupName;
		ImageView ivGroupIcon;
		Button btnSelect;
	}

	/**
	 * Replaces the context and data without notifying, so the caller must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void setDataSet(Context context, List<AddressBookGroupEntity> growupSelectList) {
		mContext = context;
		mStudentList = growupSelectList;
	}

}
