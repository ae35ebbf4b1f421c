/*
 * A carousel fragment that builds its own view: a ViewPager filling a frame, with a row of
 * indicator dots at the bottom right. setData supplies the page ImageViews, the data list and a
 * click listener. In cycle mode, itemPosition maps pages to data indexes, and
 * onPageScrollStateChanged jumps silently from an end copy to its real page. Auto-play uses one
 * handler message, which nextWheel reschedules on every setting change and page change. setData
 * and setIndicatorCenter need onCreateView to have run, and setCycle must come before setData.
 */
package com.obtelor.yaoji.carousel_figure;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图 Fragment(布局里以 &lt;fragment&gt; 声明)。setData 的 views 在循环时首尾各多一张：
 * 数据 a,b,c 对应 views c,a,b,c,a；翻到首尾的多余页时跳回对应的真实页。setWheel(true) 后每隔
 * setTime 毫秒自动翻页，点击图片回调 SlidesViewListener。
 */
public class SlidesViewPager extends Fragment {

	public interface SlidesViewListener {
		void onViewClick(Object item, int position, View view);
	}

	/**
	 * The what code of the single auto-play message.
	 */
	private static final int WHEEL = 100;

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<?> items = new ArrayList<Object>();
	private SlidesViewListener listener;
	private boolean isCycle = false;
	private boolean isWheel = false;
	/**
	 * Auto-play delay in milliseconds, five seconds unless setTime changes it.
	 */
	private int time = 5000;
	private SlidesViewPagerHandler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		viewPager = new ViewPager(getActivity());
		root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(getActivity());
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
		params.bottomMargin = dp(8);
		params.rightMargin = dp(8);
		root.addView(indicatorLayout, params);
		viewPager.setOnPageChangeListener(pageChangeListener);
		handler = new SlidesViewPagerHandler(new android.os.Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Each message advances one page, but only while auto-play is on and there are at
				// least two pages, then schedules the next. For pages c,a,b,c,a at page 3 the next
				// page is 4, and the idle jump then moves to page 1.
				if (msg.what == WHEEL && isWheel && viewPager != null && imageViews.size() > 1) {
					// The modulo wraps the last page back to 0 when there are no end copies.
					int next = (viewPager.getCurrentItem() + 1) % imageViews.size();
					viewPager.setCurrentItem(next, true);
					nextWheel();
				}
				return true;
			}
		}, getActivity());
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (handler != null) {
			// Drops a pending advance so it cannot fire after the view is gone.
			handler.removeMessages(WHEEL);
		}
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public void setTime(int time) {
		this.time = time;
		// Restarts the countdown with the new delay; before onCreateView the handler is null and
		// nothing is scheduled.
		nextWheel();
	}

	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		nextWheel();
	}

	private void nextWheel() {
		if (handler == null) {
			return;
		}
		// Clearing first keeps at most one advance pending, so repeated calls never stack timers.
		handler.removeMessages(WHEEL);
		if (isWheel) {
			handler.sendEmptyMessageDelayed(WHEEL, time);
		}
	}

	public void setIndicatorCenter() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		indicatorLayout.setLayoutParams(params);
	}

	public void setData(List<ImageView> views, List<?> list, SlidesViewListener listener) {
		this.imageViews = views;
		this.items = list;
		this.listener = listener;
		// One dot per data item, not per page, so the cycle copies add no dots.
		indicatorLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View dot = new View(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
			params.leftMargin = dp(3);
			params.rightMargin = dp(3);
			indicatorLayout.addView(dot, params);
		}
		for (int i = 0; i < views.size(); i++) {
			views.get(i).setOnClickListener(clickListener);
		}
		viewPager.setAdapter(new ViewPagerAdapter());
		// Cycle mode counts only when there are more pages than items; the first real page is then
		// 1, so pages c,a,b,c,a start on a.
		int first = isCycle && views.size() > list.size() ? 1 : 0;
		viewPager.setCurrentItem(first, false);
		// Either starting page maps to data index 0, so the first dot is lit.
		setIndicator(0);
	}

	/**
	 * 页面位置对应的数据位置
	 */
	private int itemPosition(int pagePosition) {
		// An empty list returns 0, which also keeps the modulo below from dividing by zero.
		if (items.isEmpty()) {
			return 0;
		}
		// With items a,b,c and pages c,a,b,c,a, page 0 gives -1 and (-1+3)%3=2, item c; page 4
		// gives 3%3=0, item a. Without cycling the page index is the data index.
		int position = isCycle && imageViews.size() > items.size() ? pagePosition - 1 : pagePosition;
		return (position + items.size()) % items.size();
	}

	private void setIndicator(int selected) {
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			// Builds a new oval each time: white for the selected dot, gray for the rest.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == selected ? Color.WHITE : Color.GRAY);
			indicatorLayout.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null && !items.isEmpty()) {
				// Reports the data item for the current page, so a click on an end copy reports
				// the real item and its index.
				int position = itemPosition(viewPager.getCurrentItem());
				listener.onViewClick(items.get(position), position, v);
			}
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			setIndicator(itemPosition(position));
			// Any page change, by hand or by auto-play, restarts the full delay.
			nextWheel();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// 停在首尾多余页时跳回真实页
			if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && imageViews.size() > items.size() && imageViews.size() > 2) {
				int current = viewPager.getCurrentItem();
				if (current == 0) {
					viewPager.setCurrentItem(imageViews.size() - 2, false);
				} else if (current == imageViews.size() - 1) {
					viewPager.setCurrentItem(1, false);
				}
			}
		}
	};

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Page views come straight from the list, and a view can have only one parent;
			// destroyItem removes it so it can be added again when the page returns.
			ImageView view = imageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
