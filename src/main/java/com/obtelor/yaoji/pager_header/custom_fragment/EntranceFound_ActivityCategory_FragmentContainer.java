/*
 * Builds an event's category screen: a header with cover image, title and a list of top items,
 * three sort tabs, and a ViewPager holding three pages. onAttach takes the event, image loader and
 * screen values from the host activity. initView then looks up the views and builds the pager, and
 * setUpView attaches the listeners, so both rely on the fields that initView fills. The first page
 * reports its top items through haderTopListener, which rebuilds the header list. Tab clicks and
 * page swipes both move the ScrollableLayout helper to the visible page and mark its tab as
 * selected.
 */
package com.obtelor.yaoji.pager_header.custom_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.ThemeRelease;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.SequenceMethod;
import com.obtelor.yaoji.domain.EventsItem;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.fragment_basic.FragmentBase;
import com.obtelor.yaoji.pager_header.ScrollAbleFragment;
import com.obtelor.yaoji.pager_header.adapter.PagerHeaderFragmentAdapter;
import com.obtelor.yaoji.pager_header.custom.ScrollableLayout;
import com.obtelor.yaoji.widget.TopTitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.StringUtils;

public class EntranceFound_ActivityCategory_FragmentContainer extends FragmentBase{
    private IntentFragmentMethod fragmentMethod;
    private TopTitleBar topBar;
    private ImageView finger;
    private ScrollableLayout refreshLinearView;
    private LinearLayout headerListLayout;
    private ImageView topicBg;
    private TextView lastName,latestName,rankingName;
    private ViewPager viewPager;
    private SequenceMethod oldMethod;
    private EventsItem item;
    private ImageLoader imageLoader;
    private int screenW;
    private float screenMetrics;
    private LinearLayout lastView,latestView,rankingView;
    private int pictureW;
    private SequenceMethod method = SequenceMethod.last;
    /**
     * Handed only to the first page. A null or empty list returns early, so the header keeps its
     * earlier items. Otherwise the header is emptied and rebuilt in list order.
     */
    private Callback<ArrayList<ThemeDetailInfo>> haderTopListener = new Callback<ArrayList<ThemeDetailInfo>>() {
        @Override
        public void call(ArrayList<ThemeDetailInfo>...value) {
            if(value[0]==null||value[0].isEmpty())
                return;
            headerListLayout.removeAllViews();
            ArrayList<ThemeDetailInfo> topList = value[0];
            for(int i=0;i<topList.size();i++){
                ThemeDetailInfo detailInfo = topList.get(i);
                // The divider shows on every item except the last; with three items, items 0 and 1
                // get a line and item 2 does not.
                headerListLayout.addView(headerItemView(detailInfo,i!=topList.size()-1));
            }
        }
    };

    public EntranceFound_ActivityCategory_FragmentContainer() {
    }
    public EntranceFound_ActivityCategory_FragmentContainer(EventsItem item,ImageLoader imageLoader,int screenW,float screenMetrics) {
        this.item = item;
        this.imageLoader = imageLoader;
        this.screenW = screenW;
        this.screenMetrics = screenMetrics;
        // Width left after subtracting 20 scaled units, e.g. screenW 1080 and screenMetrics 3.0
        // give 1080 - 60 = 1020.
        pictureW = (int) (screenW-20*screenMetrics);
        method = SequenceMethod.last;
    }

    @Override
    protected void fragmentBroadcastReceiver(Context context, Intent intent) {

    }

