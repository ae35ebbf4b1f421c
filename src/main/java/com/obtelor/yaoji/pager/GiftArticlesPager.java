/*
 * Shows the gifts of one gift category as a paged pull-to-refresh grid, and lets the user send a
 * gift from a dialog. Tapping a cell opens the gift tips dialog, and a non-empty string returned
 * from it is passed, with the item, to the activity's sendNetGifts. Loading follows
 * initParameters, then uploadData, then initCatData, whose AsyncTask requests the category's items
 * by its gcid and appends them. onPostExecute handles a failed first page differently from a
 * failed later page.
 */
package com.obtelor.yaoji.pager;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.GiftArticles;
import com.obtelor.yaoji.adapter.GiftArticlesPagerAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.GiftItemInfo;
import com.obtelor.yaoji.domain.GiftsCatItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.utils.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class GiftArticlesPager extends BasePager {
    private BaseRefreshLayout refreshView;
    private Entry entry;
    private LoadWay loadWay = LoadWay.loading;
    private GridView gridView;
    private GiftsCatItem item;
    private String keyUserID;
    private GiftArticlesPagerAdapter gridAdapter;
    private int pictureH;
    private int screenW;
    private float screenMetrics;
    /**
     * Typed as GiftArticles so that sendNetGifts can be called; it hides the base class's activity
     * field of the same name.
     */
    private GiftArticles activity;
    private ImageLoader imageLoader;
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final GiftItemInfo itemInfo = (GiftItemInfo) gridAdapter.getItem(position);
            DialogUtil.giftTipsDialog(activity,imageLoader,itemInfo, new Callback<String>() {
                @Override
                public void call(String... values) {
                    // Only a non-empty first value sends the gift; dismissing the dialog or
                    // returning an empty string sends nothing.
                    if (!StringUtils.isEmpty(values[0])) {
                        activity.sendNetGifts(itemInfo, values[0]);
                    }
                }
            });
        }
    };

    public GiftArticlesPager(GiftArticles activity, View container, String title, GiftsCatItem item, String keyUserID) {
        super(activity, container, title);
        this.activity = activity;
        imageLoader = activity.getImageLoader();
        this.item = item;
        this.keyUserID = keyUserID;
        screenW = activity.initScreenW();
        screenMetrics = activity.initMetrics();
        // Sets the cell picture height for two columns: half of the width left after 15 density
        // units, minus 10 more, times 4/3. For 1080 px at density 3.0 this gives (1080 - 45) / 2 -
        // 30 = 487.5, then 650 px.
        pictureH = (int) (((screenW-15*screenMetrics)/2-10*screenMetrics)*4/3);
    }

    @Override
    public void refresh() {
        gridAdapter.notifyDataSetChanged();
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
    public void initUI() {
        refreshView = (BaseRefreshLayout) container.findViewById(R.id.refresh_view);
        gridView = (GridView) container.findViewById(R.id.home_theme_grid);
        gridAdapter = new GiftArticlesPagerAdapter(getActivity(),imageLoader,pictureH);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(itemListener);
        setUpView();
    }

    private void setUpView() {
        refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(BaseRefreshLayout refreshLayout) {
                loadWay = LoadWay.loading;
                initParameters();
            }
            @Override
            public void onLoadMore(BaseRefreshLayout refreshLayout) {
                loadWay = LoadWay.more;
                uploadData();
            }
        });
        System.out.println("error_refresh-----------initParameters");
        refreshView.autoRefresh();
    }

    /**
     * 准备参数
     */
    private void initParameters() {
        // While a request is running, the spinner is only stopped, and no new request starts.
        if (entry != null && entry.isBusy()) {
            loadComplete(loadWay);
        } else {// 可以发送请求
            if (entry == null) {
                entry = new Entry();
            } else {
                entry.refresh();
            }
            // 初始化RequestData
            uploadData();
        }
    }


    /**
     * 准备下载网络数据
     */
    private void uploadData() {
        if (!entry.isBusy()) {
            if (entry.isEnd()) {
                loadComplete(loadWay);
                activity.showToast(R.string.toast_last_page);
            } else {
                entry.oneMorePage();
                initCatData();
            }
        }
    }

    /**
     * 获取网络数据
     */
    private void initCatData() {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                entry.setBusy(true);
            }

            @Override
            protected Result doInBackground(Object... params) {
                // The category's gcid chooses which gift list the server returns for this page.
                return NetAccess.getGiftsItemList(item.getGcid(),entry.toBasicNameValuePairs());
            }
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Result result) {
                entry.setBusy(false);
                // The spinner is stopped before the rows change, unlike in the concerns pagers.
                loadComplete(loadWay);
                if (entry.isFresh()) {
                    entry.setFresh(false);
                    gridAdapter.clearItems();
                    // A failed first page leaves the grid empty, so paging starts over from the
                    // first page on the next pull.
                    if (!result.isDataSuccess()) {
                        entry.refresh();
                    }
                }
                if (result.isDataSuccess()) {
                    ArrayList<GiftItemInfo> items = (ArrayList<GiftItemInfo>) result.getData();
                    gridAdapter.addItems(items);
                    // A page shorter than the limit marks the end, so later load-more calls only
                    // show the last-page toast.
                    if (entry.getLimit() > items.size()) {
                        entry.setEnd(true);
                    }
                } else {
                    // A failed later page is asked for again by the next load; a failed first page
                    // was reset above.
                    if (!entry.isFresh()) {
                        entry.setPage(entry.getPage() - 1);
                    }
                    // The server's message is shown for first-page and later-page failures alike.
                    activity.showToast(result.getMsg());
                }
            }
        });
    }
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

    @Override
    public Integer getTag() {
        return null;
    }

    @Override
    public void unregisterReceiver() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }
}
