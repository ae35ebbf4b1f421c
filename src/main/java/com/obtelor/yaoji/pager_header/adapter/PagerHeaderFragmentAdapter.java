/*
 * Narrows PagerFragmentBaseAdapter to ScrollAbleFragment pages; all paging behaviour comes from
 * the base class.
 */
package com.obtelor.yaoji.pager_header.adapter;

import android.support.v4.app.FragmentManager;

import com.obtelor.yaoji.pager_header.ScrollAbleFragment;

import java.util.ArrayList;

/**
 * Pages of a ScrollableLayout screen: the fragments whose lists the layout scrolls.
 */
public class PagerHeaderFragmentAdapter extends PagerFragmentBaseAdapter {

	public PagerHeaderFragmentAdapter(FragmentManager fm, ArrayList<ScrollAbleFragment> fragmentList) {
		super(fm, fragmentList);
	}

}
