/*
 * Shows two pages for the user named by the "author_id" extra, posts and comments, each a
 * PostsAndCommentsPager in a ViewPager under a row of tab labels. Tabs and pages share one index:
 * a tab tap calls titleChildSelect and moves the pager, and a page change calls titleChildSelect
 * again and show() on that page. initPageView must build the pagers and tabs before the first
 * titleChildSelect(0) and show() in onCreate.
 */
package com.obtelor.yaoji.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.homePager.BasePager;
import com.obtelor.yaoji.homePager.PostsAndCommentsPager;

import java.util.ArrayList;

public class PostsAndComments extends Base {

    private String keyUserId;
    private LinearLayout userRelationView;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private ArrayList<BasePager> pagers;
    private LayoutInflater mInflater;
    final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Swipes reach here as well, so the tab highlight and top title follow the page, and
            // show() runs on each page change.
            titleChildSelect(position);
            BasePager p = pagers.get(position);
            p.show();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.posts_and_comments);
        keyUserId = getIntent().getStringExtra("author_id");
        setTopBack(buttonListener);
        userRelationView = (LinearLayout) findViewById(R.id.posts_and_comments_view);
        mPager = (ViewPager) findViewById(R.id.posts_and_comments_pager);
        mInflater = getLayoutInflater();
        pagers = new ArrayList<BasePager>();
        initPageView();
        titleChildSelect(0);
        // ViewPager does not fire onPageSelected for its initial page, so page 0 is shown here
        // explicitly.
        pagers.get(0).show();
    }

    private TextView initTitleItem(String s) {
        TextView item = new TextView(this);
        item.setTextColor(getResources().getColor(R.color.yj_gray3));
        item.setTextSize(15);
        item.setSingleLine(true);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, 5, 0, 5);
        // Equal min and max ems fix every tab at a width of 5 ems, with the title kept to a single
        // line.
        item.setMaxEms(5);
        item.setMinEms(5);
        item.setBackgroundResource(R.drawable.select_transparent_purple_selector);
        LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LP.setMargins(10, 10, 0, 10);
        item.setLayoutParams(LP);
        item.setText(s);
        return item;
    }

    /**
     * Resets every tab to unselected gray text, then selects and whitens the one at index and puts
     * its pager's title in the top bar; index must be a valid tab, 0 or 1 here.
     */
    private void titleChildSelect(int index) {
        int childCount = userRelationView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            userRelationView.getChildAt(i).setSelected(false);
            ((TextView) userRelationView.getChildAt(i)).setTextColor(getResources().getColor(R.color.yj_gray3));
        }
        userRelationView.getChildAt(index).setSelected(true);
        ((TextView) userRelationView.getChildAt(index)).setTextColor(getResources().getColor(R.color.white));
        setTopTitle(pagers.get(index).getTitleName());

    }

    private void initPageView() {
        pagers = new ArrayList<BasePager>();
        pagers.add(new PostsAndCommentsPager(this, mInflater.inflate(R.layout.posts_and_comments_pager_item, null), getString(R.string.you_posts), true, keyUserId,
                initScreenW()));
        pagers.add(new PostsAndCommentsPager(this, mInflater.inflate(R.layout.posts_and_comments_pager_item, null), getString(R.string.you_comments), false, keyUserId,
                initScreenW()));
        mPagerAdapter = new MainPagerAdapter();
        mPager.setAdapter(mPagerAdapter);
        // ViewPager raises limits below 1 to 1, so with two pages both stay attached.
        mPager.setOffscreenPageLimit(0);
        mPager.setOnPageChangeListener(pageChangeListener);
        int size = pagers.size();
        // Tabs are added in pager order, so child i of the tab row always matches pager i.
        for (int i = 0; i < size; i++) {
            userRelationView.addView(initTitleItem(pagers.get(i).getTitleName()));
            userRelationView.getChildAt(i).setOnClickListener(new TopTitleOnClickListener(i));
        }

    }

    private class TopTitleOnClickListener implements View.OnClickListener {

        private int index = 0;

        private TopTitleOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            titleChildSelect(index);
            // Moving to another page also fires onPageSelected, which repeats the highlight and
            // calls show(); tapping the current tab only re-highlights.
            mPager.setCurrentItem(index);
        }
    }

    class MainPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pagers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and re-create each page view.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BasePager basePager = pagers.get(position);
            // Each pager owns one view, which is added to the container and returned as its own
            // key; isViewFromObject matches it by identity and destroyItem removes it.
            View v = basePager.getContainer();
            container.addView(v);
            return v;
        }
    }
}
