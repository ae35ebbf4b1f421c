/*
 * Supplies an expandable list of label groups for picking post labels: each LabelTags is a group
 * titled by its category, and its PostLabel entries are the children. Children in used, hot and
 * search groups show a check mark when selected, while those in a create group show a create
 * control wired to createListener. Callers fill the groups through setLabelItem (replace all with
 * one), addLabelItem (append), initLabel (replace an equal group or append) and clear, and each of
 * these redraws the list.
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
import com.obtelor.yaoji.domain.LabelTags;
import com.obtelor.yaoji.domain.PostLabel;

import java.util.ArrayList;

public class LabelExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Mutators replace this with an empty list when they find it null, which can arise only
	 * through the second constructor.
	 */
	private ArrayList<LabelTags> labelTags;

	private View.OnClickListener createListener;

	public LabelExpandableAdapter(Context context) {
		super();
		this.context = context;
		labelTags = new ArrayList<LabelTags>();
	}

	public ArrayList<LabelTags> getLabelTags() {
		// Returns the live list, not a copy, so changes made through it do not redraw until
		// something calls notifyDataSetChanged.
		labelTags = labelTags == null ? new ArrayList<LabelTags>() : labelTags;
		return labelTags;
	}

	public void setCreateListener(View.OnClickListener createListener) {
		this.createListener = createListener;
	}

	/**
	 * Drops every existing group and leaves labelItem as the single one.
	 */
	public void setLabelItem(LabelTags labelItem) {
		if (labelTags == null) {
			labelTags = new ArrayList<LabelTags>();
		}
		labelTags.clear();
		labelTags.add(labelItem);
		notifyDataSetChanged();
	}

	public void addLabelItem(LabelTags labelItem) {
		if (labelTags == null) {
			labelTags = new ArrayList<LabelTags>();
		}
		labelTags.add(labelItem);
		notifyDataSetChanged();
	}

	/**
	 * Stores the given list as is, without copying; a null is later replaced only by the methods
	 * that reinitialise the field.
	 */
	public LabelExpandableAdapter(Context context,
			ArrayList<LabelTags> labelTags) {
		super();
		this.context = context;
		this.labelTags = labelTags;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return labelTags.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return labelTags.get(groupPosition).getLabels().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return labelTags.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return labelTags.get(groupPosition).getLabels().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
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
			convertView = inflater.inflate(R.layout.label_select_group_item,
					null);
			holder = new GroupHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.label_group_title);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		LabelTags labelTags = (LabelTags) getGroup(groupPosition);
		// The group title comes from the category enum's getTitle.
		holder.title.setText(labelTags.getGroupCat().getTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.label_select_child_item,
					null);
			holder = new ChildHolder();
			holder.childTitle = (TextView) convertView
					.findViewById(R.id.label_child_title);
			holder.select = (ImageView) convertView
					.findViewById(R.id.label_child_select);
			holder.create = (TextView) convertView
					.findViewById(R.id.label_child_create);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		LabelTags tags = (LabelTags) getGroup(groupPosition);
		PostLabel label = (PostLabel) getChild(groupPosition, childPosition);
		holder.childTitle.setText(label.getTname());
		// Both controls carry the PostLabel as their tag, so listeners can read which label was
		// tapped.
		holder.select.setTag(label);
		holder.create.setTag(label);

		// used, hot and search groups hide create and show the select mark according to
		// label.isSelect(); create groups show only the create control. Each branch sets both
		// visibilities because a recycled child view may come from a group of the other kind.
		switch (tags.getGroupCat()) {
		case used:
		case hot:
		case search:
			holder.create.setVisibility(View.GONE);
			holder.select.setVisibility(label.isSelect() ? View.VISIBLE
					: View.GONE);
			break;
		case create:
			holder.select.setVisibility(View.GONE);
			holder.create.setVisibility(View.VISIBLE);
			break;
		}
		// Attached only when set; a recycled view keeps whatever listener it already had.
		if (createListener != null)
			holder.create.setOnClickListener(createListener);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable, so child clicks reach the list's child click listener.
		return true;
	}

	private class GroupHolder {
		TextView title;
	}

	private class ChildHolder {
		TextView childTitle;
		ImageView select;
		TextView create;
	}

	public void clear() {
		if (labelTags == null) {
			labelTags = new ArrayList<LabelTags>();
		}
		labelTags.clear();
		notifyDataSetChanged();
	}

	/**
	 * Relies on LabelTags.equals: an existing equal group is overwritten in place and keeps its
	 * position; otherwise the label goes last. A group whose category is not one of the four
	 * listed is ignored but still triggers a redraw.
	 */
	public void initLabel(LabelTags label) {
		if (labelTags == null) {
			labelTags = new ArrayList<LabelTags>();
		}
		switch (label.getGroupCat()) {
		case used:
		case hot:
		case search:
		case create:
			if (labelTags.contains(label)) {
				labelTags.set(labelTags.indexOf(label), label);
			} else
				labelTags.add(label);
			break;
		}
		notifyDataSetChanged();
	}

}
