/*
 * Drives an expandable list of phone-contact friends grouped by MobileFriendsNetData: each group
 * heads a list of MobileFriendsItem children, and the group's type picks the child layout. Type 0
 * groups use an invite row; type 1 groups use a concerns row with avatar, verification mark, names
 * and a status image. The view-type methods report the group type, so recycled child views match
 * their layout. The two click listeners set from outside are attached to each row's button, which
 * carries the friend as its tag. refreshData updates one friend's mutual value across the type-1
 * groups and redraws.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.MobileFriendsItem;
import com.obtelor.yaoji.domain.MobileFriendsNetData;
import com.obtelor.yaoji.utils.CommonTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;

public class InviteMobileFriendsAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Stored as given by setAllFriends, without copying or replacing null.
	 */
	private ArrayList<MobileFriendsNetData> datas;

	private ImageLoader imageLoader;

	/**
	 * Both listeners stay null until set; getChildView attaches them only when non-null, so rows
	 * bound before a setter ran get the listener on their next bind.
	 */
	private View.OnClickListener inviteListenter;
	private View.OnClickListener concernsListenter;

	public InviteMobileFriendsAdapter(Context context, ImageLoader imageLoader) {
		super();
		this.context = context;
		this.imageLoader = imageLoader;
		datas = new ArrayList<MobileFriendsNetData>();
	}

	public void setAllFriends(ArrayList<MobileFriendsNetData> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void setInviteListenter(View.OnClickListener inviteListenter) {
		this.inviteListenter = inviteListenter;
	}

	public void setConcernsListenter(View.OnClickListener concernsListenter) {
		this.concernsListenter = concernsListenter;
	}

	@Override
	public int getGroupCount() {
		return datas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group needs a non-null friends list; its size is the child count.
		return datas.get(groupPosition).getFriends().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return datas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return datas.get(groupPosition).getFriends().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are hash codes, and hasStableIds reports false, so the list does not rely on them
		// across data changes.
		return getGroup(groupPosition).hashCode();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).hashCode();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.mobile_friends_group_item,
					null);
			holder = new GroupHolder();
			holder.groupName = (TextView) convertView
					.findViewById(R.id.mobile_friend_group);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		MobileFriendsNetData data = (MobileFriendsNetData) getGroup(groupPosition);
		// The heading is the friend count followed by one of two suffixes chosen by type > 0; for
		// example, 3 friends in a type-1 group gives "3" plus the first suffix.
		holder.groupName.setText(new StringBuilder()
				.append(data.getFriends().size())
				.append(data.getType() > 0 ? "个好友在这里   " : "个好友可邀请")
				.toString());
		return convertView;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// The child view type equals the group type, so the recycler hands getChildView only
		// convertViews inflated for the same layout, which the getTag casts below depend on.
		MobileFriendsNetData data = (MobileFriendsNetData) getGroup(groupPosition);
		return data.getType();
	}

	@Override
	public int getChildTypeCount() {
		// Two types, 0 and 1, matching the two cases in getChildView; getChildType has to stay
		// within 0..1.
		return 2;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		MobileFriendsNetData data = (MobileFriendsNetData) getGroup(groupPosition);
		MobileFriendsItem friend = (MobileFriendsItem) getChild(groupPosition,
				childPosition);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// There is no default case: a type other than 0 or 1 returns convertView as it was passed
		// in.
		switch (data.getType()) {
		case 0:
			ChildHolder_Invite holder_Invite;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mobile_friends_invite,
						null);
				holder_Invite = new ChildHolder_Invite(convertView);
			} else {
				holder_Invite = (ChildHolder_Invite) convertView.getTag();
			}
			// Shows the contact's name, falling back to the number when the name is empty.
			holder_Invite.mobileName.setText(StringUtils.isEmpty(friend
					.getMobileName()) ? friend.getMobileNumber() : friend
					.getMobileName());
			// The friend rides on the button's tag, so one shared inviteListenter can tell which
			// row was tapped.
			holder_Invite.mobile_invite.setTag(friend);

			if (inviteListenter != null)
				holder_Invite.mobile_invite.setOnClickListener(inviteListenter);

			break;
		case 1:
			ChildHolder_Concerns holder_Concerns;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.mobile_friends_concerns, null);
				holder_Concerns = new ChildHolder_Concerns(convertView);
			} else {
				holder_Concerns = (ChildHolder_Concerns) convertView.getTag();
			}
			// CommonTool.initCircleImageView resolves the avatar from the friend's avatar URL and
			// uid.
			CommonTool.initCircleImageView(imageLoader,
					holder_Concerns.avatar, friend.getAvatar(), friend.getUid());
			holder_Concerns.nickname.setText(friend.getUsername());
			// The verification mark shows only for verified friends; GONE also removes its space.
			holder_Concerns.mark.setVisibility(friend.isVerify() ? View.VISIBLE
					: View.GONE);
			holder_Concerns.name.setText(friend.getMobileName());
			// The button picture comes from the friend's status value; the button is tagged with
			// the friend, as the invite button is.
			holder_Concerns.concerns.setImageResource(friend.getStatus()
					.getPicture());
			holder_Concerns.concerns.setTag(friend);

			if (concernsListenter != null)
				holder_Concerns.concerns.setOnClickListener(concernsListenter);

			break;
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows themselves are not selectable; interaction goes through the tagged buttons.
		return false;
	}

	private class GroupHolder {
		TextView groupName;
	}

	private class ChildHolder {

		public ChildHolder(View child) {

		}

		ImageView mark;
		ImageView avatar;
		TextView nickname;
		TextView name;
		ImageView concerns;
		TextView mobileName;
		TextView mobile_invite;
	}

	/**
	 * Holder for type-0 rows, stored as the row view's tag by its constructor.
	 */
	private class ChildHolder_Invite {
		TextView mobileName;
		TextView mobile_invite;

		public ChildHolder_Invite(View invite) {
			mobileName = (TextView) invite
					.findViewById(R.id.mobile_friend_mobile_number);
			mobile_invite = (TextView) invite
					.findViewById(R.id.mobile_friend_mobile_invite);
			invite.setTag(this);
		}
	}

	private class ChildHolder_Concerns {
		CircleImageView avatar;
		ImageView mark;
		TextView nickname;
		TextView name;
		ImageView concerns;

		public ChildHolder_Concerns(View concerns) {
			avatar = (CircleImageView) concerns
					.findViewById(R.id.mobile_friend_avatar);
			mark = (ImageView) concerns.findViewById(R.id.mobile_friend_mark);
			nickname = (TextView) concerns.findViewById(R.id.mobile_friend_name);
			name = (TextView) concerns
					.findViewById(R.id.mobile_friend_mobile_name);
			this.concerns = (ImageView) concerns
					.findViewById(R.id.mobile_friend_mobile_concerns);
			// Inside this constructor, concerns is the inflated row view, not the field, so the
			// holder is stored on the row's root view.
			concerns.setTag(this);
		}
	}

	/**
	 * Walks every type-1 group that has friends and, in each, sets mutual to collection on the
	 * first friend equal to the given one by equals. It then redraws once. Null, type-0 and empty
	 * groups are skipped.
	 */
	public void refreshData(MobileFriendsItem friend, int collection) {
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i) == null || datas.get(i).getType() == 0)
				continue;
			if (datas.get(i).getFriends() == null
					|| datas.get(i).getFriends().isEmpty())
				continue;
			ArrayList<MobileFriendsItem> friends = datas.get(i).getFriends();
			for (int j = 0; j < friends.size(); j++) {
				MobileFriendsItem f = friends.get(j);
				if (f.equals(friend)) {
					datas.get(i).getFriends().get(j).setMutual(collection);
					// The break stops after the first match in this group; later groups are still
					// searched.
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

}
