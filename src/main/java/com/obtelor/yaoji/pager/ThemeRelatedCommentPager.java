/*
 * Shows the logged-in user's comments in a pull-to-refresh list, loaded page by page. setUpView
 * wires the list and starts the first load with a progress dialog; pull-down resets the shared
 * Entry through initParameters, and pull-up calls uploadData directly. updateNetData's AsyncTask
 * fetches a page, then clears or appends reply items and closes the indicator that loadWay names.
 * Pages are chosen only by the Entry's paging pairs, with no dateline cursor, and a failed page is
 * undone so the next load asks for it again. Tapping a reply hands it to toTopicDetail.
 */
package com.obtelor.yaoji.pager;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.adapter.ThemeRelatedCommentsAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.Enum.MyThemePagerCat;
import com.obtelor.yaoji.domain.ThemeBasicInfo;
import com.obtelor.yaoji.domain.ThemeDetailInfo_ReplyItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

public class ThemeRelatedCommentPager extends BasePager {
    private ImageLoader imageLoader;
    private int screenW;
    private float screenMetrics;
    private ThemeRelatedCommentsAdapter commentsAdapter;//我的评论
    /**
     * Paging state shared by the pull actions and the task; it is created by the first
     * initParameters call from setUpView.
     */
    private Entry entry;
    private int pictureW;
    private MyThemePagerCat pagerCat;

    public ThemeRelatedCommentPager(Base act, View con, MyThemePagerCat cat, ImageLoader load) {
        super(act, con);
        pagerCat = cat;
        imageLoader = load;
        screenW = act.initScreenW();
        // No picture width is worked out here; in initUI the adapter receives screenW and
        // screenMetrics instead.
        screenMetrics = act.initMetrics();
    }

    @Override
    public void refresh() {
        if (commentsAdapter != null)
            commentsAdapter.notifyDataSetChanged();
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
        // The adapter takes the raw screen width and scale rather than a precomputed width.
        commentsAdapter = new ThemeRelatedCommentsAdapter(getActivity(), imageLoader, screenW, screenMetrics);
        listView.setAdapter(commentsAdapter);
        setUpView();
    }

    private void setUpView() {
        //我的评论  listviewItem点击
        listView.setOnItemClickListener(commentListener);
        refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(BaseRefreshLayout arg0) {
                loadWay = LoadWay.loading;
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
        // While a request runs, a pull-down only closes its own indicator instead of starting
        // another request.
        if (entry != null && entry.isBusy()) {
            loadComplete(loadWay);
        } else {
            // The first call creates the Entry; later calls refresh the existing one.
            if (entry == null) entry = new Entry();
            else entry.refresh();
            uploadData(bar);
        }
    }

    private void uploadData(boolean bar) {
        // A load-more while busy is ignored; the running task closes the indicator named by
        // loadWay when it finishes.
        if (!entry.isBusy()) {
            if (entry.isEnd()) {
                loadComplete(loadWay);
                activity.showToast(R.string.toast_last_page);
            } else {
                // The page is raised before the request, and onPostExecute lowers it again if the
                // request fails.
                entry.oneMorePage();
                updateNetData(bar);
            }
        }
    }

    /**
     * 更新网络数据  我的评论
     */
    private void updateNetData(final boolean bar) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

            @Override
            protected void onPreExecute() {
                entry.setBusy(true);
                // bar is true only for the first load; pull actions pass false and rely on the
                // refresh view's indicator.
                if (bar) getActivity().showProgressDialog(R.string.loading, true, null);
            }

            @Override
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                // Only the logged-in user id and the Entry's paging pairs are sent, so the page
                // number alone selects which replies come back.
                return NetAccess.getUserCommentTopic(UserUtils.loginUserId(), entry.toBasicNameValuePairs());
            }

            @Override
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
                // Called on every result, including loads that showed no dialog.
                getActivity().hideProgressDialog();
                entry.setBusy(false);
                // A fresh page drops the old replies just before adding new ones, so a pull-down
                // replaces the list.
                if (entry.isFresh()) {
                    entry.setFresh(false);
                    commentsAdapter.clearItems();
                }
                loadComplete(loadWay);
                if (result.isDataSuccess()) {

                    ArrayList<ThemeDetailInfo_ReplyItem> mDetail = (ArrayList<ThemeDetailInfo_ReplyItem>) result.getData();
                    commentsAdapter.addItems(mDetail);
                    // A short page marks the end: with a limit of 15, 9 replies set it, while 15
                    // leave it clear for another try.
                    if (entry.getLimit() > mDetail.size()) entry.setEnd(true);
                } else {
                    // The failed page is asked for again by the next load.
                    entry.setPage(entry.getPage() - 1);
                    getActivity().showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * 结束刷新或加载更多的状态
     */
    private void loadComplete(LoadWay loadWay) {
        // Closes only the indicator matching loadWay; any other value closes neither.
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
     * listViewItemOnClick  "我的评论"
     */
    private AdapterView.OnItemClickListener commentListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is used directly as the adapter index, and the item must be a
            // ThemeDetailInfo_ReplyItem.
            ThemeDetailInfo_ReplyItem itemReply = (ThemeDetailInfo_ReplyItem) commentsAdapter.getItem(position);
            new ThemeBasicInfo(itemReply.getType(), itemReply.getId().intValue());
            // The tapped reply item itself is handed to the activity's toTopicDetail.
            activity.toTopicDetail(itemReply);
        }
    };
}
