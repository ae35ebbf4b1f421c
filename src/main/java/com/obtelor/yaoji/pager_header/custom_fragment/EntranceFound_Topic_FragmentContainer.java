/*
 * Builds a topic screen with a title bar, an image carousel on top and a two-page ViewPager with
 * two tabs below, all held in a ScrollableLayout. The host FragmentBaseHinge supplies the image
 * loader and screen width in onAttach. initView then finds the views, sizes the carousel, starts
 * its slide request and builds the two list pages. The ThemeCat in method and oldMethod tracks the
 * selected tab, and tab clicks, page swipes and selectTab keep the tabs, the pager page and the
 * ScrollableLayout's current scrollable page in step. Carousel clicks open a web page, a topic
 * category or a topic detail, depending on the slide's type.
 */
package com.obtelor.yaoji.pager_header.custom_fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.WebActivity;
import com.obtelor.yaoji.carousel_figure.SlidesViewPager;
import com.obtelor.yaoji.carousel_figure.ViewFactory;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.ThemeCat;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.domain.ThemeSlideItem;
import com.obtelor.yaoji.domain.WebUrlItem;
import com.obtelor.yaoji.fragment_basic.FragmentBase;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pager_header.ScrollAbleFragment;
import com.obtelor.yaoji.pager_header.adapter.PagerHeaderFragmentAdapter;
import com.obtelor.yaoji.pager_header.custom.ScrollableLayout;
import com.obtelor.yaoji.widget.TopTitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.mivador.core.util.InternetUtil;

/**
 * 发现-主题页
 */
public class EntranceFound_Topic_FragmentContainer extends FragmentBase {

    /**
     * 全部主题,参数 0
     * 关注节点,参数 1
     */
    private ThemeCat method = ThemeCat.all;

    private TopTitleBar topBar;
    private ScrollableLayout refreshLinearView;
    private LinearLayout slideLayout;
    private ViewPager viewPager;

    private ImageLoader imageLoader;
    /**
     * Screen width taken from the host in onAttach; initSlidesView derives the carousel height
     * from it.
     */
    private int screenW;

    //ViewPager和轮播用
    private SlidesViewPager slidesViewPager;
    /**
     * Image views handed to the carousel, filled with the padded slide sequence once the slide
     * list arrives.
     */
    private List<ImageView> views = new ArrayList<>();

    /**
     * Title bar handler: the left area finishes the whole host activity, not just this fragment.
     */
    private View.OnClickListener barListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_layout:
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Carousel click handler; o is the ThemeSlideItem behind the clicked slide, and its slide type
     * picks where to go.
     */
    private SlidesViewPager.SlidesViewListener mSlidesViewListener = new SlidesViewPager.SlidesViewListener() {
        @Override
        public void onViewClick(Object o, int postion, View view) {
            ThemeSlideItem info = (ThemeSlideItem) o;
            switch (info.isSlideCat()) {
                case wap:
                    Intent webIntent = new Intent(getActivity(), WebActivity.class);
                    webIntent.putExtra("webItem", new WebUrlItem(info.getName(), info.getUrl()));
                    startActivity(webIntent);
                    break;
                case category:
                    Intent intent = new Intent(getActivity(), FragmentBaseHinge.class);
                    // FragmentBaseHinge maps entrancefound_topiccategory_fragment to
                    // EntranceFound_TopicCategory_FragmentContainer; the slide's forums travel as
                    // the payload.
                    IntentFragmentMethod method = new IntentFragmentMethod<>(ActivityFragmentEnum.entrancefound_topiccategory_fragment, info.getForums());
                    intent.putExtra("intent", method);
                    startActivity(intent);
                    break;
                case detail:
                    // Detail slides build a ThemeDetailInfo from "topics" and the slide's type id,
                    // and hand it to the inherited toTopicDetail.
                    ThemeDetailInfo basicInfo = new ThemeDetailInfo("topics", info.getType_id());
                    toTopicDetail(basicInfo);
                    break;
                default:
                    break;
            }
        }
    };
    //end ViewPager和轮播用

