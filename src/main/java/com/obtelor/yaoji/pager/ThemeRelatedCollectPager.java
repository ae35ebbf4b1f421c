/*
 * Shows the logged-in user's collected topics in a pull-to-refresh list, fetched one page at a
 * time. initUI creates the adapter and wires the list, and setUpView starts the first load at once
 * with a progress dialog. Pull-down resets the shared Entry in initParameters, and pull-up goes
 * straight to uploadData. Both reach updateNetData, whose AsyncTask marks the Entry busy, fetches
 * the page after the last shown item's order_dateline, then clears or appends items and closes the
 * indicator that loadWay names. reloadData lets a caller update one shown topic, and a tap opens
 * the topic.
 */
package com.obtelor.yaoji.pager;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.adapter.ThemeRelatedCollectAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.Enum.MyThemePagerCat;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

public class ThemeRelatedCollectPager extends BasePager {
    private ImageLoader imageLoader;
    private int screenW;
    private float screenMetrics;
    private ThemeRelatedCollectAdapter collectAdapter;//我的收藏
    /**
     * Paging state shared by the refresh actions and the task; it stays null until the first
     * initParameters call, which setUpView makes, so later pull-ups find it set.
     */
    private Entry entry;
    private int pictureW;
    private MyThemePagerCat pagerCat;

    public ThemeRelatedCollectPager(Base act, View con, MyThemePagerCat cat, ImageLoader load) {
        super(act, con);
        pagerCat = cat;
        imageLoader = load;
        screenW = act.initScreenW();
        screenMetrics = act.initMetrics();
        // The picture width is the screen width less 20 scaled units; for example, 720 pixels at a
        // scale of 2.0 gives 720 - 40 = 680.
        pictureW = (int) (screenW - 20 * screenMetrics);
    }

    @Override
    public void refresh() {
        // collectAdapter stays null until initUI, so before that this does nothing.
        if (collectAdapter != null)
            collectAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void reloadData(Object object) {
        // The object must be a ThemeDetailInfo, or the cast throws; collectAdapter must already
        // exist, which needs initUI.
        ThemeDetailInfo themeInfo = (ThemeDetailInfo) object;
        // 更新页面数据
        collectAdapter.updateItem(themeInfo);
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
        collectAdapter = new ThemeRelatedCollectAdapter(getActivity(), imageLoader, pictureW);
        listView.setAdapter(collectAdapter);
        listView.setOnItemClickListener(collectItemListener);
        setUpView();
    }

    private void setUpView() {
        //我的收藏  listviewItem点击
        listView.setOnItemClickListener(collectItemListener);
        refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(BaseRefreshLayout arg0) {
                loadWay = LoadWay.loading;
                // Pull actions pass false, so no progress dialog is shown and only the refresh
                // view's indicator marks the load.
                initParameters(false);
            }

            @Override
            public void onLoadMore(BaseRefreshLayout arg0) {
                loadWay = LoadWay.more;
                uploadData(false);
            }
        });
        //默认开始时加载数据
        initParameters(true);
    }

    private void initParameters(boolean bar) {
        // If a request is already running, the pull-down only closes its indicator and the running
        // task fills the list.
        if (entry != null && entry.isBusy()) {
            loadComplete(loadWay);
        } else {
            // The first call creates the Entry; later calls refresh the existing one before
            // requesting.
            if (entry == null) entry = new Entry();
            else entry.refresh();
            uploadData(bar);
        }
    }

    private void uploadData(boolean bar) {
        // A load-more while busy is dropped here; the running task closes whichever indicator
        // loadWay names when it ends.
        if (!entry.isBusy()) {
            if (entry.isEnd()) {
                loadComplete(loadWay);
                activity.showToast(R.string.toast_last_page);
            } else {
                // The page is advanced before the request, so the pairs built in doInBackground
                // carry the new page.
                entry.oneMorePage();
                updateNetData(bar);
            }
        }
    }

    /**
     * 更新网络数据  我的收藏
     */
    private void updateNetData(final boolean bar) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

            @Override
            protected void onPreExecute() {
                entry.setBusy(true);
                // bar is true only for the first load from setUpView; the dialog is hidden again
                // in onPostExecute.
                if (bar) getActivity().showProgressDialog(R.string.loading, true, null);
            }

            @Override
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                String dateline;
                // "0" asks for the first page, and is also sent while the list is empty. Later
                // pages use the last shown item's order_dateline as the cursor.
                if (entry.isFresh() || collectAdapter.getCount() == 0) dateline = "0";
                else dateline = ((ThemeDetailInfo) collectAdapter.getItem(collectAdapter.getCount() - 1)).getOrder_dateline();
                // The logged-in user's id selects the collection; the Entry's paging pairs and the
                // dateline cursor go with it.
                return NetAccess.getUserCollectTopic(UserUtils.loginUserId(), entry.toBasicNameValuePairs(), dateline);
            }

            @Override
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
                // hideProgressDialog is called even when bar was false and no dialog was shown.
                getActivity().hideProgressDialog();
                entry.setBusy(false);
                // A fresh page clears the old items right before adding, so a pull-down replaces
                // the list.
                if (entry.isFresh()) {
                    entry.setFresh(false);
                    collectAdapter.clearItems();
                }
                loadComplete(loadWay);
                if (result.isDataSuccess()) {

                    ArrayList<ThemeDetailInfo> mDetail = (ArrayList<ThemeDetailInfo>) result.getData();
                    collectAdapter.addItems(mDetail);
                    // A page shorter than the limit marks the end: with a limit of 10, 7 items set
                    // it, while 10 leave it clear so another page is tried.
                    if (entry.getLimit() > mDetail.size()) entry.setEnd(true);
                } else {
                    getActivity().showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * 结束刷新或加载更多的状态
     */
    private void loadComplete(LoadWay loadWay) {
        // Closes the pull-down or load-more indicator to match loadWay; other values close
        // neither.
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

    /**
     * listViewItemOnClick  "我的收藏"
     */
    private AdapterView.OnItemClickListener collectItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped item's position is the adapter index, and the topic is handed to
            // toTopicDetail.
            ThemeDetailInfo itemInfo = (ThemeDetailInfo) collectAdapter.getItem(position);
            activity.toTopicDetail(itemInfo);
        }
    };
}