    public static EntranceFound_ActivityCategory_FragmentContainer newInstance(EventsItem item,ImageLoader imageLoader,int screenW,float screenMetrics) {

        EntranceFound_ActivityCategory_FragmentContainer fragment = new EntranceFound_ActivityCategory_FragmentContainer(item,imageLoader,screenW,screenMetrics);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.entrance_found_activity_list_layout, container, false);
        return view;
    }
    /**
     * Views are looked up through the activity rather than this fragment's own view, so the layout
     * holding them must be attached by the time initView runs. This must run before
     * initFragmentPager, which uses viewPager and refreshLinearView.
     */
    private void initContainerView(){
        topBar = (TopTitleBar) getActivity().findViewById(R.id.title_bar_view);

        finger = (ImageView) getActivity().findViewById(R.id.entrance_found_topic_finger);//发布
        refreshLinearView = (ScrollableLayout) getActivity().findViewById(R.id.scrollableLayout);
        topicBg = (ImageView) getActivity().findViewById(R.id.entrance_found_activity_list_header_bg);
        headerListLayout = (LinearLayout) getActivity().findViewById(R.id.entrance_found_activity_list_header_list_view);
        lastName = (TextView) getActivity().findViewById(R.id.theme_sort_last_name);
        latestName = (TextView) getActivity().findViewById(R.id.theme_sort_latest_name);
        rankingName = (TextView) getActivity().findViewById(R.id.theme_sort_hot_name);
        // Index order here is the page order: 0 last, 1 latest, 2 hot, matching the three pages
        // added in initFragmentPager.
        mTabs = new LinearLayout[3];

        mTabs[0] = lastView = (LinearLayout) getActivity().findViewById(R.id.theme_sort_last);
        mTabs[1] = latestView = (LinearLayout) getActivity().findViewById(R.id.theme_sort_latest);
        mTabs[2] = rankingView = (LinearLayout) getActivity().findViewById(R.id.theme_sort_hot);
        viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
    }


    LinearLayout[] mTabs;
    ArrayList<ScrollAbleFragment> fragmentList = new ArrayList<>();
    /**
     * Creates the three pages, attaches them through a child-fragment adapter and points the
     * scroll helper at the first page. Pages are appended to fragmentList, so calling this twice
     * would leave six entries while the pager is built from the same list.
     */
    public void initFragmentPager(){
        // Only this page gets the header callback; the latest page passes null, so the header list
        // is filled from the last-sorted request alone.
        fragmentList.add(EntranceFound_ActivityCategory_PagerFragmentItem.newInstance(item,SequenceMethod.last,imageLoader,screenW,screenMetrics,haderTopListener));
        fragmentList.add(EntranceFound_ActivityCategory_PagerFragmentItem.newInstance(item,SequenceMethod.latest,imageLoader,screenW,screenMetrics,null));
        fragmentList.add(EntranceFound_ActivityCategory_PagerFragmentRanking.newInstance(item,imageLoader));

        viewPager.setAdapter(new PagerHeaderFragmentAdapter(getChildFragmentManager(),fragmentList));
        // The ScrollableLayout asks its helper which view scrolls, so it has to follow the page
        // currently shown.
        refreshLinearView.getHelper()
                .setCurrentScrollableContainer(fragmentList.get(0));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected","page:"+position);
                // A swipe takes the same path as a tab click: the helper follows the new page and
                // the tab row is updated.
                refreshLinearView.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With three pages a limit of 3 keeps every page alive, so switching tabs does not destroy
        // a page and its loaded list.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        // method is last by default, so the first tab is highlighted to match page 0.
        selectTab(method.getIndex());
    }


    /**
     * Clears every tab, then selects the given one and records it as both the current and previous
     * sort. The index has to be 0 to 2, or mTabs and values() throw.
     */
    private void selectTab(int tab_postion){
        for(int i = 0; i < mTabs.length; i++){
            mTabs[i].setSelected(false);
        }
        mTabs[tab_postion].setSelected(true);

        // Converts the index back to a constant by declaration order, so tab index, page index and
        // getIndex() must stay in agreement.
        method = SequenceMethod.values()[tab_postion];
        oldMethod=method;
    }




    @Override
    public void onAttach(Activity activity) {
        // The host activity must be a FragmentBaseHinge whose intent carries an
        // IntentFragmentMethod under "intent" with an EventsItem as its data; otherwise the casts
        // fail. Values set here replace any given to the constructor.
        FragmentBaseHinge container = (FragmentBaseHinge)activity;
        fragmentMethod = (IntentFragmentMethod) container.getIntent().getSerializableExtra("intent");
        item = (EventsItem) fragmentMethod.getData();
        imageLoader = container.getImageLoader();
        screenW = container.initScreenW();
        screenMetrics = container.initMetrics();
        super.onAttach(activity);
    }

    @Override
    protected void initView() {
        initContainerView();
        initFragmentPager();
    }

    /**
     * Depends on initView having run, since every view used here is looked up there.
     */
    @Override
    protected void setUpView() {
        topBar.setLeftLayoutClickListener(barListener);


        finger.setOnClickListener(barListener);


        refreshLinearView.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
            }
        });

        lastView.setOnClickListener(markListener);
        latestView.setOnClickListener(markListener);
        rankingView.setOnClickListener(markListener);
        topBar.setTitle(item.getFname());
        // The cover image loads only when a cover address is present; otherwise topicBg keeps
        // whatever the layout gives it.
        if(!StringUtils.isEmpty(item.getCover())){
            imageLoader.displayImage(item.getCover(),topicBg, DisplayImageOptions.createSimple());
        }
        rankingName.setText(R.string.sort_ranking);
    }

    @Override
    public void refreshData(Object entity) {

    }

    @Override
    public void clean(Object entity) {

    }
    /**
     * Maps the clicked tab to its sort order. Clicking the tab that is already selected changes
     * nothing, because oldMethod still equals method.
     */
    private View.OnClickListener markListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.theme_sort_last:
                    method = SequenceMethod.last;
                    break;
                case R.id.theme_sort_latest:
                    method = SequenceMethod.latest;
                    break;
                case R.id.theme_sort_hot:
                    method = SequenceMethod.hot;
                    break;
            }

            if(oldMethod!=method){
                // Changing the pager page can also fire onPageSelected, which repeats the helper
                // and tab updates with the same index.
                viewPager.setCurrentItem(method.getIndex());
                refreshLinearView.getHelper().setCurrentScrollableContainer(fragmentList.get(method.getIndex()));
                selectTab(method.getIndex());
            }
        }
    };
    /**
     * Shared by the title bar's left area, which closes the activity, and the publish button,
     * which opens ThemeRelease.
     */
    private View.OnClickListener barListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.left_layout:
                    getActivity().finish();
                    break;
                case R.id.entrance_found_topic_finger:
                    // The new post is marked as an activity post, and the event's fid is passed as
                    // its category.
                    Intent intent = new Intent(getActivity(), ThemeRelease.class);
                    intent.putExtra("postType", PostType.activity);
                    intent.putExtra("category",item.getFid());
                    startActivity(intent);
                    break;
            }
        }
    };



    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Inflates one header row with the item's subject. The divider is shown or hidden as asked.
     */
    private View headerItemView(ThemeDetailInfo themeBasicInfo,boolean showLine){

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.entrance_found_topic_list_header_item,null);
        TextView headerItemName = (TextView) view.findViewById(R.id.entrance_found_topic_list_header_item_title);
        View lineView = view.findViewById(R.id.header_list_line);
        lineView.setVisibility(showLine?View.VISIBLE:View.GONE);
        StringUtils.initItemText(headerItemName,themeBasicInfo.getSubject());
        // The info is stored as the row's tag, so the click handler reads it back from the clicked
        // view to open that topic's detail.
        view.setTag(themeBasicInfo);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeDetailInfo themeBasicInfo = (ThemeDetailInfo) v.getTag();
                toTopicDetail(themeBasicInfo);
            }
        });
        return view;
    }
}
