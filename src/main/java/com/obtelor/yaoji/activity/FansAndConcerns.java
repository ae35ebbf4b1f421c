/*
 * Shows two tabs, one for followers and one for followed users of the author named by the
 * "author_id" extra, each backed by a FansAndConcernsPager inside a ViewPager. Every onResume
 * rebuilds the pagers, the adapter and the tab row, then selects the first tab. The tabs and the
 * pager stay in step in both directions: a tab tap moves the pager, and a swipe selects the tab
 * through the page-change listener. titleChildSelect updates the tab colors and the screen title,
 * then calls show on the chosen pager.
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
import com.obtelor.yaoji.homePager.FansAndConcernsPager;

import java.util.ArrayList;

public class FansAndConcerns extends Base {

    private ArrayList<BasePager> pagers;
    private LinearLayout userRelationView;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private LayoutInflater mInflater;
    private String authorID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fans_and_concerns);
        authorID = getIntent().getStringExtra("author_id");
        userRelationView = (LinearLayout) findViewById(R.id.fans_and_concerns_view);
        mPager = (ViewPager) findViewById(R.id.fans_and_concerns_pager);
        mInflater = getLayoutInflater();
        setTopBack(buttonListener);
        pagers = new ArrayList<BasePager>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the rebuild happens here, returning to this screen resets it to the first tab
        // with new pager views.
        uploadRefresh();
    }

    private void uploadRefresh() {
        pagers.clear();
        // Removes the old tabs before initPageView adds new ones; without this, each resume would
        // append another pair of tabs.
        userRelationView.removeAllViews();
        initPageView();
        titleChildSelect(0);
    }

    private TextView initTitleItem(String str) {
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.yj_gray3));
        textView.setTextSize(16);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 5, 0, 5);
        textView.setMaxEms(5);
        textView.setMinEms(5);
        textView.setBackgroundResource(R.drawable.select_transparent_purple_selector);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 0, 10);
        textView.setLayoutParams(params);
        textView.setText(str);
        return textView;
    }

    private class TopTitleOnClickListener implements View.OnClickListener {

        private int index = 0;

        private TopTitleOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            titleChildSelect(index);
            // When this changes the page, onPageSelected runs titleChildSelect a second time for
            // the same index.
            mPager.setCurrentItem(index);
        }
    }

    /**
     * index must be a valid tab. setSelected drives the selector background, and the chosen tab's
     * text turns white.
     */
    private void titleChildSelect(int index) {
        int count = userRelationView.getChildCount();
        for (int topTitleIndex = 0; topTitleIndex < count; topTitleIndex++) {
            userRelationView.getChildAt(topTitleIndex).setSelected(false);
            TextView childAt = (TextView) userRelationView.getChildAt(topTitleIndex);
            childAt.setTextColor(getResources().getColor(R.color.yj_gray3));
        }

        userRelationView.getChildAt(index).setSelected(true);
        ((TextView) userRelationView.getChildAt(index)).setTextColor(getResources().getColor(R.color.white));
        setTopTitle(pagers.get(index).getTitleRid());

        pagers.get(index).show();
    }

    private void initPageView() {
        // Replaces the list, so both pagers are new objects on every rebuild. Index 0 is the
        // followers page and index 1 the followed page, matching the tab order.
        pagers = new ArrayList<BasePager>();
        pagers.add(new FansAndConcernsPager(this, mInflater.inflate(R.layout.fans_and_concerns_pager_item, null), R.string.you_fans, authorID));
        pagers.add(new FansAndConcernsPager(this, mInflater.inflate(R.layout.fans_and_concerns_pager_item, null), R.string.you_concerns, authorID));

        mPagerAdapter = new MainPagerAdapter();
        mPager.setAdapter(mPagerAdapter);
        // ViewPager raises any limit below 1 to 1, so the neighboring page is still kept.
        mPager.setOffscreenPageLimit(0);
        mPager.setOnPageChangeListener(pageChangeListener);

        int size = pagers.size();
        for (int i = 0; i < size; i++) {
            // Tab labels come from each pager's title resource, so tab i always matches page i.
            userRelationView.addView(initTitleItem(getString(pagers.get(i).getTitleRid())));
            userRelationView.getChildAt(i).setOnClickListener(new TopTitleOnClickListener(i));
        }
    }

    /**
     * 为ViewPager增加适配器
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

        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the pager's own container view as the page object, which is why
            // isViewFromObject compares by identity.
            View view = pagers.get(position).getContainer();
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and re-create every page on a data change
            // instead of keeping the old views.
            return PagerAdapter.POSITION_NONE;
        }
    };

    final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            titleChildSelect(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back_view:
                    finish();
                    break;
            }
        }
    };
}
