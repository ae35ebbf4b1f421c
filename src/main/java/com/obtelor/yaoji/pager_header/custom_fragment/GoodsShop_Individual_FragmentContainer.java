/*
 * Hosts the shop page of one user. The page has a header filled with that user's avatar, rating
 * icons, notice and score, and a two-page pager listing the user's goods in sale and already sold.
 * The data comes from the Recombination carried in the host activity's intent, which onAttach
 * reads before any view is built. Each page is a GoodsShop_Individual_FragmentItem that loads its
 * own list and reports its first server result back through headerBackListener, which fills the
 * header. selectTab keeps the tabs, the pager and the ScrollableLayout on the same page, and a
 * broadcast receiver forwards updated goods to the in-sale page.
 */
package com.obtelor.yaoji.pager_header.custom_fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.GoodsShopReputation;
import com.obtelor.yaoji.activity.GoodsSubscribe;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.Enum.SaleStatus;
import com.obtelor.yaoji.domain.GoodsShop_IndividualInfo;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.Recombination;
import com.obtelor.yaoji.domain.ScoresGroup;
import com.obtelor.yaoji.fragment_basic.FragmentBase;
import com.obtelor.yaoji.pager_header.ScrollAbleFragment;
import com.obtelor.yaoji.pager_header.adapter.PagerHeaderFragmentAdapter;
import com.obtelor.yaoji.pager_header.custom.ScrollableLayout;
import com.obtelor.yaoji.utils.AppInitConfig;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.StringUtils;

public class GoodsShop_Individual_FragmentContainer extends FragmentBase {

    /*父类FRAGMENT*/
    private FragmentBaseHinge container;
    /**
     * Read from the host activity's "intent" extra in onAttach; its data must be a Recombination,
     * or the cast there fails.
     */
    private IntentFragmentMethod intentFragmentMethod;
    /*当前数据*/
    private Recombination recombination;
    /*IMAGELOADER设置*/
    private ImageLoader imageLoader;

    private int screenW;
    private float screenMetrics;

    /*HEADER视图*/
    private TopTitleBar topBar;

    private ScrollableLayout refreshLinearView;

    private LinearLayout indivdualGoodsshopView;

    private ImageView headerBackground;

    private ImageView indivdualAvatar;

    private LinearLayout ratingBar;

    private TextView description;

    private TextView individualScore;

    private LinearLayout inSale;

    private LinearLayout alreadySold;

    private ViewPager viewPager;

    private LinearLayout[] mTabs;

