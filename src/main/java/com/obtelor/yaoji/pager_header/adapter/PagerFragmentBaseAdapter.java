/*
 * Serves the stored fragments to a ViewPager by position; the page count is the list size.
 */
package com.obtelor.yaoji.pager_header.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obtelor.yaoji.fragment_basic.FragmentBase;

import java.util.ArrayList;

/**
 * ViewPager adapter over a fixed list of fragments, one page each, in list order.
 */
public class PagerFragmentBaseAdapter extends FragmentPagerAdapter {

	/**
	 * Held by reference, not copied, so a change to the list changes the pages, and the pager sees
	 * it only after notifyDataSetChanged.
	 */
	private ArrayList<? extends FragmentBase> fragmentList;

	public PagerFragmentBaseAdapter(FragmentManager fm, ArrayList<? extends FragmentBase> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
		// position yet.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

}