    @Override
    protected void fragmentBroadcastReceiver(Context context, Intent intent) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.entrance_found_topic_fragmentcontainer, container, false);
        return view;
    }

    /**
     * Reads the image loader and screen width before any view is built, since initSlidesView needs
     * screenW and both pages need imageLoader; the cast means this fragment works only inside
     * FragmentBaseHinge.
     */
    @Override
    public void onAttach(Activity activity) {
        FragmentBaseHinge baseHinge = (FragmentBaseHinge) getActivity();
        imageLoader = baseHinge.getImageLoader();
        screenW = baseHinge.initScreenW();
        super.onAttach(activity);
    }

    /**
     * Order matters: initContainerView fills viewPager, refreshLinearView and mTabs, and
     * initFragmentPager and selectTab use all three.
     */
    @Override
    protected void initView() {
        initContainerView();
        initFragmentPager();
    }

    /**
     * Relies on topBar, refreshLinearView and mTabs having been set by initView; the scroll
     * callback does nothing.
     */
    @Override
    protected void setUpView() {
        topBar.setLeftLayoutClickListener(barListener);
        refreshLinearView.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {

            }
        });
        mTabs[0].setOnClickListener(tabListener);
        mTabs[1].setOnClickListener(tabListener);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initContainerView() {
        topBar = (TopTitleBar) getActivity().findViewById(R.id.title_bar_view);
        refreshLinearView = (ScrollableLayout) getActivity().findViewById(R.id.entrance_found_topic_fragmentcontainer_scrollablelayout);
        viewPager = (ViewPager) getActivity().findViewById(R.id.mViewPager);
        mTabs = new LinearLayout[2];
        mTabs[0] = (LinearLayout) getActivity().findViewById(R.id.dynamic_all_topics);
        mTabs[1] = (LinearLayout) getActivity().findViewById(R.id.dynamic_concerns_topics);
        initSlidesView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initSlidesView() {
        slideLayout = (LinearLayout) getActivity().findViewById(R.id.slideView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Carousel height is 11/20 of the screen width with integer division, e.g. a width of 1080
        // gives 1080 * 11 / 20 = 594.
        params.height = screenW * 11 / 20;
        slideLayout.setLayoutParams(params);
        // The carousel is a fragment found through the activity's platform FragmentManager, not
        // the support manager that holds the pages.
        slidesViewPager = (SlidesViewPager) getActivity().getFragmentManager().findFragmentById(R.id.entrance_found_topic_fragmentcontainer_head);
        // Starts the slide request with the progress dialog shown.
        initCatData(true);
    }


    /**
     * True from onPreExecute to onPostExecute of the slide request; while it is set, initCatData
     * shows a toast instead of starting a second request.
     */
    private boolean isNetLoading = false;

    private void initCatData(final boolean isShowBar) {
        if (isNetLoading) {
            showToast("\u8bf7\u7a0d\u5019,\u6b63\u5728\u52a0\u8f7d\u4e2d...");
        } else {
            // The network call runs on a background thread, while the flag and the dialog are
            // handled on the UI thread before and after it.
            InternetUtil.startMyTask(new AsyncTask<Object, Object, Result> () {
                @Override
                protected void onPreExecute() {
                    isNetLoading = true;
                    if (isShowBar) {
                        showProgressDialog(R.string.loading, true, null);
                    }
                }

                @Override
                protected Result doInBackground(Object... params) {
                    return NetAccess.getTheme_sliderList();
                }

                @Override
                protected void onPostExecute(Result result) {
                    isNetLoading = false;
                    if (isShowBar) {
                        hideProgressDialog();
                    }
                    if (result.isDataSuccess()) {
                        ArrayList<ThemeSlideItem> list = (ArrayList<ThemeSlideItem>) result.getData();
                        if (list.isEmpty()) {
                            return;
                        }
                        // For cycling, the list is padded with its last image in front and its
                        // first at the end. Three items a,b,c give the views c,a,b,c,a. An empty
                        // list shows no slides.
                        views.add(ViewFactory.getImageView(getActivity(), imageLoader, list.get(list.size() - 1).getImg()));
                        for (int i = 0; i < list.size(); i++) {
                            views.add(ViewFactory.getImageView(getActivity(), imageLoader, list.get(i).getImg()));
                        }
                        views.add(ViewFactory.getImageView(getActivity(), imageLoader, list.get(0).getImg()));
                        slidesViewPager.setCycle(true);
                        // setData gets the padded views together with the unpadded list, so views
                        // holds list.size() + 2 entries.
                        slidesViewPager.setData(views, list, mSlidesViewListener);
                        slidesViewPager.setWheel(true);
                        slidesViewPager.setTime(3000);
                        slidesViewPager.setIndicatorCenter();
                    } else {
                        // On failure the server message is shown and no slides are added.
                        showToast(result.getMsg());
                    }
                }
            });

        }
    }
    /**
     * Tab buttons indexed by page: 0 is the all-topics tab and 1 the followed tab, matching the
     * order of fragmentList.
     */
    LinearLayout[] mTabs;

    /**
     * Last tab applied by selectTab; tabListener compares against it so that a tap on the tab
     * already shown is ignored.
     */
    private ThemeCat oldMethod;

    /**
     * Builds page 0 for ThemeCat.all and page 1 for ThemeCat.follow. The list is cleared first, so
     * a second call does not stack extra pages. Page 0 becomes the current scrollable container at
     * once, because no page change event fires for the first page.
     */
    public void initFragmentPager() {
        fragmentList.clear();
        fragmentList.add(EntranceFound_Topic_FragmentItem.newInstance(ThemeCat.all, imageLoader));
        fragmentList.add(EntranceFound_Topic_FragmentItem.newInstance(ThemeCat.follow, imageLoader));
        viewPager.setAdapter(new PagerHeaderFragmentAdapter(getChildFragmentManager(), fragmentList));
        refreshLinearView.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.e("onPageSelected", "page:" + i);
                // A swipe moves the ScrollableLayout's scrollable page and the tab highlight to
                // the newly shown page.
                refreshLinearView.getHelper().setCurrentScrollableContainer(fragmentList.get(i));
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // With only two pages, a limit of 2 keeps both page fragments in memory while the user
        // switches between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        // Highlights the tab for the current method, which starts as ThemeCat.all.
        selectTab(method.getTab());
    }

    /**
     * Highlights only the tab at tab_postion and sets method and oldMethod to the ThemeCat at that
     * ordinal, so enum order must match tab order; e.g. 1 selects mTabs[1] and
     * ThemeCat.values()[1].
     */
    private void selectTab(int tab_postion) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == tab_postion);
        }
        method = ThemeCat.values()[tab_postion];
        oldMethod = method;
    }

    /**
     * Page fragments in pager order, also looked up by index for setCurrentScrollableContainer.
     */
    final ArrayList<ScrollAbleFragment> fragmentList = new ArrayList<>();


    /**
     * Maps the tapped tab to a ThemeCat, then moves the pager, the scrollable container and the
     * highlight only if it differs from oldMethod, so tapping the current tab does nothing.
     */
    private View.OnClickListener tabListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.dynamic_all_topics:
                    method = ThemeCat.all;
                    break;
                case R.id.dynamic_concerns_topics:
                    method = ThemeCat.follow;
                    break;
                default:
                    break;
            }
            if (oldMethod != method) {
                viewPager.setCurrentItem(method.getTab());
                refreshLinearView.getHelper().setCurrentScrollableContainer(fragmentList.get(method.getTab()));
                selectTab(method.getTab());
            }
        }
    };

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
}
