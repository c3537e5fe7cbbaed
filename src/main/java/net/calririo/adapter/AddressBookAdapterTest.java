/*
 * Adapts a list of address-book groups to an expandable list. Each group row shows the group name
 * with its member count and an arrow for its expanded state. Each child row shows a member's name,
 * a role label and a head image. It also answers the pinned-header queries of IphoneTreeView:
 * which header state to draw, what text to put in it, and the click status remembered for each
 * group. Every method reads the shared mGroupList. A child click copies the group's cname into the
 * member entity and hands that entity to the hosting AddressBookActivity.
 */
package net.calririo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;

import net.calririo.AddressBookActivity;
import net.calririo.R;
import net.calririo.common.IphoneTreeView;
import net.calririo.entities.AddressBookEntity;
import net.calririo.entities.AddressBookGroupEntity;
import net.calririo.utils.Utils;

public class AddressBookAdapterTest extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {
	private Context mContext;
	private List<AddressBookGroupEntity> mGroupList;
	private IphoneTreeView iphoneTreeView;
	/**
	 * Maps a group position to the last status passed to onHeadViewClick; getHeadViewClickStatus
	 * reads it back, with 0 for groups never recorded.
	 */
	private HashMap<Integer, Integer> groupStatusMap;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions displayImageOptions = null;
	public static final int ItemHeight = 48;
	public static final int PaddingLeft = 36;

	public AddressBookAdapterTest(Context mContext, List<AddressBookGroupEntity> mGroupList, IphoneTreeView iphoneTreeView) {
		super();
		this.mContext = mContext;
		this.mGroupList = mGroupList;
		this.iphoneTreeView = iphoneTreeView;
		groupStatusMap = new HashMap<Integer, Integer>();
		
		this.imageLoader = ImageLoader.getInstance();
		// The portrait placeholder is shown while loading, for an empty URI and on failure.
		// RGB_565 keeps 2 bytes per pixel instead of 4, and results are cached in memory and on
		// disk.
		this.displayImageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.portrait) //设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.portrait) //设置图片加载/解码过程中错误时候显示的图片
				.showImageOnLoading(R.drawable.portrait)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when the list or the group entry is null; an out-of-range index still
		// throws from List.get.
		if(mGroupList != null) {
			AddressBookGroupEntity entity = mGroupList.get(groupPosition);
			if(entity != null) {
				return entity.getChildList().get(childPosition);
			}
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so a child's id is only unique within its group.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// A new row is inflated on every call and replaces the passed-in convertView; the holder
		// is local and is never stored as a tag.
		convertView = LayoutInflater.from(mContext).inflate((R.layout.item_recipient_child), null);	
		ChildViewHolder viewHolder = new ChildViewHolder();
		viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.userHead);
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
		viewHolder.cbSelect = (CheckBox) convertView.findViewById(R.id.select);
		viewHolder.tvRole = (TextView) convertView.findViewById(R.id.role);
		// The selection checkbox in this layout is hidden, so rows are display-only.
		viewHolder.cbSelect.setVisibility(View.GONE);
		final List<AddressBookEntity> mMemberList = mGroupList.get(groupPosition).getChildList();
		// userType 0 is labelled as family. Any other value takes the teacher branch, where
		// position 1 to 4 picks a role string; any other position, for example 5, leaves the role
		// text empty.
		if(mMemberList.get(childPosition).getUserType() == 0) {
		    viewHolder.tvName.setText(mMemberList.get(childPosition).getName());
			viewHolder.tvRole.setText(mContext.getString(R.string.family));
		} else {//老师
		    viewHolder.tvName.setText(mMemberList.get(childPosition).getName());
			int role = mMemberList.get(childPosition).getPosition();
			String roleName = "";
			if(role == 1) {
				roleName = mContext.getString(R.string.teacher);
			} else if(role == 2) {
				roleName = mContext.getString(R.string.school_doctor);
			} else if(role == 3) {
				roleName = mContext.getString(R.string.assistant_director);
			} else if(role == 4) {
				roleName = mContext.getString(R.string.director);
			}
			viewHolder.tvRole.setText(roleName);
		}
		
		String headUrl = mMemberList.get(childPosition).getUrl();
		Utils.transformHeadUrl(headUrl);
		this.imageLoader.displayImage(headUrl, viewHolder.ivHead,displayImageOptions);
		// The click handler captures mMemberList and the positions at bind time. The context must
		// be an AddressBookActivity, or the cast throws ClassCastException on click.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mMemberList != null && mMemberList.size() > 0) {
					AddressBookActivity addressBookTimeline = (AddressBookActivity) mContext;
					AddressBookEntity childEntity = mMemberList.get(childPosition);
					// The member entity takes the group's cname before it goes to the activity, so
					// the receiver knows which group it came from.
					childEntity.setCname(mGroupList.get(groupPosition).getCname());
					addressBookTimeline.onChildItemClick(childEntity);
				}
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Stays 0 when the list, the group entry or its child list is null.
		int size = 0;
		if(mGroupList != null) {
			AddressBookGroupEntity entity = mGroupList.get(groupPosition);
			if(entity != null && entity.getChildList() != null) {
				size = entity.getChildList().size();
			}
		}
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupList == null ? null : mGroupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mGroupList == null ? 0 : mGroupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_addressbook_list, null);
			holder = new ViewHolder();
			holder.rlGroup = (RelativeLayout) convertView.findViewById(R.id.rl_item_group);
			
			holder.expandImage = (ImageView) convertView.findViewById(R.id.iv_expand);
			holder.groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressBookGroupEntity entity = mGroupList.get(groupPosition);
		// For example, cname "Class A" with 3 children gives "Class A(3)".
		String headName = entity.getCname() + "(" + entity.getChildList().size() + ")";
		holder.groupName.setText(headName);
		// An expanded group shows ico_expand_down and a collapsed group shows ico_expand_up; both
		// branches set it, so a recycled row never keeps the old arrow.
		if(isExpanded) {
			holder.expandImage.setImageResource(R.drawable.ico_expand_down);
		} else {
			holder.expandImage.setImageResource(R.drawable.ico_expand_up);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		// For a group with 3 children, childPosition 2 yields 2, because the last child lets the
		// next header push this one up. For an empty group, childCount - 1 is -1, so the group row
		// itself returns 2 before the collapsed check is reached.
		final int childCount = getChildrenCount(groupPosition);
		// 2: header pushed up, 0: header gone, 1: header visible
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1
				&& !iphoneTreeView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
		// Uses the same "cname(count)" text as getGroupView so the pinned header matches the row
		// it stands in for.
		String headName = mGroupList.get(groupPosition).getCname() 
				+ "(" + mGroupList.get(groupPosition).getChildList().size() + ")";
		((TextView) header.findViewById(R.id.group_name)).setText(headName);
	}

	@Override
	public void onHeadViewClick(int groupPosition, int status) {
		// A later click for the same group overwrites the earlier status.
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		if (groupStatusMap.containsKey(groupPosition)) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

	/**
	 * Replaces both the context and the list but does not call notifyDataSetChanged.
	 */
	public void setDataSet(Context context, List<AddressBookGroupEntity> mGroupList) {
		this.mContext = context;
		this.mGroupList = mGroupList;
	}
	
	/** For GroupView Holder */
	public static class ViewHolder {
	    RelativeLayout rlGroup;
	    TextView groupName;
	    ImageView expandImage;
	}
	
	
	/**
	 * Holds one child row's views; it is filled fresh in each getChildView call.
	 */
	class ChildViewHolder {
		ImageView ivHead;
		CheckBox cbSelect;
		TextView tvName;
		TextView tvRole;
	}
	
}
