/*
 * Backs an expandable list of areas whose groups and children are both AreaCity objects, each with
 * a select flag. setCities swaps in the caller's list, and the refreshCities methods rewrite the
 * flags and redraw. The group and child views show a mark image only for selected entries. Counts
 * and objects are read straight from the list, with children taken from each group's getChild()
 * list.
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
import com.obtelor.yaoji.domain.AreaCity;

import java.util.ArrayList;

public class AreaCitySelectAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<AreaCity> cities;
	
	public AreaCitySelectAdapter(Context context) {
		this.context = context;
		cities = new ArrayList<AreaCity>();
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to that list appear after the next redraw.
	 */
	public void setCities(ArrayList<AreaCity> cityAll){
		if (cities==null) {cities = new ArrayList<AreaCity>();}
		cities = cityAll;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Clears the select flag of every group and every child, leaving nothing marked.
	 */
	public void refreshCities(){
		for (int groupPosition = 0; groupPosition < getGroupCount(); groupPosition++) {
			((AreaCity) getGroup(groupPosition)).setSelect(false);
			for (int i = 0; i < getChildrenCount(groupPosition); i++) {
				((AreaCity) getChild(groupPosition, i)).setSelect(false);
			}
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Clears all flags, then marks the given group and the given child in it, so one group and one
	 * child stay selected. For example, (1, 2) leaves only group 1 and its third child marked.
	 */
	public void refreshCities(int groupPosition,int childPosition){
		for (int groupPosi = 0; groupPosi < getGroupCount(); groupPosi++) {
			((AreaCity) getGroup(groupPosi)).setSelect(false);
			for (int i = 0; i < getChildrenCount(groupPosi); i++) {
				((AreaCity) getChild(groupPosi, i)).setSelect(false);
			}
		}
		((AreaCity) getGroup(groupPosition)).setSelect(true);
		((AreaCity) getChild(groupPosition, childPosition)).setSelect(true);;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getGroupCount() {
		return cities.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return cities.get(groupPosition).getChild().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return cities.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return cities.get(groupPosition).getChild().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return getGroup(groupPosition).hashCode();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).hashCode();
	}

	/**
	 * Ids are hashCode values, which the adapter does not promise to keep stable across data
	 * changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			convertView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.area_city_select_group_view, null);
			holder = new GroupHolder();
			holder.nameGroup = (TextView) convertView.findViewById(R.id.area_city_select_group);
			holder.mark = (ImageView) convertView.findViewById(R.id.area_city_select_mark);
			convertView.setTag(holder);
		}else{
			holder = (GroupHolder)convertView.getTag();
		}
		AreaCity groupCity = (AreaCity) getGroup(groupPosition);
		holder.nameGroup.setText(groupCity.getName());
		// INVISIBLE rather than GONE keeps the mark's space, so names line up whether or not a row
		// is selected.
		holder.mark.setVisibility(groupCity.isSelect() ? View.VISIBLE : View.INVISIBLE);
		
		return convertView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {
		ChildHolder holder = null;
		if (convertView == null) {
			convertView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.area_city_select_child_view, null);
			holder = new ChildHolder();
			holder.nameChild = (TextView) convertView.findViewById(R.id.area_city_select_child);
			// The child layout's mark uses the same id, area_city_select_mark, as the group
			// layout's mark.
			holder.locationMark = (ImageView) convertView.findViewById(R.id.area_city_select_mark);
			convertView.setTag(holder);
		}else{
			holder = (ChildHolder)convertView.getTag();
		}
		AreaCity childCity = (AreaCity) getChild(groupPosition, childPosition);
		holder.nameChild.setText(childCity.getName());
		holder.locationMark.setVisibility(childCity.isSelect() ? View.VISIBLE : View.INVISIBLE);
		
		return convertView;
	}

	/**
	 * Every child can be selected, so click events reach child rows.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	private class GroupHolder{
		TextView nameGroup;
		ImageView mark;
		
	}
	
	private class ChildHolder{
		TextView nameChild;
		ImageView locationMark;
	}

}
