/*
 * Supplies one centered, single-line TextView per TopicCategory for DragGrid and reorders the
 * backing list when DragGrid calls exchange during a drag. setCategories keeps the caller's list
 * by reference, so exchange changes that same list. getChannnelLst returns it, with the new order,
 * to whoever saves it.
 */
package com.obtelor.yaoji.CustomView.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelor.yaoji.domain.TopicCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动排序的分类格子(DragGrid)的适配器。setVisible(false) 时最后一项留空，等移动动画结束再显示。
 */
public class DragAdapter extends BaseAdapter {

	private Context context;
	private List<TopicCategory> channelList = new ArrayList<TopicCategory>();
	private boolean isVisible = true;

	public DragAdapter(Context context) {
		this.context = context;
	}

	public void setCategories(ArrayList<TopicCategory> categories) {
		channelList = categories;
		notifyDataSetChanged();
	}

	public List<TopicCategory> getChannnelLst() {
		return channelList;
	}

	/**
	 * Does not call notifyDataSetChanged, so the change appears on the next refresh or getView.
	 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	/**
	 * 把 dragPosition 的分类移到 dropPosition
	 */
	public void exchange(int dragPosition, int dropPosition) {
		// Remove followed by insert shifts the items in between by one rather than swapping two
		// items: moving 0 to 2 in [A,B,C] gives [B,C,A]. Both positions must lie within 0..size-1.
		TopicCategory dragItem = channelList.remove(dragPosition);
		channelList.add(dropPosition, dragItem);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public Object getItem(int position) {
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on every recycled view having come from this method; the view is built
		// once, and only its text and visibility change on reuse.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			view.setGravity(Gravity.CENTER);
			view.setSingleLine(true);
		}
		view.setText(channelList.get(position).getFname());
		// Visibility is set on every call because a recycled view may still be INVISIBLE from an
		// earlier position.
		view.setVisibility(!isVisible && position == channelList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
		return view;
	}

}
