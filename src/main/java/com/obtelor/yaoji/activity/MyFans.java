/*
 * Shows a two-tab screen. onCreate builds two MyFansPager pages that share one layout and differ
 * by title resource, and a ViewPager shows their prebuilt container views. A row of TextView tabs
 * is built from the same pagers list. Tab taps and page swipes both go through titleChildSelect,
 * which highlights one tab, sets the top title from that pager and calls its show(). The pagers
 * list is read by the adapter and by both listeners, so it must be filled before the adapter is
 * set and before the first titleChildSelect call.
 */
package com.obtelor.yaoji.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.homePager.BasePager;
import com.obtelor.yaoji.homePager.MyFansPager;

import java.util.ArrayList;

/**
 * 我的粉丝页面
 */
public class MyFans extends Base {
    private ViewPager mPager;
    private LinearLayout catTitleView;
    private LayoutInflater mInflater;
    private PagerAdapter mPagerAdapter;
    private ArrayList<BasePager> pagers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fans_layout);

        setTopBack(buttonListener);

        // 获取分类栏容器
        catTitleView = (LinearLayout) findViewById(R.id.my_fans_cat_title_view);
        // 获取页面容器
        mPager = (ViewPager) findViewById(R.id.my_fans_pager);
        mInflater = getLayoutInflater();
        setTopBack(buttonListener);
        pagers = new ArrayList<BasePager>();
        initPageView();
        // Must run after initPageView, because it reads both the tab children and the pagers list.
        // Index 0 matches the page ViewPager shows first.
        titleChildSelect(0);
    }

    /**
     * Builds one tab in its unselected look: gray text at size 16 (sp), fixed at 5 ems wide, with
     * pixel padding and margins. The text is looked up from the string resource id taken from a
     * pager.
     */
    private TextView initTitleItem(int titleText) {
        TextView titleView = new TextView(this);
        titleView.setTextColor(getResources().getColor(R.color.yj_gray3));
        titleView.setTextSize(16);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 5, 0, 5);
        titleView.setMaxEms(5);
        titleView.setMinEms(5);
        titleView.setBackgroundResource(R.drawable.select_transparent_purple_selector);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 0, 10);
        titleView.setLayoutParams(lp);
        titleView.setText(getString(titleText));
        return titleView;
    }

    /**
     * 分页按钮切换
     *
     * @param cutIndex
     *            当前显示
     */
    private void titleChildSelect(int cutIndex) {
        // Every tab is reset first, so exactly one tab ends up selected. cutIndex must be a valid
        // tab index and a valid pager index; getChildAt returns null past the end, and pagers.get
        // throws.
        int childCount = catTitleView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            catTitleView.getChildAt(i).setSelected(false);
            ((TextView) catTitleView.getChildAt(i)).setTextColor(getResources().getColor(R.color.yj_gray3));
        }

        // The selected state switches the tab's background through the selector drawable set in
        // initTitleItem.
        catTitleView.getChildAt(cutIndex).setSelected(true);
        ((TextView) catTitleView.getChildAt(cutIndex)).setTextColor(getResources().getColor(R.color.white));

        setTopTitle(pagers.get(cutIndex).getTitleRid());
        // show() runs on every selection, including a repeat selection of the tab that is already
        // active.
        pagers.get(cutIndex).show();
    }

    private void initPageView() {
        pagers = new ArrayList<BasePager>();

        // The views are inflated with a null parent, so each view gets its layout params when the
        // adapter adds it to the ViewPager.
        pagers.add(new MyFansPager(this, mInflater.inflate(R.layout.my_fans_pager_item, null), R.string.concerned_me_on));
        pagers.add(new MyFansPager(this, mInflater.inflate(R.layout.my_fans_pager_item, null), R.string.my_concerned));

        mPagerAdapter = new MainPagerAdapter();

        mPager.setAdapter(mPagerAdapter);
        // ViewPager raises any limit below 1 to 1, so the neighbouring page is still kept alive.
        mPager.setOffscreenPageLimit(0);
        mPager.setOnPageChangeListener(pageChangeListener);

        int size = pagers.size();
        // A tab's child index doubles as its page index, so the listeners and titleChildSelect
        // address tab i and pager i by the same number.
        for (int i = 0; i < size; i++) {
            TextView titleView = initTitleItem(pagers.get(i).getTitleRid());
            catTitleView.addView(titleView);
            catTitleView.getChildAt(i).setOnClickListener(new TopTitleOnClickListener(i));
        }
    }

    /**
     * Each instance holds the fixed page index of the tab it is attached to.
     */
    private class TopTitleOnClickListener implements View.OnClickListener {
        private int index = 0;

        private TopTitleOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            MyFans.this.titleChildSelect(index);
            // When the index differs from the current page, ViewPager fires onPageSelected, so
            // titleChildSelect and show() run a second time for the same tab.
            mPager.setCurrentItem(index);
        }
    }

    final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Keeps the tab row and title in step when the user swipes instead of tapping.
            MyFans.this.titleChildSelect(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Serves each pager's single prebuilt container view, using the view itself as the page key,
     * so isViewFromObject is a plain identity check.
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
            // The view is only detached; the pager keeps it, and instantiateItem re-adds that same
            // view when the page comes back.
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
            // POSITION_NONE makes a notifyDataSetChanged call rebuild every page instead of
            // keeping the existing ones.
            return POSITION_NONE;
        }
    };

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
