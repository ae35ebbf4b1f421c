/*
 * Shows one sorted list of an event's topics, with pull-to-refresh and load-more at the end of the
 * list. An Entry holds the paging state: busy, end, fresh and page size. initParameters starts
 * over from the first page. uploadData moves to the next page and calls initTopicData, which
 * fetches in an AsyncTask and merges the result into the adapter. The footer and refresh spinner
 * are driven through loadComplete. When this page carries a header callback, each successful
 * response's top items are passed to it.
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
import android.widget.AdapterView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.EntranceFoundTopicListAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.Enum.LoadingViewWay;
import com.obtelor.yaoji.domain.Enum.SequenceMethod;
import com.obtelor.yaoji.domain.EventsItem;
import com.obtelor.yaoji.domain.ThemeBasicInfo_list;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pager_header.ScrollAbleFragment;
import com.obtelor.yaoji.pull.swipe_view.LoadListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;

public class EntranceFound_ActivityCategory_PagerFragmentItem extends ScrollAbleFragment{

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadListView mListview;
    private EntranceFoundTopicListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows past the adapter's items, if any, are ignored, so getItem only gets valid
            // positions.
            if (position < adapter.getCount()) {
                ThemeDetailInfo cat = (ThemeDetailInfo) adapter.getItem(position);
                showToast(cat.getAuthor_name());
                toTopicDetail(cat);
            }
        }
    };



    /**
     * Created on the first load and reset by later refreshes. Its busy flag keeps a second request
     * from starting while one is running.
     */
    private Entry entry;
    private LoadWay way = LoadWay.start;
    private SequenceMethod method;
    private EventsItem item;
    private ImageLoader imageLoader;
    private int screenW;
    private float screenMetrics;
    private int pictureW;
    /**
     * Null for pages that do not feed the container's header.
     */
    private Callback<ArrayList<ThemeDetailInfo>> headerTop;

    public EntranceFound_ActivityCategory_PagerFragmentItem() {
    }
    /**
     * The event, sort and screen values go into the arguments so a re-created page can restore
     * them. The image loader and header callback are not saved there.
     */
    public static EntranceFound_ActivityCategory_PagerFragmentItem newInstance(EventsItem item,SequenceMethod method,ImageLoader imageLoader,int screenW,float screenMetrics,Callback<ArrayList<ThemeDetailInfo>> end) {

        EntranceFound_ActivityCategory_PagerFragmentItem entranceFoundActivityCategoryPagerFragmentItem = new EntranceFound_ActivityCategory_PagerFragmentItem(item,method,imageLoader,screenW,screenMetrics,end);
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        args.putSerializable("method", method);
        args.putInt("screenW", screenW);
        args.putFloat("screenMetrics", screenMetrics);
        entranceFoundActivityCategoryPagerFragmentItem.setArguments(args);
        return entranceFoundActivityCategoryPagerFragmentItem;
    }

    public EntranceFound_ActivityCategory_PagerFragmentItem(SequenceMethod method) {
        this.method = method;
    }

    public EntranceFound_ActivityCategory_PagerFragmentItem(EventsItem item, SequenceMethod method, ImageLoader imageLoader, int screenW, float screenMetrics, Callback<ArrayList<ThemeDetailInfo>> headerTop) {
        this.item = item;
        this.method = method;
        this.imageLoader = imageLoader;
        this.screenW = screenW;
        this.screenMetrics = screenMetrics;
        // Same width rule as the container, e.g. 1080 - 20 * 3.0 = 1020.
        pictureW = (int) (screenW-20*screenMetrics);
        this.headerTop = headerTop;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.swiperefresh_loadlistview_d10,container,false);
        return view;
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
        // A page that the system re-created with the no-argument constructor takes its fields back
        // from the arguments set by newInstance. Its header callback stays null: its container is
        // replaced by a new one, whose own pages fill the header.
        if (item == null && getArguments() != null) {
            item = (EventsItem) getArguments().getSerializable("item");
            method = (SequenceMethod) getArguments().getSerializable("method");
            screenW = getArguments().getInt("screenW");
            screenMetrics = getArguments().getFloat("screenMetrics");
            pictureW = (int) (screenW - 20 * screenMetrics);
            imageLoader = ImageLoader.getInstance();
        }
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swiperefreshlayout);
        mListview = (LoadListView) getView().findViewById(R.id.refresh_list);
        // The adapter takes pictureW, so the width must already be restored or set by the
        // constructor.
        adapter = new EntranceFoundTopicListAdapter(getActivity(), imageLoader, pictureW);
        mListview.setAdapter(adapter);
        // First load, without a progress dialog.
        initParameters(false);

    }
    /**
     * Restarts paging from the first page, creating the Entry on first use and resetting it
     * otherwise. The call is dropped while a request is running. A pull-to-refresh started then
     * keeps spinning until that request finishes and loadComplete stops it.
     */
    private void initParameters(boolean bar){
        if (entry == null || !entry.isBusy()) {
            if (entry == null) {
                entry = new Entry();
            } else {
                entry.refresh();
            }
            uploadData(bar);
        }
    }
    private void uploadData(boolean bar) {
        if (!entry.isBusy()) {
            // Once the end is reached, each further call just shows the last-page toast and the
            // COMPLETE footer, without any request.
            if (entry.isEnd()) {
                showToast(R.string.toast_last_page);
                loadComplete(LoadWay.complete);
            }  else {
                loadComplete(LoadWay.loading);
                // The page counter advances before the request, so entry's parameters describe the
                // page being fetched.
                entry.oneMorePage();
                initTopicData(entry,bar);
            }
        }
    }

    /**
     * The bar flag only decides whether a blocking progress dialog is shown during the request.
     */
    private void initTopicData(final Entry entry, final boolean bar) {

        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
            @Override
            protected void onPreExecute() {
                // Busy is set before the request and cleared in onPostExecute, so initParameters
                // and uploadData ignore calls made in between.
                entry.setBusy(true);
                if (bar) {
                    showProgressDialog(R.string.loading, true, null);
                }
            }

            @Override
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                // a fresh load starts from the beginning, otherwise page from the last item's dateline
                String dateline;
                if(entry.isFresh()){
                    dateline="0";
                }else{
                    // Paging continues from the last shown item, e.g. with 20 items loaded it
                    // sends item 19's order dateline.
                    ThemeDetailInfo info = (ThemeDetailInfo) adapter.getItem(adapter.getCount()-1);
                    dateline = info.getOrder_dateline();
                }
                return NetAccess.getThemeList_Activity(item.getFid(),method,entry.toBasicNameValuePairs(),dateline);
            }

            @Override
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {

                // Runs before the result is checked, so the spinner stops and the dialog closes
                // even when the request fails.
                loadComplete(LoadWay.more);
                if (bar) {
                    hideProgressDialog();
                }
                entry.setBusy(false);
                // A fresh load clears the old items only after a successful response arrives, so
                // they stay visible while refreshing.
                if(entry.isFresh() && result.isDataSuccess()){
                    entry.setFresh(false);
                    adapter.clearItems();
                }
                // On failure the old items, the fresh flag and the footer's MORE state stay as
                // they are, so the same page can be retried.
                if (result.isDataSuccess()) {
                    ThemeBasicInfo_list data = (ThemeBasicInfo_list) result.getData();
                    // Top items go to the header only when this page has a callback and the
                    // response has at least one.
                    if(data.getTop()!=null&&!data.getTop().isEmpty()&&headerTop!=null){
                        headerTop.call(data.getTop());
                    }

                    if(data.getList()!=null&&!data.getList().isEmpty()){
                        adapter.addItems(data.getList());
                    }

                    // Fewer items than the page size means the last page, e.g. a limit of 20 with
                    // 12 items returned, or no list at all, sets end.
                    if(data.getList()==null||data.getList().size()<entry.getLimit()){
                        entry.setEnd(true);
                    }
                    // After any successful response the footer shows END, whether or not more
                    // pages remain.
                    loadComplete(LoadWay.end);
                }
            }
        });
    }

    @Override
    public View getScrollableView() {
        return mListview;
    }

    @Override
    protected void setUpView() {
        swipeRefreshLayout.setColorSchemeResources(R.color.gray0, R.color.gray1, R.color.gray2, R.color.gray3);
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh restarts from the first page.
                        initParameters(false);
                    }
                });
        mListview
                .setOnLoadListener(new LoadListView.OnLoadListener() {

                    @Override
                    public void onLoad() {
                        // Reaching the list's end requests the next page, unless a request is
                        // running or the end was reached.
                        uploadData(false);
                    }
                });
        mListview.setOnItemClickListener(itemClickListener);
    }



    /**
     * Maps a load stage to the footer state. Every stage except start and loading also stops the
     * refresh spinner.
     */
    private void loadComplete(LoadWay loadWay) {
        switch (loadWay) {
            case start:
                mListview.setLoading(LoadingViewWay.MORE);
                break;
            case loading:
                mListview.setLoading(LoadingViewWay.LOADING);
                break;
            case more:
                swipeRefreshLayout.setRefreshing(false);
                mListview.setLoading(LoadingViewWay.MORE);
                break;
            case end:
                swipeRefreshLayout.setRefreshing(false);
                mListview.setLoading(LoadingViewWay.END);
                break;
            case complete:
                swipeRefreshLayout.setRefreshing(false);
                mListview.setLoading(LoadingViewWay.COMPLETE);
                break;
            default:
                break;
        }

    }
    @Override
    public void refreshData(Object entity) {

    }

    @Override
    public void clean(Object entity) {

    }

    @Override
    public void onRefresh() {
        // Same reset path as pull-to-refresh.
        initParameters(false);
    }



    @Override
    public void onLoadMore() {
        uploadData(false);
    }
}
