/*
 * Shows a user's shop sales records for one sale status as a paged list with pull-to-refresh,
 * inside a scrollable header pager. newInstance hands the collaborators to the constructor and
 * also copies the serializable ones into the arguments. initView restores those fields when they
 * are null and binds the adapter, and setUpView wires refresh and load-more before starting the
 * first load. initParameters creates or resets the shared Entry paging state, uploadData advances
 * it one page, and initNetData fetches that page on an AsyncTask whose result clears, appends or
 * ends the list. loadComplete maps each load phase to a list footer state and stops the refresh
 * spinner.
 */
package com.obtelor.yaoji.pager_header.custom_fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtelor.yaoji.AnimationsUtils.AnimationAlpha;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.ItemGoodsDetailActivity;
import com.obtelor.yaoji.adapter.GoodsShop_Individual_FragmentItemAdapter;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.Enum.LoadingViewWay;
import com.obtelor.yaoji.domain.Enum.SaleStatus;
import com.obtelor.yaoji.domain.GoodsShop_IndividualInfo;
import com.obtelor.yaoji.domain.IntentDataMethod;
import com.obtelor.yaoji.domain.Recombination;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pager_header.ScrollAbleFragment;
import com.obtelor.yaoji.pull.swipe_view.LoadListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class GoodsShop_Individual_FragmentItem extends ScrollAbleFragment {

    public GoodsShop_Individual_FragmentItem() {

    }

    /**
     * Only recombination, saleStatus, screen width and the float scale go into the arguments; the
     * image loader and both callbacks reach the fragment only through the constructor.
     */
    public static GoodsShop_Individual_FragmentItem newInstance(Recombination recombination, SaleStatus saleStatus, ImageLoader imageLoader, int mScreenW, float Metrics, Callback<Boolean> mEndListener, Callback<GoodsShop_IndividualInfo> info) {

        GoodsShop_Individual_FragmentItem fragment = new GoodsShop_Individual_FragmentItem(recombination, saleStatus, imageLoader, mScreenW, Metrics, mEndListener, info);

        Bundle args = new Bundle();
        args.putSerializable("recombination", recombination);
        args.putSerializable("saleStatus", saleStatus);
        args.putInt("screenW", mScreenW);
        args.putFloat("screenMetrics", Metrics);
        fragment.setArguments(args);
        return fragment;
    }

    private SwipeRefreshLayout swipeRefreshLayout;

    private LoadListView goodsList;

    private Entry entry;

    private GoodsShop_Individual_FragmentItemAdapter adapter;
    /*父类变量*/
    private Recombination recombination;
    private SaleStatus saleStatus;
    private ImageLoader imageLoader;
    private int screenW;
    private float screenMetrics;
    private Callback<Boolean> end;
    private Callback<GoodsShop_IndividualInfo> info;

    /**
     * These fields hold the collaborators only for this instance; a re-created fragment gets them
     * back from the arguments in initView, except the callbacks.
     */
    public GoodsShop_Individual_FragmentItem(Recombination recombination, SaleStatus saleStatus, ImageLoader imageLoader, int screenW, float screenMetrics, Callback<Boolean> mEndListener, Callback<GoodsShop_IndividualInfo> info) {
        this.recombination = recombination;
        this.saleStatus = saleStatus;
        this.imageLoader = imageLoader;
        this.screenW = screenW;
        this.screenMetrics = screenMetrics;
        this.end = mEndListener;
        this.info = info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.swiperefresh_loadlistview_d10, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void fragmentBroadcastReceiver(Context context, Intent intent) {

    }

    @Override
    protected void initView() {
        // A fragment that the system re-created with the no-argument constructor restores its
        // fields from the arguments set by newInstance. Its callbacks stay null: its container is
        // replaced by a new one, whose own pages fill the header.
        if (recombination == null && getArguments() != null) {
            recombination = (Recombination) getArguments().getSerializable("recombination");
            saleStatus = (SaleStatus) getArguments().getSerializable("saleStatus");
            screenW = getArguments().getInt("screenW");
            screenMetrics = getArguments().getFloat("screenMetrics");
            imageLoader = ImageLoader.getInstance();
        }
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swiperefreshlayout);
        goodsList = (LoadListView) getView().findViewById(R.id.refresh_list);
        // The adapter gets the screen width less 20 scaled units as the item width; for example
        // screenW 1080 and screenMetrics 3.0 give 1080 - 60 = 1020.
        adapter = new GoodsShop_Individual_FragmentItemAdapter(getActivity(), saleStatus, imageLoader, (int) (screenW - 20 * screenMetrics));
        goodsList.setAdapter(adapter);
    }

    @Override
    protected void setUpView() {
        swipeRefreshLayout.setColorSchemeResources(R.color.gray0, R.color.gray1, R.color.purple_1, R.color.purple);
        /*刷新事件*/
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull passes false, so no progress dialog is shown and the spinner is left to
                // the swipe gesture itself.
                initParameters(false);
            }
        });
        /*加载事件*/
        goodsList.setOnLoadListener(new LoadListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more keeps the current paging state and only asks for the next page.
                uploadData(false);
            }
        });

        adapter.setLayoutListener(layoutListener);
        // The first load passes true, which turns on the refresh spinner and shows the progress
        // dialog.
        initParameters(true);
    }

    /**
     * Reads the item from the clicked view's tag: a private item only shows a toast, and any other
     * item opens the detail screen with the sale status and item packed into the extra "intent".
     */
    private View.OnClickListener layoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            new AnimationAlpha(view);

            ConcernsGoodsItem goodsItem = (ConcernsGoodsItem) view.getTag();
            if (goodsItem == null) {
                showToast(" null = item");
            } else {
                if (goodsItem.isPrivacy()) {
                    showToast("定制私品,无法查看");
                } else {
                    IntentDataMethod intentDataMethod = new IntentDataMethod(saleStatus, goodsItem);
                    Intent intent = new Intent(getActivity(), ItemGoodsDetailActivity.class);
                    intent.putExtra("intent", intentDataMethod);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Starts a list over from page one, or starts the first load when no Entry exists yet.
     */
    private void initParameters(boolean boolSwipe) {
        if (boolSwipe) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // A running request blocks a new one, so two responses can never both clear or append to
        // the adapter.
        if (entry != null && entry.isBusy()) {
            showToast(R.string.current_loading);
        } else {
            if (entry == null) {
                entry = new Entry();

            } else {
                entry.refresh();
            }
            uploadData(boolSwipe);
        }
    }

    /**
     * Does nothing while a request runs; once the end is reached it only shows the complete
     * footer.
     */
    private void uploadData(final boolean boolSwipe) {
        if (!entry.isBusy()) {
            if (entry.isEnd()) {
                loadComplete(LoadWay.complete);

            } else {
                loadComplete(LoadWay.loading);
                // The page number advances before the request, and a failed reply moves it back so
                // the same page is tried next time.
                entry.oneMorePage();
                initNetData(entry, boolSwipe);

            }
        }
    }

    private void initNetData(final Entry entry, final boolean isFresh) {

        AsyncTask asyncTask = new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                // Busy is set on the UI thread before the background work starts, so a refresh or
                // load in between is turned away.
                entry.setBusy(true);

                if (isFresh) {
                    showProgressDialog(R.string.loading, true, null);
                }
            }

            @Override
            protected Result doInBackground(Object... params) {
                // Runs off the UI thread and sends the user id, sale status and the Entry's paging
                // parameters as name-value pairs.
                return NetAccess.goodsShop_SalesRecord(recombination.getUserId(), saleStatus, entry.toBasicNameValuePairs());
            }

            @Override
            protected void onPostExecute(Result result) {
                // The footer first goes back to "more"; the end check below may replace it with
                // "end".
                loadComplete(LoadWay.more);
                if (isFresh) {
                    hideProgressDialog();
                }
                entry.setBusy(false);
                // Old items are cleared only when a reply arrives, so the list keeps its content
                // while a refresh is loading, even if that reply then fails.
                if (entry.isFresh()) {
                    adapter.clearItems();
                    entry.setFresh(false);
                }
                if (result.isDataSuccess()) {
                    GoodsShop_IndividualInfo data = (GoodsShop_IndividualInfo) result.getData();
                    // The notice is stored in preferences only when it is non-empty, so a reply
                    // without one keeps the last saved notice.
                    if (!StringUtils.isEmpty(data.getNotice())) {
                        ActivityGlobal.setSpString("user_shop_notice", data.getNotice());
                    }
                    // The shop info callback fires only for the first successful page, and is
                    // skipped when it is null after re-creation.
                    if (entry.isFirst()) {
                        if (info != null)
                            info.call(data);
                        entry.setFirst(false);
                    }
                    if (data.getProducts() != null && !data.getProducts().isEmpty()) {

                        adapter.addItems(data.getProducts());
                    }
                    /*判断是否加载到最后一页*/
                    if (data.getProducts() == null || data.getProducts().size() < entry.getLimit()) {
                        entry.setEnd(true);
                        loadComplete(LoadWay.end);
                    }
                } else {
                    // The failed page is asked for again by the next load.
                    entry.setPage(entry.getPage() - 1);
                }
            }
        };
        InternetUtil.startMyTask(asyncTask);
    }

    /**
     * Each phase stops the refresh spinner first; start and more both show the same "more" footer.
     */
    private void loadComplete(LoadWay way) {
        swipeRefreshLayout.setRefreshing(false);
        switch (way) {
            case start:
                goodsList.setLoading(LoadingViewWay.MORE);
                break;
            case loading:
                goodsList.setLoading(LoadingViewWay.LOADING);
                break;
            case more:
                goodsList.setLoading(LoadingViewWay.MORE);
                break;
            case end:
                goodsList.setLoading(LoadingViewWay.END);
                break;
            case complete:
                goodsList.setLoading(LoadingViewWay.COMPLETE);
                break;
        }
    }

    @Override
    public void refreshData(Object object) {
        // The object must be a ConcernsGoodsItem, or the cast throws; the adapter then replaces
        // its matching entry.
        ConcernsGoodsItem item = (ConcernsGoodsItem) object;
        adapter.updateItem(item);
    }

    @Override
    public void clean(Object object) {

    }

    @Override
    public View getScrollableView() {
        // Hands the list to the header pager so it can follow this page's scrolling.
        return goodsList;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
