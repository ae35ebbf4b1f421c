/*
 * Shows the topics posted under one label in a pull-to-refresh list, loaded from the network one
 * page at a time. initUI builds the list and adapter, then starts the first load through the
 * refresh view. Pull-down goes through initParameters, which creates or refreshes the shared
 * Entry; pull-up goes straight to uploadData. Both end in initCatData, whose AsyncTask marks the
 * Entry busy, fetches a page using a dateline cursor, then clears or appends items and closes the
 * indicator that loadWay names. Each successful page also reports the label's follow flag through
 * the callback, and tapping a row opens that topic.
 */
package com.obtelor.yaoji.pager;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.adapter.ThemeRelatedReleaseAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.Enum.SequenceMethod;
import com.obtelor.yaoji.domain.LabelThemeBasicInfo;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;

/**
 * 标签专题
 */
public class LabelPagerTheme extends BasePager {

    private ImageLoader imageLoader;
    private int screenW;
    private float screenMetrics;
    private ThemeRelatedReleaseAdapter adapter;//最新发布adapter

    /**
     * Paging state shared by the refresh actions and the load task: the busy flag blocks a second
     * request, and the fresh and end flags decide clearing and last-page handling. It is created
     * by the first pull-down, so uploadData needs initParameters to have run once.
     */
    private Entry entry;
    private int pictureW;

    private PostLabel postLabel;
    private SequenceMethod method;
    /**
     * Receives the label's follow flag after each successful page.
     */
    private Callback<Boolean> callback;

    public LabelPagerTheme(Base act, View con, PostLabel postLabelFromIntent,
                           SequenceMethod methodFromIntent, Callback<Boolean> cb) {
        super(act, con);
        postLabel=postLabelFromIntent;
        method=methodFromIntent;
        callback=cb;
        imageLoader = act.getImageLoader();
        screenW=act.initScreenW();
        screenMetrics=act.initMetrics();
        // The picture width is the screen width less a margin of 20 scaled units; for example,
        // 1080 pixels at a scale of 3.0 gives 1080 - 60 = 1020.
        pictureW = (int) (screenW - 20 * screenMetrics);
    }

    @Override
    public void refresh() {
        // adapter is only created in initUI, so this must not run before initUI.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void reloadData(Object object) {

    }

    @Override
    public void addItem(Object object) {

    }

    @Override
    public void remove(Object object) {

    }

    @Override
    public void unregisterReceiver() {

    }

    @Override
    public Integer getTag() {
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    private ListView listView;
    //刷新展示控件
    private BaseRefreshLayout refreshView;
    //刷新方式：默认为下拉刷新
    private LoadWay loadWay = LoadWay.loading;

    /**
     * 初始化展示控件
     */
    @Override
    public void initUI() {
        refreshView = (BaseRefreshLayout) container.findViewById(R.id.refresh_view);
        listView = (ListView) container.findViewById(R.id.baserefresh_listview_divider10_view);
        adapter = new ThemeRelatedReleaseAdapter(getActivity(), imageLoader, pictureW);
        listView.setAdapter(adapter);

        setUpView();
    }

    private void setUpView() {
        //最新发布  listviewItem点击
        listView.setOnItemClickListener(releaseListener);
        refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(BaseRefreshLayout arg0) {
                // loadWay is read again when a load finishes, so the latest pull decides which
                // indicator that load closes.
                loadWay = LoadWay.loading;
                initParameters();
            }

            @Override
            public void onLoadMore(BaseRefreshLayout arg0) {
                // Pull-up skips initParameters, so the Entry keeps its state and the next page is
                // asked for.
                loadWay = LoadWay.more;
                uploadData();
            }
        });
        //默认开始时进行自动刷新
        System.out.println("error_refresh-----------theme_-----------autoRefresh");
        refreshView.autoRefresh();
    }

    private void initParameters() {
        // While a request runs, a second pull-down only closes its own indicator; the running task
        // still fills the list.
        if (entry != null && entry.isBusy()) {
            loadComplete(loadWay);
        } else {
            // The first pull-down creates the Entry, and later ones call refresh on the existing
            // one before asking for a page.
            if (entry == null) entry = new Entry();
            else entry.refresh();
            uploadData();
        }
    }

    private void uploadData() {
        // A load-more while busy does nothing here; the running task closes the indicator when it
        // ends, using the loadWay current at that time.
        if (!entry.isBusy()) {
            // Once the end is reached, the indicator is closed and the last-page toast shown
            // without any request.
            if (entry.isEnd()) {
                loadComplete(loadWay);
                activity.showToast(R.string.toast_last_page);
            } else {
                // The page is advanced before the task starts, so toBasicNameValuePairs in the
                // task sends the new page.
                entry.oneMorePage();
                initCatData();
            }
        }
    }

    /**
     * 更新网络数据  最新发布
     */
    private void initCatData() {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the main thread before the request, so busy is already set
                // when any other pull checks it.
                entry.setBusy(true);
            }

            @Override
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                String dateline;
                // The first page after a reset, or any page while the list is empty, sends "0".
                // Later pages send the order_dateline of the last item shown as the cursor.
                if (entry.isFresh() || adapter.getCount() == 0) dateline = "0";
                else dateline = ((ThemeDetailInfo) adapter.getItem(adapter.getCount() - 1)).getOrder_dateline();
                // The sort method and the label's tid select the list; the Entry's paging pairs
                // and the dateline go with them.
                return NetAccess.getThemeList_Forum(method,postLabel.getTid(),entry.toBasicNameValuePairs(),dateline);
            }

            @Override
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
                // Busy is cleared first so that the next pull is accepted even if handling this
                // result fails.
                entry.setBusy(false);
                // On a fresh page the old items are dropped just before new ones arrive, so a
                // pull-down replaces the list instead of appending to it.
                if (entry.isFresh()) {
                    entry.setFresh(false);
                    adapter.clearItems();
                }
                loadComplete(loadWay);
                if (result.isDataSuccess()) {
                    LabelThemeBasicInfo mDetail = (LabelThemeBasicInfo) result.getData();
                    // The follow flag is passed on every successful page, not only the first.
                    callback.call(mDetail.isFollow());
                    // A null or empty list adds nothing and leaves the end flag as it was.
                    if (null != mDetail.getList() && !mDetail.getList().isEmpty()) {
                        adapter.addItems(mDetail.getList());
                        // A short page marks the end: with a limit of 20, 12 items set it, while
                        // exactly 20 leave it clear so the next pull-up asks again.
                        if (entry.getLimit() > mDetail.getList().size()) {
                            entry.setEnd(true);
                        }
                    }
                } else {
                    getActivity().showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Closes only the indicator matching the given way; any other LoadWay value closes neither.
     */
    private void loadComplete(LoadWay loadWay) {
        switch (loadWay) {
            case loading:
                refreshView.refreshFinish(0);
                break;
            case more:
                refreshView.loadmoreFinish(0);
                break;
            default:
                break;
        }
    }

    //最新发布  listviewItem点击
    private AdapterView.OnItemClickListener releaseListener  = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is used directly as the adapter index.
            ThemeDetailInfo itemInfo = (ThemeDetailInfo) adapter.getItem(position);
            activity.toTopicDetail(itemInfo);
        }
    };

}
