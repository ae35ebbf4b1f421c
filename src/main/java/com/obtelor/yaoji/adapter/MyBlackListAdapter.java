/*
 * Lists blocked users in the shared user-relation row layout, hiding its relation image and
 * showing its action text view instead. Each row's avatar and action view carry the
 * ConcernsListItem as a tag, so the two externally set listeners can tell which entry was tapped.
 * moveItem then removes that entry and redraws. addItems appends entries and clearItems empties
 * the list.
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
import com.obtelor.yaoji.utils.CommonTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyBlackListAdapter extends BaseAdapter {

	/**
	 * Created in the constructor and never set to null by the shown code; the null checks below
	 * would just recreate it.
	 */
	private ArrayList<ConcernsListItem> items;

	private Context context;

	private ImageLoader imageLoader;

	private View.OnClickListener avatarListener;
	private View.OnClickListener blackItemListener;

	public MyBlackListAdapter(Context context, ImageLoader imageLoader) {
		super();
		this.context = context;
		items = new ArrayList<ConcernsListItem>();
		this.imageLoader = imageLoader;
	}

	public void setAvatarListener(View.OnClickListener avatarListener) {
		this.avatarListener = avatarListener;
	}

	public void setBlackItemListener(View.OnClickListener blackItemListener) {
		this.blackItemListener = blackItemListener;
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
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.user_relation_list_item,
					null);
			holder = new Holder();
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.user_relation_item_avatar);
			holder.name = (TextView) convertView
					.findViewById(R.id.user_relation_item_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.user_relation_item_content);
			holder.relation = (ImageView) convertView
					.findViewById(R.id.user_relation_status);
			holder.itemListener = (TextView) convertView.findViewById(R.id.user_relation_item_listener);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The layout is shared with relation lists, so each bind hides the relation icon and shows
		// the action view.
		holder.relation.setVisibility(View.GONE);
		holder.itemListener.setVisibility(View.VISIBLE);

		ConcernsListItem item = items.get(position);

		// These tags let avatarListener and blackItemListener read the row's item from the clicked
		// view.
		holder.avatar.setTag(item);
		holder.itemListener.setTag(item);
		
		if (avatarListener != null)
			holder.avatar.setOnClickListener(avatarListener);
		
		if (blackItemListener != null)
			holder.itemListener.setOnClickListener(blackItemListener);

		// CommonTool.initCircleImageView resolves the avatar from the avatar URL and match_id.
		CommonTool.initCircleImageView(imageLoader, holder.avatar,
				item.getAvatar(), item.getMatch_id());
		holder.name.setText(item.getUsername());
		holder.content.setText(item.getMood());
		return convertView;
	}

	public void clearItems() {
		if (items == null) {
			items = new ArrayList<ConcernsListItem>();
		}
		items.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * 移除列表中的一条
	 * @param item 移除的项
	 */
	public void moveItem (ConcernsListItem item) {
		if (items == null) {
			items = new ArrayList<ConcernsListItem>();
		}
		// Removal uses ConcernsListItem.equals and drops the first match; an absent item only
		// triggers a redraw.
		if (items.contains(item)) {
			items.remove(item);
		}
		notifyDataSetChanged();
	}

	public void addItems(ArrayList<ConcernsListItem> data) {
		// A null batch is treated as empty, so the call still redraws.
		data = data == null ? new ArrayList<ConcernsListItem>() : data;
		items.addAll(data);
		notifyDataSetChanged();
	}

	private class Holder {
		CircleImageView avatar;
		TextView name;
		TextView content;
		ImageView relation;
		TextView itemListener;
	}
}
