/*
 * Shows a tab strip and a ViewPager of EntranceFound_Ranking_FragmentItem pages for one ranking
 * group. onAttach takes the image loader and screen size from the host
 * EntranceFound_RankingFragmentHinge, and onCreateView reads the group from the "ranking_cat"
 * argument. initView finds the tab row and the pager among the activity's views and calls
 * initFragmentPager. That method adds one tab and one page per category, with a fixed first three
 * and a tail that depends on the group. Tab taps and page swipes both end in settingTabView, which
 * colors the current tab purple and the rest black.
 */
package com.obtelor.yaoji.pager_header.custom_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.RankingCategory;
import com.obtelor.yaoji.domain.Enum.RankingGroupCategory;
import com.obtelor.yaoji.fragment_basic.FragmentBase;
import com.obtelor.yaoji.pager_header.adapter.PagerFragmentBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.Callback;

@SuppressWarnings("deprecation")
public class EntranceFound_Ranking_FragmentContainer extends FragmentBase{
    private RankingGroupCategory rankingCat = RankingGroupCategory.monthly;
    private TextView tab_charm,tab_regal,tab_fans,tab_grading,tab_praise;
    private LinearLayout rankingTabLayout;
    private ViewPager viewPager;
    private ImageLoader imageLoader;
    private int screenW;
    private float screenMetrics;
    private int pictureW;
    /**
     * Shared callback handed to every page item.
     */
    private Callback<Boolean> endListener = new Callback<Boolean>() {
        @Override
        public void call(Boolean... values) {
            if(values[0]){
            }
        }
    };

    public EntranceFound_Ranking_FragmentContainer() {

    }

    @Override
    protected void fragmentBroadcastReceiver(Context context, Intent intent) {

    }

    /**
     * Example: screenW 1080 and screenMetrics 3 give pictureW 1080 - 60 = 1020.
     */
    public EntranceFound_Ranking_FragmentContainer(RankingGroupCategory cat, ImageLoader imageLoader, int screenW, float screenMetrics) {
        rankingCat = cat;
        this.imageLoader = imageLoader;
        this.screenW = screenW;
        this.screenMetrics = screenMetrics;
        pictureW = (int)(screenW - 20 * screenMetrics);
    }

    /**
     * Sets no arguments; the hinge creates this class through showFragment, which supplies
     * "ranking_cat".
     */
    public static EntranceFound_Ranking_FragmentContainer newInstance(RankingGroupCategory cat, ImageLoader imageLoader, int screenW, float screenMetrics){
        EntranceFound_Ranking_FragmentContainer fragment = new EntranceFound_Ranking_FragmentContainer(cat, imageLoader, screenW, screenMetrics);
        return fragment ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The argument overrides any group set by the constructor.
        rankingCat = (RankingGroupCategory)getArguments().getSerializable("ranking_cat");

        return inflater.inflate(R.layout.entrancefound_ranking_fragmentcontainer,container,false);
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host activity to be EntranceFound_RankingFragmentHinge; its values
        // replace those from the constructor.
        EntranceFound_RankingFragmentHinge hinge = (EntranceFound_RankingFragmentHinge)getActivity();
        imageLoader = hinge.getImageLoader();
        screenW = hinge.initScreenW();
        screenMetrics = hinge.initMetrics();
        super.onAttach(activity);
    }

    @Override
    protected void initView() {
        // These views are looked up in the activity, not in this fragment's own view, so the first
        // matching id in the activity's hierarchy is used.
        rankingTabLayout = (LinearLayout)getActivity().findViewById(R.id.ranking_tab_layout);
        viewPager = (ViewPager)getActivity().findViewById(R.id.mViewPager);

        initFragmentPager();
    }

    private TextView titleIitemView(RankingCategory category, int index){
        TextView textView = new TextView(getActivity());
        // Weight 1 makes the tabs share the row's width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1f);
        textView.setLayoutParams(params);
        textView.setSingleLine(true);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setTextSize(17f);
        textView.setGravity(Gravity.CENTER);
        textView.setTag(category);
        textView.setText(getString(category.getRtitle()));
        textView.setOnClickListener(new TitleListener(category, index));

        return textView;
    }