    /**
     * Opens the reputation screen for the shop info that headerViewSetting stored as this view's
     * tag. Until the first page result arrives the tag is null and a tap does nothing.
     */
    private View.OnClickListener layoutOnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                GoodsShop_IndividualInfo individualInfo = (GoodsShop_IndividualInfo) v.getTag();
                Intent intent = new Intent(getActivity(), GoodsShopReputation.class);
                intent.putExtra("info", individualInfo);
                startActivity(intent);
            }
        }
    };

    /**
     * Pages are added in the same order as the tabs in mTabs, in-sale first and already-sold
     * second. Both lists are indexed with SaleStatus.getIndex().
     */
    final ArrayList<ScrollAbleFragment> fragmentList = new ArrayList<>();

    private SaleStatus saleStatus = SaleStatus.in_sale;
    /**
     * Last status applied by selectTab. statusListener compares against it, so tapping the tab
     * already shown does nothing.
     */
    private SaleStatus oldStatus;

    /**
     * A tap on the tab already selected leaves saleStatus equal to oldStatus and is ignored. Any
     * other tap moves the pager, the scrollable container and the tab highlight to the chosen
     * page.
     */
    private View.OnClickListener statusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.status_in_sale:
                    saleStatus = SaleStatus.in_sale;
                    break;
                case R.id.status_already_sold:
                    saleStatus = SaleStatus.already_sold;
                    break;
            }
            if (saleStatus != oldStatus) {
                viewPager.setCurrentItem(saleStatus.getIndex());
                refreshLinearView.getHelper().setCurrentScrollableContainer(fragmentList.get(saleStatus.getIndex()));
                selectTab(saleStatus.getIndex());
            }
        }
    };

    private Callback<Boolean> endListener = new Callback<Boolean>() {
        @Override
        public void call(Boolean... vales) {

        }
    };

    /**
     * Each page calls this once, after its first successful load, with its shop info; a null first
     * value is skipped and the header keeps its content. Because both pages report, the header
     * ends up showing whichever answer arrived last.
     */
    private Callback<GoodsShop_IndividualInfo> headerBackListener = new Callback<GoodsShop_IndividualInfo>() {
        @Override
        public void call(GoodsShop_IndividualInfo... values) {
            if (values[0] != null) {
                GoodsShop_IndividualInfo shopInfo = values[0];
                headerViewSetting(shopInfo);
            }
        }
    };

    /**
     * Shared by both title-bar buttons. The left one closes the activity; the right one, wired up
     * only in setUpView, opens the subscribe screen for the Recombination stored as its tag.
     */
    private View.OnClickListener barListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_layout:
                    getActivity().finish();
                    break;
                case R.id.right_layout:
                    if (v.getTag() == null) {
                        showToast("null == data");
                    } else {
                        Recombination recombination = (Recombination) v.getTag();
                        toGoodsSubscribe(recombination);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here, before any view exists, so updates broadcast while the page is open are
        // received; it is unregistered in onDestroy.
        initReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.goodsshop_individual_fragmentcontainer, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must be a FragmentBaseHinge. It supplies the intent data, image loader
        // and screen values that the views and both pages rely on, so these are read here, before
        // the views are built.
        container = (FragmentBaseHinge) getActivity();
        intentFragmentMethod = (IntentFragmentMethod) container.getIntent().getSerializableExtra("intent");
        recombination = (Recombination) intentFragmentMethod.getData();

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

    @Override
    protected void setUpView() {
        topBar.setLeftLayoutClickListener(barListener);

        refreshLinearView.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {

            }
        });

        indivdualGoodsshopView.setOnClickListener(layoutOnListener);

        inSale.setOnClickListener(statusListener);
        alreadySold.setOnClickListener(statusListener);

        topBar.setTitle(recombination.getUserName() + "的私品");
        // The subscribe button is offered only when the shown shop is not the logged-in user's own
        // and UserUtils.isGander() returns MALE. Any other value, or null, leaves the right side
        // of the bar empty.
        boolean isSelf = TextUtils.equals(recombination.getUserId(), UserUtils.loginUserId());

        if (isSelf == false && UserUtils.isGander() != null) {
            switch (UserUtils.isGander()) {
                case MALE:
                    topBar.setRightTag(recombination);
                    topBar.setRightNameResource(R.string.subscribe);
                    topBar.setRightLayoutClickListener(barListener);
                    break;
            }
        }
    }

    private void initContainerView() {
        // Views are looked up through the activity rather than this fragment's own view, so they
        // must already be in the activity's view tree when initView runs.
        topBar = (TopTitleBar) getActivity().findViewById(R.id.title_bar_view);

        refreshLinearView = (ScrollableLayout) getActivity().findViewById(R.id.goodsshop_individual_fragmentcontainer_scrollablelayout);

        indivdualGoodsshopView = (LinearLayout) getActivity().findViewById(R.id.indivdual_goodsshop_view);
        headerBackground = (ImageView) getActivity().findViewById(R.id.indivdual_goodsshop_background);
        indivdualAvatar = (ImageView) getActivity().findViewById(R.id.indivdual_avatar);
        ratingBar = (LinearLayout) getActivity().findViewById(R.id.rating_bar_view);
        description = (TextView) getActivity().findViewById(R.id.indivdual_description);
        individualScore = (TextView) getActivity().findViewById(R.id.individual_score);

        // Two entries in the same order as fragmentList, so a tab position is also a page index.
        mTabs = new LinearLayout[2];
        inSale = (LinearLayout) getActivity().findViewById(R.id.status_in_sale);
        alreadySold = (LinearLayout) getActivity().findViewById(R.id.status_already_sold);
        mTabs[0] = inSale;
        mTabs[1] = alreadySold;

        viewPager = (ViewPager) getActivity().findViewById(R.id.mViewPager);

        // The blurred background comes from the Recombination, so it shows before any page has
        // loaded.
        CommonTool.initViewBlurPhoto(imageLoader, headerBackground, recombination.getBackground());
    }

    public void initFragmentPager() {

        // Both pages share the image loader, screen values and callbacks. Only the SaleStatus
        // differs, and it decides which list each page requests.
        fragmentList.add(GoodsShop_Individual_FragmentItem.newInstance(recombination, SaleStatus.in_sale, imageLoader, screenW, screenMetrics, endListener, headerBackListener));
        fragmentList.add(GoodsShop_Individual_FragmentItem.newInstance(recombination, SaleStatus.already_sold, imageLoader, screenW, screenMetrics, endListener, headerBackListener));

        viewPager.setAdapter(new PagerHeaderFragmentAdapter(getChildFragmentManager(), fragmentList));
        // The scrollable layout must know which page's list scrolls. It starts on the first page
        // and is switched in onPageSelected and in statusListener.
        refreshLinearView.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe between pages lands here, so the scroll container and the tab highlight
                // follow the pager just as they do for a tab tap.
                Log.e("onPageSelected", "page:" + position);
                refreshLinearView.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps both page fragments alive while the other is shown, so neither loses its list or
        // paging state when the user switches.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        // Starts with the in-sale tab highlighted and oldStatus set, since saleStatus begins as
        // in_sale.
        selectTab(saleStatus.getIndex());
    }

    /**
     * Clears every tab, selects the given one, and sets saleStatus and oldStatus to the same
     * value; tab_postion must be 0 or 1.
     */
    private void selectTab(int tab_postion) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(false);
        }
        mTabs[tab_postion].setSelected(true);
        // Relies on the declaration order of SaleStatus matching the tab positions, in_sale first
        // and already_sold second.
        saleStatus = SaleStatus.values()[tab_postion];
        oldStatus = saleStatus;

    }

    @Override
    protected void fragmentBroadcastReceiver(Context context, Intent intent) {

    }

    @Override
    public void refreshData(Object data) {

    }

    @Override
    public void clean(Object data) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Fills the header from a page's first result and stores the info as the header's tag for
     * layoutOnListener.
     */
    private void headerViewSetting(GoodsShop_IndividualInfo info) {
        indivdualGoodsshopView.setTag(info);
        CommonTool.roundAvatar(imageLoader, indivdualAvatar, info.getAvatar(), info.getUid());

        ScoresGroup scoresGroup = AppInitConfig.initScoresGroupMark(info.getSales());
        initStarSetting(scoresGroup);
        // An empty notice leaves the description text as it was instead of blanking it.
        if (!StringUtils.isEmpty(info.getNotice())) {
            description.setText(info.getNotice());
        }
        individualScore.setText(String.valueOf(info.getScores()));
    }

    private void initStarSetting(ScoresGroup scoresGroup) {
        if (scoresGroup != null) {
            // Clearing first means a second report replaces the row of icons instead of adding
            // another row.
            ratingBar.removeAllViews();
            // The bound is inclusive, so getChild() plus one icons are added; a child value of 2
            // gives three icons.
            for (int i = 0; i <= scoresGroup.getChild(); i++) {
                ratingBar.addView(starBarView(scoresGroup));
            }
        }
    }

    /**
     * Every icon in the row gets the same drawable, chosen from scoresGroup.initStarBar(). A value
     * the switch does not match leaves the image as inflated.
     */
    private View starBarView(ScoresGroup scoresGroup) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_level_star_view, null);
        ImageView starBar = (ImageView) view.findViewById(R.id.star_bar_item);
        switch (scoresGroup.initStarBar()) {
            case redheart:
                starBar.setImageResource(R.drawable.bar_redheart);
                break;
            case bluediamond:
                starBar.setImageResource(R.drawable.bar_bluediamond);
                break;
            case bluecrown:
                starBar.setImageResource(R.drawable.bar_bluecrown);
                break;
            case ancrown:
                starBar.setImageResource(R.drawable.bar_ancrown);
                break;
        }
        return view;
    }

    private void toGoodsSubscribe(Recombination data) {

        Intent intent = new Intent(getActivity(), GoodsSubscribe.class);
        intent.putExtra("recombination", data);
        startActivity(intent);
    }

    UpdateGoodsStatusReceiver receiver;

    private void initReceiver() {
        receiver = new UpdateGoodsStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obtelor.yaoji.CONCERNS_GOODS_UPDATE");
        filter.setPriority(363);
        getActivity().registerReceiver(receiver, filter);

    }

    @Override
    public void onDestroy() {
        try {
            if (receiver != null) {
                // The receiver was registered with the activity in onCreate, so it is removed from
                // the same activity. Any exception here is swallowed so that super.onDestroy still
                // runs.
                getActivity().unregisterReceiver(receiver);
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    private class UpdateGoodsStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.obtelor.yaoji.CONCERNS_GOODS_UPDATE")) {
                ConcernsGoodsItem goodsItem = (ConcernsGoodsItem) intent.getSerializableExtra("CONCERNS_GOODS_UPDATE");
                // Only the in-sale page receives the updated item, which it passes to its
                // adapter's updateItem.
                fragmentList.get(0).refreshData(goodsItem);
            }
        }
    }

}
