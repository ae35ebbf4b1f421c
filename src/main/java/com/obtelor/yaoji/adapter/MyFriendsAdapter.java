/*
 * Shows a list of followed users, each row with a circular avatar, a username, a mood line and a
 * mutual-follow control. Rows come from one internal list: setItems replaces it, addItems appends
 * to it, and removeItem and clearItems shrink it. Each of these calls notifyDataSetChanged so the
 * list view redraws. getView recycles rows through a Holder kept in the row tag. It also tags the
 * mutual-follow control with the row's ConcernsListItem, so one shared click listener can tell
 * which user was tapped.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.ConcernsListItem;
import com.obtelor.yaoji.utils.CommonTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;

public class MyFriendsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ConcernsListItem> items;
	private OnClickListener mutualConcernListener;
	private ImageLoader imageLoader;
	public MyFriendsAdapter(Context context,ImageLoader imageLoader) {
		this.context = context;
		items = new ArrayList<ConcernsListItem>();
		this.imageLoader = imageLoader;
	}
	/**
	 * The given elements are copied into the adapter's own list rather than keeping the caller's
	 * list, so later changes to the argument do not reach the adapter; a null argument makes
	 * addAll throw.
	 */
	public void setItems(ArrayList<ConcernsListItem> items){
		if (this.items==null) {
			this.items = new ArrayList<ConcernsListItem>();
		}
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	/**
	 * The listener is attached only when a row is first inflated, so it must be set before the
	 * list creates rows; recycled rows keep whatever listener they got at inflation.
	 */
	public void setMutualConcernListener(OnClickListener mutualConcernListener){
		this.mutualConcernListener = mutualConcernListener;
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
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder ;
		if (view==null) {
			view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mail_contact_person_item_view, null);
			holder = new Holder();
			holder.avatar = (CircleImageView) view.findViewById(R.id.contact_person_avatar);
			holder.name = (TextView) view.findViewById(R.id.contact_person_name);
			holder.time = (TextView) view.findViewById(R.id.contact_person_time);
			holder.mutual_concern = (LinearLayout)view.findViewById(R.id.contact_person_mutual_concern);
			if (mutualConcernListener!=null) {
				holder.mutual_concern.setOnClickListener(mutualConcernListener);
			}
			view.setTag(holder);
		}
		// The holder is read back from the tag on both paths, whether the row was just inflated or
		// is being reused.
		holder = (Holder) view.getTag();
		ConcernsListItem item = items.get(position);
		//个人头像
		CommonTool.initCircleImageView(imageLoader, holder.avatar, item.getAvatar(), item.getUid());	
		if (!StringUtils.isEmpty(item.getUsername())) {
			//用户名
			holder.name.setText(item.getUsername());
		}
		if (!StringUtils.isEmpty(item.getMood())) {
			//心情
			holder.time.setText(item.getMood());
		} else {
			holder.time.setText("");
		}
		// Tagging on every bind, not only at inflation, keeps a reused row's control pointing at
		// the item it now shows.
		holder.mutual_concern.setTag(item);
		return view;
	}
	private class Holder{
		CircleImageView avatar;
		TextView  name,time;//名字，时间
		LinearLayout mutual_concern;//相互关注
	}
	
	public void removeItem(ConcernsListItem concernsListItem){
		if (items==null) {
			items = new ArrayList<ConcernsListItem>();
		}
		// Matching uses ConcernsListItem.equals; an absent item leaves the list unchanged but
		// still triggers a redraw.
		if (items.contains(concernsListItem)) {
			items.remove(concernsListItem);
		}
		notifyDataSetChanged();
	}
	public void clearItems(){
		if (items==null) {
			items = new ArrayList<ConcernsListItem>();
		}
		items.clear();
		notifyDataSetChanged();
	}
	public void addItems(ArrayList<ConcernsListItem> itemAll) {
		if (items==null) {
			items = new ArrayList<ConcernsListItem>();
		}
		items.addAll(itemAll);
		notifyDataSetChanged();
	}
}
