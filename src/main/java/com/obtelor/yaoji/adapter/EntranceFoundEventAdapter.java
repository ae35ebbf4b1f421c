/*
 * Feeds an ExpandableListView with events split into groups, each an EventsItem_Local that holds a
 * FoundEventGroup and a list of EventsItem children. addItems merges one page of network data into
 * a period group and a past group, keeping period ahead of past. It then redraws and tells the
 * caller, through a callback, whether the last page was reached. getGroupView shows each group's
 * title and getChildView binds a cover, name and description per event, reusing rows through
 * holders kept in view tags.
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
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.domain.Enum.FoundEventGroup;
import com.obtelor.yaoji.domain.EventsItem;
import com.obtelor.yaoji.domain.EventsItem_Local;
import com.obtelor.yaoji.domain.EventsItem_Net;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.StringUtils;

public class EntranceFoundEventAdapter extends BaseExpandableListAdapter {

	
	private ArrayList<EventsItem_Local> items;
	private Base context;
	private ImageLoader imageLoader;
	
	private int screenW;
	private float screenMetrics;
	private int pictureW;
	
	
	/**
	 * Takes the image loader and screen measurements from the Base activity. pictureW is the
	 * screen width minus 20 times screenMetrics, truncated to int; for example, 1080 - 20 * 3.0
	 * gives 1020.
	 */
	public EntranceFoundEventAdapter(Base context) {
		this.context = context;
		
		items = new ArrayList<EventsItem_Local>();
		imageLoader = context.getImageLoader();
		
		screenW = context.initScreenW();
		screenMetrics = context.initMetrics();
		pictureW = (int) (screenW - 20 * screenMetrics);
	}
	
	
	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The children are the event list of the group at that position, and the group index must
		// be in range.
		return items.get(groupPosition).getChild().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return items.get(groupPosition).getChild().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group and child ids both come from hashCode, and hasStableIds reports false.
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
		GroupHolder holder = null;
		// A new group row is inflated and its title view is cached in a GroupHolder on the tag. A
		// recycled row hands back the holder already there.
		if (null == convertView) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.entrance_found_event_group, null);
			holder = new GroupHolder();
			holder.name = (TextView) convertView.findViewById(R.id.entrance_found_event_group_name);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		EventsItem_Local eventsItem_Local = (EventsItem_Local) getGroup(groupPosition);
		holder.name.setText(eventsItem_Local.getGroup().getTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		if (null == convertView) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.entrance_found_event_child, null);
			holder = new ChildHolder();
			holder.lineView = convertView.findViewById(R.id.straight_line);
			holder.picture_view = (ImageView) convertView.findViewById(R.id.entrance_found_event_child_picture_view);
			holder.title = (TextView) convertView.findViewById(R.id.entrance_found_event_child_title);
			holder.content = (TextView) convertView.findViewById(R.id.entrance_found_event_child_content);
			holder.to = (TextView) convertView.findViewById(R.id.entrance_found_event_child_to);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		final EventsItem item = (EventsItem) getChild(groupPosition, childPosition);
		// Only rows after the first in each group show the divider line.
		holder.lineView.setVisibility(childPosition == 0 ? View.GONE : View.VISIBLE);
		// An empty cover hides the picture. A non-empty one shows it and loads it with simple
		// default display options.
		if (!StringUtils.isEmpty(item.getCover())) {
			holder.picture_view.setVisibility(View.VISIBLE);
			imageLoader.displayImage(item.getCover(), holder.picture_view, DisplayImageOptions.createSimple());
		} else {
			holder.picture_view.setVisibility(View.GONE);
		}
		
		holder.title.setText(item.getFname());
		holder.content.setText(item.getFdesc());
		// The tag is refreshed on every bind, so a recycled row's "to" view carries the event that
		// row now shows.
		holder.to.setTag(item);
		return convertView;
	}

	/**
	 * Recreates the list if it is absent, then drops every group and redraws.
	 */
	public void clearItems() {
		if (items == null) {
			items = new ArrayList<EventsItem_Local>();
		}
		items.clear();
		notifyDataSetChanged();
	}
	
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	/**
	 * Null or empty lists are skipped. A group already in the list, found via contains and
	 * indexOf, gets the new events appended. Otherwise a new group is inserted. The callback gets
	 * true, the last page, when neither group brought a full page of 10.
	 */
	public void addItems(EventsItem_Net items, Callback<Boolean> back) {
		// has_Data becomes true when either group brings 10 or more events. For example, period 10
		// and past 3 give true, so the callback gets false. Period 4 and no past give false, so
		// the callback gets true.
		boolean has_Data = false;
		if (items.getPeriod() != null && items.getPeriod().isEmpty() == false) {
			ArrayList<EventsItem> eventsItems_period = items.getPeriod();
			has_Data = eventsItems_period.size() < 10 ? false : true;
			
			// This new group object serves only as a lookup key for contains and indexOf, which
			// compare with EventsItem_Local.equals. The parameter named items shadows the field,
			// hence this.items.
			EventsItem_Local period = new EventsItem_Local(FoundEventGroup.period);
			boolean contains_period = this.items.contains(period);
			if (contains_period) {
				this.items.get(this.items.indexOf(period)).getChild().addAll(eventsItems_period);
			} else {
				// Inserting period at index 0 keeps it first even when a past group already
				// exists.
				this.items.add(0, new EventsItem_Local(FoundEventGroup.period, eventsItems_period));
			}
		}
		if (items.getPast() != null && items.getPast().isEmpty() == false) {
			ArrayList<EventsItem> eventsItems_past = items.getPast();
			has_Data = has_Data || eventsItems_past.size() >= 10;
			
			EventsItem_Local period = new EventsItem_Local(FoundEventGroup.past);
			boolean contains_period = this.items.contains(period);
			if (contains_period) {
				this.items.get(this.items.indexOf(period)).getChild().addAll(eventsItems_past);
			} else {
				// after the period group when present, otherwise first
				this.items.add(Math.min(1, this.items.size()), new EventsItem_Local(FoundEventGroup.past, eventsItems_past));
			}
		}
		this.notifyDataSetChanged();
		// Runs after the redraw, even when neither list had data, and in that case it receives
		// true.
		back.call(!has_Data);
	}

	/**
	 * Holds the title view of one group row.
	 */
	private class GroupHolder {
		TextView name;
	}
	
	private class ChildHolder {
		View lineView;
		ImageView picture_view;
		TextView title;
		TextView content;
		TextView to;
	}
}
