/*
 * Keeps a Context and items in insertion order. getMenuItems returns the live list, not a copy,
 * and getMenuItem throws IndexOutOfBoundsException for an index outside it.
 */
package com.obtelor.yaoji.custom_view.silde_list;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons one row of a SwipeMenuListView shows when swiped, in the order they were added.
 */
public class SwipeMenu {

	private Context mContext;
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

	public SwipeMenuItem getMenuItem(int index) {
		return mItems.get(index);
	}

}
