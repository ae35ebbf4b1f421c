/*
 * Shows two fan lists for one profile in a two-page ViewPager with matching tab headers, one page
 * for each of the FansType constants concerned_user and user_concerned. onCreate reads prof_id and
 * the usercat flag, stores that flag on both enum constants, then initView and initTabColumn build
 * the tabs and the two ConcernedFansPager pages. Tab taps (tabOnClick) and swipes (onPageSelected)
 * both go through selectTab. selectTab highlights the tab, sets the title from the tab's FansType,
 * moves the pager and calls show() on that page. The enum constants are process-wide, so the
 * category is set again in onResume. Both pages unregister their receivers in onDestroy.
 */
package com.obtelor.yaoji.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.FansType;
import com.obtelor.yaoji.pager.BasePager;
import com.obtelor.yaoji.pager.ConcernedFansPager;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

public class ConcernedFansActivity extends Base{

    private TopTitleBar topBar;
    private String prof_id;
    private boolean userCat;

    private FansType concerned_user;//关注他的粉丝
    private FansType user_concerned;//他关注的粉丝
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.concerned_fans_layout);
        prof_id = getIntent().getStringExtra("prof_id");
        // userCat starts false, so it stays false when the extra is absent.
        userCat = getIntent().getBooleanExtra("usercat", userCat);
        // These are enum constants, so setCategory changes state that every other user of them in
        // the process also sees.
        concerned_user = FansType.concerned_user;
        user_concerned = FansType.user_concerned;
        concerned_user.setCategory(userCat);
        user_concerned.setCategory(userCat);
        topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
        topBar.setLeftLayoutClickListener(barListener);
        initView();
    }

    private LinearLayout tabLayout,fans_tab_concerned_user,fans_tab_user_concerned;
    private TextView fans_tab_concerned_user_title,fans_tab_user_concerned_title;
    private LayoutInflater mInflater;

    private void initView() {
        tabLayout = (LinearLayout) findViewById(R.id.concerned_fans_cat_title_view);
        fans_tab_concerned_user = (LinearLayout) findViewById(R.id.fans_tab_concerned_user);
        fans_tab_user_concerned = (LinearLayout) findViewById(R.id.fans_tab_user_concerned);
        fans_tab_concerned_user_title = (TextView) findViewById(R.id.fans_tab_concerned_user_title);
        fans_tab_user_concerned_title = (TextView) findViewById(R.id.fans_tab_user_concerned_title);
        // Each tab carries its FansType as its tag; selectTab reads the tag back to set the title
        // bar text.
        fans_tab_concerned_user.setTag(concerned_user);
        fans_tab_user_concerned.setTag(user_concerned);
        fans_tab_concerned_user_title.setText(concerned_user.getRtitle());
        fans_tab_user_concerned_title.setText(user_concerned.getRtitle());

        mViewPager = (ViewPager) findViewById(R.id.my_fans_pager);
        mInflater = getLayoutInflater();

        initTabColumn();

    }

    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;

    private void initTabColumn() {
        // Page order matters: selectTab uses the same index for the tabLayout child and the page,
        // and tabOnClick passes fans.getIndex(), so index 0 must be concerned_user and index 1
        // user_concerned.
        pagers = new ArrayList<BasePager>();
        pagers.clear();
        // Each page gets its own inflated list view and the profile id, and loads for its own
        // FansType.
        pagers.add(new ConcernedFansPager(this, mInflater.inflate(R.layout.base_refresh_listview_divider1, null), concerned_user, getImageLoader(),prof_id));
        pagers.add(new ConcernedFansPager(this, mInflater.inflate(R.layout.base_refresh_listview_divider1, null), user_concerned, getImageLoader(),prof_id));
        mPagerAdapter = new MainPagerAdapter();

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setOnPageChangeListener(tabPageListener);
        // Called directly so that the first tab is highlighted and its page shown as soon as the
        // screen opens.
        selectTab(0);
    }

    private ArrayList<BasePager> pagers = new ArrayList<BasePager>();
    /**
     * The swipe path; it reaches the same selectTab as a tab tap.
     */
    private ViewPager.OnPageChangeListener tabPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            System.out.println("error_refresh-----------pager");
            selectTab(arg0);
        }
    };
    private int columnSelectIndex = 0;
    
    /**
     * Selects exactly one tabLayout child, the one at tab_postion. This relies on the tab children
     * being in the same order as the pages.
     */
    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected((i == tab_postion));
        }
        FansType ecHome = (FansType) tabLayout.getChildAt(tab_postion).getTag();
        topBar.setTitle(ecHome.getRtitle());
        indexCatPager(tab_postion);
    }

    /** 切换并刷新对应页面 */
    private void indexCatPager(int index) {
        // show() runs on every selection, including going back to a page already loaded, so the
        // chosen page is shown again each time.
        mViewPager.setCurrentItem(index);
        pagers.get(index).show();
    }
    
    public void tabOnClick(View v) {
        FansType fans = null;
        switch (v.getId()) {
            case R.id.fans_tab_concerned_user:
                fans = concerned_user;
                break;
            case R.id.fans_tab_user_concerned:
                fans = user_concerned;
                break;
            default:
                break;
        }
        System.out.println("error_refresh-----------eHomeCatListener");
        // Maps the tapped tab to its FansType and then to a page index.
        selectTab(fans.getIndex());
    }


    /**
     * Each page's container view serves as the page key, so isViewFromObject compares identity,
     * instantiateItem adds that same view and destroyItem removes it.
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
            // POSITION_NONE makes the ViewPager rebuild every page whenever notifyDataSetChanged
            // is called.
            return POSITION_NONE;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Another screen may have changed the shared enum category, so apply this screen's again.
        concerned_user.setCategory(userCat);
        user_concerned.setCategory(userCat);
    }

    @Override
    protected void onDestroy() {
        // Exactly two pages exist, and each one unregisters its own receiver before the activity
        // is torn down.
        pagers.get(0).unregisterReceiver();
        pagers.get(1).unregisterReceiver();
        super.onDestroy();
    }

}