    @Override
    protected void setUpView() {

    }

    /**
     * Pages in tab order, so page position i matches tab child i.
     */
    final ArrayList<FragmentBase> fragmentList = new ArrayList<>();
    public void initFragmentPager(){

        // Clears any earlier tabs before the new ones are added.
        rankingTabLayout.removeAllViews();

        rankingTabLayout.addView(titleIitemView(RankingCategory.charm, 0));
        fragmentList.add(EntranceFound_Ranking_FragmentItem.newInstance(rankingCat, RankingCategory.charm, imageLoader, screenW, screenMetrics, endListener));

        rankingTabLayout.addView(titleIitemView(RankingCategory.regal, 1));
        fragmentList.add(EntranceFound_Ranking_FragmentItem.newInstance(rankingCat, RankingCategory.regal, imageLoader, screenW, screenMetrics, endListener));

        rankingTabLayout.addView(titleIitemView(RankingCategory.fans, 2));
        fragmentList.add(EntranceFound_Ranking_FragmentItem.newInstance(rankingCat, RankingCategory.fans, imageLoader, screenW, screenMetrics, endListener));

        // Monthly ends with grading then praise, five tabs at indexes 0 to 4; total ends with
        // praise alone, four tabs at 0 to 3.
        switch (rankingCat){
            case total:
                rankingTabLayout.addView(titleIitemView(RankingCategory.praise, 3));
                fragmentList.add(EntranceFound_Ranking_FragmentItem.newInstance(rankingCat, RankingCategory.praise, imageLoader, screenW, screenMetrics, endListener));
                break;
            case monthly:
                rankingTabLayout.addView(titleIitemView(RankingCategory.grading, 3));
                fragmentList.add(EntranceFound_Ranking_FragmentItem.newInstance(rankingCat, RankingCategory.grading, imageLoader, screenW, screenMetrics, endListener));

                rankingTabLayout.addView(titleIitemView(RankingCategory.praise, 4));
                fragmentList.add(EntranceFound_Ranking_FragmentItem.newInstance(rankingCat, RankingCategory.praise, imageLoader, screenW, screenMetrics, endListener));
                break;
            default: break;

        }


        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new PagerFragmentBaseAdapter(getChildFragmentManager(), fragmentList));


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected", "page:" + position);
                settingTabView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // A limit of five covers every page here, so the pager keeps all of them alive instead of
        // rebuilding them while the user switches.
        viewPager.setOffscreenPageLimit(5);

        viewPager.setCurrentItem(0);

        // Colors the first tab directly, so it is highlighted even without a page-change callback.
        settingTabView(0);

    }



    private class TitleListener implements View.OnClickListener{
        RankingCategory category;
        int index;

        public TitleListener(RankingCategory category, int index) {
            this.category = category;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The tab is colored first; when the pager then reports the same index, settingTabView
            // returns at once.
            settingTabView(index);
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Starts at -1, so the first settingTabView call always recolors.
     */
    private int oldCategory = -1;
    private RankingCategory category = RankingCategory.charm;

    @Override
    public void refreshData(Object o) {

    }

    @Override
    public void clean(Object o) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Example: index 2 turns tab 2 purple and the others black, and a second call with 2 returns
     * without redrawing.
     */
    private void settingTabView(int index){
        if(index != oldCategory){
            oldCategory = index;

        }else {
            return;
        }
        View child;
        // Each child is cast to TextView, which holds because initFragmentPager adds only
        // TextViews to this row.
        for(int i = 0; i < rankingTabLayout.getChildCount(); i++){
            child = rankingTabLayout.getChildAt(i);
            ((TextView)child).setTextColor(getResources().getColor(i == index ? R.color.purple:R.color.black));
        }
    }
}
