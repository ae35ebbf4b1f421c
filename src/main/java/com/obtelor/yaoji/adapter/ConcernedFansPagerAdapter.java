/*
 * Shows a relationship list where each row has an avatar, a name, mood text and a relation icon.
 * getView works out each item's status from fansType, the type's isCategory flag and the item's
 * mutual value. It writes that status back into the item before drawing the icon from it. Callers
 * append rows with addItems and empty the list with clearItems. updateItems flips an item's mutual
 * value after a follow change, and removeItems drops an item. The avatar and relation listeners
 * come from the caller and find their item through the view tag.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.ConcernsListItem;
import com.obtelor.yaoji.domain.Enum.FansType;
import com.obtelor.yaoji.domain.Enum.MyFansRelationsStatus;
import com.obtelor.yaoji.utils.CommonTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;

public class ConcernedFansPagerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ConcernsListItem> items;
	private View.OnClickListener avatarListener;
	private View.OnClickListener relationListener;
	private ImageLoader imageLoader;
	/**
	 * Defaults to false, so the relation icon stays hidden until setAttention(true).
	 */
	private boolean attention = false;
	private FansType fansType;

	public ConcernedFansPagerAdapter(Context c, FansType fansType, ImageLoader imageLoader) {
		super();
		this.context = c;
		items = new ArrayList<ConcernsListItem>();
		this.fansType = fansType;
		this.imageLoader = imageLoader;
	}

	/**
	 * Does not call notifyDataSetChanged, so the new visibility shows only when rows are next
	 * drawn.
	 */
	public void setAttention(boolean attention) {
		this.attention = attention;
	}

	public void setAvatarListener(android.view.View.OnClickListener avatarListener) {
		this.avatarListener = avatarListener;
	}

	public void setRelationListener(android.view.View.OnClickListener relationListener) {
		this.relationListener = relationListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the item's hashCode, not its position.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.user_relation_list_item, null);
			// The Holder constructor stores itself as the view's tag, which the recycled-view
			// branch reads back.
			holder = new Holder(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ConcernsListItem item = items.get(position);
		holder.name.setText(item.getUsername());
		holder.content.setText(item.getMood());
		// The avatar carries its item so the avatar listener can tell which row was tapped.
		holder.avatar.setTag(item);
		// Status mapping: mutual 1 always gives CONCERN_MUTUALLY. For mutual 0, a category type
		// gives CONCERNED_ME (concerned_user) or CONCERNED_HIM (user_concerned), and any other
		// type gives CONCERNED_NOT. Any other mutual value leaves the stored status unchanged. For
		// example, concerned_user with isCategory true and mutual 0 becomes CONCERNED_ME.
		switch (fansType) {
		case concerned_user:
			if (fansType.isCategory()) {
				if (!StringUtils.isEmpty(item.getUid())) {
					String avatar = item.getAvatar();
				}
				switch (item.getMutual()) {
				case 0:
					item.setStatus(MyFansRelationsStatus.CONCERNED_ME);
					break;
				case 1:
					item.setStatus(MyFansRelationsStatus.CONCERN_MUTUALLY);
					break;
				default:
					break;
				}
			} else {
				if (!StringUtils.isEmpty(item.getUid())) {
					String avatar = item.getAvatar();
				}
				switch (item.getMutual()) {
				case 0:
					item.setStatus(MyFansRelationsStatus.CONCERNED_NOT);
					break;
				case 1:
					item.setStatus(MyFansRelationsStatus.CONCERN_MUTUALLY);
					break;
				default:
					break;
				}
			}
			// concerned_user rows load the avatar keyed by uid.
			CommonTool.initCircleImageView(imageLoader, holder.avatar, item.getAvatar(), item.getUid());
			break;
		case user_concerned:
			if (fansType.isCategory()) {
				if (!StringUtils.isEmpty(item.getMatch_id())) {
					String avatar = item.getAvatar();
				}
				switch (item.getMutual()) {
				case 0:
					item.setStatus(MyFansRelationsStatus.CONCERNED_HIM);
					break;
				case 1:
					item.setStatus(MyFansRelationsStatus.CONCERN_MUTUALLY);
					break;
				default:
					break;
				}
			} else {
				if (!StringUtils.isEmpty(item.getMatch_id())) {
					String avatar = item.getAvatar();
				}
				switch (item.getMutual()) {
				case 0:
					item.setStatus(MyFansRelationsStatus.CONCERNED_NOT);
					break;
				case 1:
					item.setStatus(MyFansRelationsStatus.CONCERN_MUTUALLY);
					break;
				default:
					break;
				}
			}
			// user_concerned rows load the avatar keyed by match_id.
			CommonTool.initCircleImageView(imageLoader, holder.avatar, item.getAvatar(), item.getMatch_id());
			break;
		default:
			break;
		}
		// Needs a non-null status on the item. When no case above set one, the status already
		// stored in the item is used.
		holder.relation.setImageResource(item.getStatus().getPicture());
		// The tag lets the relation listener find the item whose relationship it should change.
		holder.relation.setTag(item);
		holder.relation.setVisibility(attention ? View.VISIBLE : View.GONE);
		// A listener is attached only when one has been set, so call the setters before rows are
		// drawn.
		if (avatarListener != null) {
			holder.avatar.setOnClickListener(avatarListener);
		}
		if (relationListener != null) {
			holder.relation.setOnClickListener(relationListener);
		}
		return convertView;
	}

	private class Holder {
		CircleImageView avatar;
		TextView name;
		TextView content;
		ImageView relation;

		public Holder(View convertView) {
			avatar = (CircleImageView) convertView.findViewById(R.id.user_relation_item_avatar);
			name = (TextView) convertView.findViewById(R.id.user_relation_item_name);
			content = (TextView) convertView.findViewById(R.id.user_relation_item_content);
			relation = (ImageView) convertView.findViewById(R.id.user_relation_status);
			convertView.setTag(this);
		}
	}

	/**
	 * Empties the list in place and redraws, leaving the adapter ready for a fresh addItems page.
	 */
	public void clearItems() {
		if (items == null) {
			items = new ArrayList<ConcernsListItem>();
		}
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends a page of items after the existing ones. A null page is treated as empty, but the
	 * list still redraws.
	 */
	public void addItems(ArrayList<ConcernsListItem> temp) {
		if (temp == null) {
			temp = new ArrayList<ConcernsListItem>();
		}
		items.addAll(temp);
		notifyDataSetChanged();
	}

	/**
	 * Finds the item by equals and flips its mutual value in pairs: 0 and 1 swap, and 2 and 3
	 * swap. Other values are left alone. For example, mutual 0 becomes 1, so the next getView
	 * shows CONCERN_MUTUALLY. The list redraws even when no equal item is found.
	 */
	public void updateItems(ConcernsListItem item) {
		if (items == null) {
			items = new ArrayList<ConcernsListItem>();
		}
		if (items.contains(item)) {
			int index = items.indexOf(item);
			ConcernsListItem temp = items.get(index);
			MyFansRelationsStatus status = MyFansRelationsStatus.CONCERNED_NOT;
			switch (temp.getMutual()) {
			case 0:
				items.get(index).setMutual(1);
				break;
			case 1:
				items.get(index).setMutual(0);
				break;
			case 2:
				items.get(index).setMutual(3);
				break;
			case 3:
				items.get(index).setMutual(2);
				break;
			default:
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes the first element equal to item, then redraws whether or not one was found.
	 */
	public void removeItems(ConcernsListItem item) {
		if (items == null) {
			items = new ArrayList<ConcernsListItem>();
		}
		if (items.contains(item)) {
			items.remove(item);
		}
		notifyDataSetChanged();
	}
}
