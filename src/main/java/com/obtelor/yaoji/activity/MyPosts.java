/*
 * Shows the user's posts and comments on two tabs of a ViewPager, each a MyPostsOrMyCommentsPager
 * built from one layout and told apart by a boolean flag. Setup is put off to onResume: the first
 * resume builds the pages and tabs, and every resume refreshes the page currently shown. Unlike
 * the other tab screens here, titleChildSelect only updates the tabs and the top title. show() is
 * called from initPageView for the first page and from onPageSelected for later page changes.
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
import com.obtelor.yaoji.homePager.MyPostsOrMyCommentsPager;

import java.util.ArrayList;

/**
 * 我的帖子
 */
public class MyPosts extends Base {
    private ViewPager mPager;
    private LinearLayout catTitleView;
    private LayoutInflater mInflater;
    private PagerAdapter mPagerAdapter;
    private ArrayList<BasePager> pagers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_posts_layout);

        // 获取分类栏容器
        catTitleView = (LinearLayout) findViewById(R.id.my_posts_and_my_comments_view);
        // 获取页面容器
        mPager = (ViewPager) findViewById(R.id.my_posts_and_my_comments_pager);
        mInflater = getLayoutInflater();
        // Pages are not built here; onResume builds them on first display.
        setTopBack(buttonListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 初始化页面
        if (pagers == null || pagers.isEmpty()) {
            initPageView();
        }
        // 刷新页面数据
        if (pagers != null && !pagers.isEmpty()) {
            // The current ViewPager index selects the pager to refresh. On the first resume, page
            // 0 therefore gets show() inside initPageView and then refresh().
            pagers.get(mPager.getCurrentItem()).refresh();
        }
    }

    /**
     * Builds one unselected tab: gray single-line text at size 15 and a fixed width of 5 ems, with
     * pixel padding and margins.
     */
    private TextView initTitleItem(String titleText) {
        TextView titleView = new TextView(this);
        titleView.setTextColor(getResources().getColor(R.color.yj_gray3));
        titleView.setTextSize(15);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 5, 0, 5);
        titleView.setMaxEms(5);
        titleView.setMinEms(5);
        titleView.setBackgroundResource(R.drawable.select_transparent_purple_selector);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 0, 10);
        titleView.setLayoutParams(lp);
        titleView.setText(titleText);
        return titleView;
    }

    private void initPageView() {
        pagers = new ArrayList<BasePager>();

        // Both pages get the screen width from initScreenW; the first is created with true and the
        // second with false.
        pagers.add(new MyPostsOrMyCommentsPager(this, mInflater.inflate(R.layout.posts_and_comments_pager_item, null),
                getString(R.string.i_posted_posts), true, initScreenW()));
        pagers.add(new MyPostsOrMyCommentsPager(this, mInflater.inflate(R.layout.posts_and_comments_pager_item, null),
                getString(R.string.my_comments), false, initScreenW()));

        mPagerAdapter = new MainPagerAdapter();

        mPager.setAdapter(mPagerAdapter);
        // ViewPager raises any limit below 1 to 1, so one neighbouring page stays attached.
        mPager.setOffscreenPageLimit(0);
        mPager.setOnPageChangeListener(pageChangeListener);

        // Tab i is child i and stands for pager i, so the click listeners and titleChildSelect
        // share one index.
        int size = pagers.size();
        for (int i = 0; i < size; i++) {
            TextView titleView = initTitleItem(pagers.get(i).getTitleName());
            catTitleView.addView(titleView);
            catTitleView.getChildAt(i).setOnClickListener(new TopTitleOnClickListener(i));
        }
        this.titleChildSelect(0);
        // No page-selected event fires for the first page when the adapter is set, so the first
        // page's show() has to be called here.
        pagers.get(0).show();
    }

    private class TopTitleOnClickListener implements View.OnClickListener {
        private int index = 0;

        private TopTitleOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            MyPosts.this.titleChildSelect(index);
            // Moving to another page fires onPageSelected, which calls show(). Tapping the tab
            // that is already current only re-highlights it and calls no show().
            mPager.setCurrentItem(index);
        }
    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 切换题目栏子控件的选中状态
     *
     * @param cutIndex
     *            当前显示
     */
    private void titleChildSelect(int cutIndex) {
        // All tabs are reset before one is highlighted. cutIndex must exist both in the tab row
        // and in pagers.
        int childCount = catTitleView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            catTitleView.getChildAt(i).setSelected(false);
            ((TextView) catTitleView.getChildAt(i)).setTextColor(getResources().getColor(R.color.yj_gray3));
        }
        catTitleView.getChildAt(cutIndex).setSelected(true);
        ((TextView) catTitleView.getChildAt(cutIndex)).setTextColor(getResources().getColor(R.color.white));
        // 设置标题
        setTopTitle(pagers.get(cutIndex).getTitleName());
    }

    final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Tab highlighting and show() both happen here, so swipes and tab taps that change the
            // page load the new page the same way.
            MyPosts.this.titleChildSelect(position);
            pagers.get(position).show();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Each page is the pager's own prebuilt container view, so isViewFromObject is an identity
     * comparison.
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
            // Detaching keeps the view in its pager, so instantiateItem can add it again later.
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
            // POSITION_NONE makes ViewPager rebuild every page whenever notifyDataSetChanged is
            // called.
            return POSITION_NONE;
        }
    };

}
