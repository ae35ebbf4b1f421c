/*
 * Three-tab screen of the user's released, commented and collected posts, each a pager shown in
 * one ViewPager. Tab clicks and swipes both go through selectTab, which highlights the tab, sets
 * the title, moves the ViewPager and calls show() on that pager. A broadcast receiver registered
 * in onCreate and unregistered in onDestroy forwards an updated collect status to the collect
 * pager.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.MyThemePagerCat;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.pager.BasePager;
import com.obtelor.yaoji.pager.ThemeRelatedCollectPager;
import com.obtelor.yaoji.pager.ThemeRelatedCommentPager;
import com.obtelor.yaoji.pager.ThemeRelatedReleasePager;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

public class ThemeRelatedActivity extends Base {

	private LayoutInflater mInflater;
	private PagerAdapter mPagerAdapter;

	private TopTitleBar topBar;
	private LinearLayout tabLayout;
	private LinearLayout theme_tab_my_release;
	private LinearLayout theme_tab_my_comments;
	private LinearLayout theme_tab_my_collection;

	private ViewPager mViewPager;
	UpdateThemeStatusReceiver receiver;

	/**
	 * Order must match MyThemePagerCat: selectTab uses one position as an index into this list,
	 * into the tab views and into values().
	 */
	private ArrayList<BasePager> pagers = new ArrayList<BasePager>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_related_layout);
		initReceiver();
		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		topBar.setLeftLayoutClickListener(barListener);
		initView();
	}

	private void initView() {
		tabLayout = (LinearLayout) findViewById(R.id.theme_tab_view);
		theme_tab_my_release = (LinearLayout) findViewById(R.id.theme_tab_my_release);
		theme_tab_my_comments = (LinearLayout) findViewById(R.id.theme_tab_my_comments);
		theme_tab_my_collection = (LinearLayout) findViewById(R.id.theme_tab_my_collection);

		mViewPager = (ViewPager) findViewById(R.id.my_fans_pager);
		mInflater = getLayoutInflater();
		
		initTabColumn();
	}

	private void initTabColumn() {
		pagers = new ArrayList<BasePager>();
		pagers.clear();
		pagers.add(new ThemeRelatedReleasePager(this, mInflater.inflate(R.layout.refresh_listview_divider10, null),
				MyThemePagerCat.MY_RELEASE,getImageLoader()));
		pagers.add(new ThemeRelatedCommentPager(this, mInflater.inflate(R.layout.refresh_listview_divider10, null),
				MyThemePagerCat.MY_COMMENT,getImageLoader()));
		pagers.add(new ThemeRelatedCollectPager(this, mInflater.inflate(R.layout.refresh_listview_divider10, null),
				MyThemePagerCat.MY_COLLECT,getImageLoader()));
		mPagerAdapter = new MainPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		// A limit of 2 keeps all three pages attached, so a swipe never rebuilds a pager's view.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(tabPageListener);

		// Selecting tab 0 at startup also triggers the first show() of the release pager.
		selectTab(0);
	}

	private int columnSelectIndex = 0;

	/**
	 * A position from a click or a swipe both land here, so tab highlight, title and page stay in
	 * step.
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View checkView = tabLayout.getChildAt(i);
			boolean ischeck = i == tab_postion;
			checkView.setSelected(ischeck);
		}
		topBar.setTitle(MyThemePagerCat.values()[tab_postion].getRtitle());
		indexCatPager(tab_postion);
	}

	private void indexCatPager(int index) {
		mViewPager.setCurrentItem(index);
		// When the index differs from the current page, setCurrentItem fires onPageSelected, which
		// calls selectTab with the same index, so show() may run twice for one tab click.
		pagers.get(index).show();
	}

	private View.OnClickListener barListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_layout:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Maps the clicked tab view to its category and selects by the category's index rather than by
	 * view position.
	 */
	public void tabThemeOnClick(View v) {
		MyThemePagerCat myThemePagerCat = null;
		switch (v.getId()) {
		case R.id.theme_tab_my_release:
			myThemePagerCat = MyThemePagerCat.MY_RELEASE;
			break;
		case R.id.theme_tab_my_comments:
			myThemePagerCat = MyThemePagerCat.MY_COMMENT;
			break;
		case R.id.theme_tab_my_collection:
			myThemePagerCat = MyThemePagerCat.MY_COLLECT;
			break;
		default:
			break;
		}
		System.out.println("error_refresh-----------eHomeCatListener");
		selectTab(myThemePagerCat.getIndex());
	}

	/**
	 * Page views belong to the pagers: destroyItem only detaches a view, and instantiateItem
	 * attaches the same view again later.
	 */
	class MainPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pagers.get(position).getContainer();
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
			// current views.
			return PagerAdapter.POSITION_NONE;
		}

	}

	private ViewPager.OnPageChangeListener tabPageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int postion) {
			System.out.println("error_refresh-----------pager");
			selectTab(postion);
		}
	};

	private void initReceiver() {

		receiver = new UpdateThemeStatusReceiver();
		IntentFilter statusFilter = new IntentFilter();
		statusFilter.addAction("com.obtelor.yaoji.UPDATE_THEME_COLLECT_STATUS");
		statusFilter.setPriority(367);
		registerReceiver(receiver, statusFilter);

	}

	private class UpdateThemeStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action,
					"com.obtelor.yaoji.UPDATE_THEME_COLLECT_STATUS")) {
				// The post whose collect status changed is handed to the collect pager to reload.
				ThemeDetailInfo basicInfo = (ThemeDetailInfo) intent
						.getSerializableExtra("UPDATE_THEME_COLLECT_STATUS");
				// the collect pager is the third one
				pagers.get(2).reloadData(
						basicInfo);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is swallowed so the screen still closes.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {

		}
	}
}
