/*
 * Shows one gift category's items in a grid inside the GiftArticles screen, loaded page by page
 * from NetAccess.getGiftsItemList with the category's gcid. initUI wires the pull-to-refresh view
 * and the grid, then starts the first load through initParameters. A header pull goes through
 * initParameters again and a footer pull through uploadData, and both end in updateNetData's
 * background task. The Entry object is the shared paging state: its busy flag keeps a second
 * request from starting, and its fresh, end and page values decide whether a result replaces or
 * extends the grid. Tapping an item opens a gift dialog whose non-empty answer goes to the
 * activity's sendNetGifts.
 */
package com.obtelor.yaoji.homePager;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.GiftArticles;
import com.obtelor.yaoji.adapter.GiftArticlesPagerAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.GiftItemInfo;
import com.obtelor.yaoji.domain.GiftsCatItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.dao.domain.SlidingGestures;
import me.mivador.core.ui.PullToRefreshView;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class GiftArticlesPager extends BasePager {
    private GiftArticles activity;

    private GridView gridView;
    private GiftsCatItem item;
    private String keyUserID;
    private int screenW;
    private GiftArticlesPagerAdapter pagerAdapter;
    private Entry entry;
    private PullToRefreshView refreshView;
    private ImageLoader imageLoader;
    /**
     * Records which pull started the current load. It starts as SLIDING_NOT and is read only in
     * uploadData's last-page branch, where it picks the indicator to complete.
     */
    private SlidingGestures slidingGestures = SlidingGestures.SLIDING_NOT;

    /**
     * The tapped GiftItemInfo is taken from the adapter by position. The dialog's callback passes
     * its first value with the item to the activity, and an empty value sends nothing.
     */
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final GiftItemInfo itemInfo = (GiftItemInfo) pagerAdapter.getItem(position);
            DialogUtil.giftTipsDialog(activity, imageLoader, itemInfo, new Callback<String>() {
                @Override
                public void call(String... values) {
                    if (!StringUtils.isEmpty(values[0])) {
                        activity.sendNetGifts(itemInfo, values[0]);
                    }
                }
            });
        }
    };

    private PullToRefreshView.OnFooterRefreshListener onFooterRefresh = new PullToRefreshView.OnFooterRefreshListener() {
        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            // The missing-network toast does not stop the load: the request still runs, and its
            // result is handled in onPostExecute like any other.
            if (!InternetUtil.hasInternet()) {
                activity.showToast(R.string.network_unavailable);
            }
            // This records which indicator the pull belongs to, so the last-page case completes
            // the footer only. A finished request completes both indicators.
            slidingGestures = SlidingGestures.SLIDING_DOWN;
            uploadData();
        }
    };

    private PullToRefreshView.OnHeaderRefreshListener onHeaderRefresh = new PullToRefreshView.OnHeaderRefreshListener() {
        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            if (!InternetUtil.hasInternet()) {
                activity.showToast(R.string.network_unavailable);
            }
            // A header pull restarts from the first page through initParameters. While a request
            // is running, the pull waits for that request, which completes both indicators.
            slidingGestures = SlidingGestures.SLIDING_UP;
            initParameters();
        }
    };

    /**
     * Only stores its arguments. The views and adapter are built later in initUI, and refresh()
     * relies on that having run.
     */
    public GiftArticlesPager(GiftArticles activity, View container, String title, ImageLoader imageLoader, GiftsCatItem item, String keyUserID, int screenWidth) {
        super(activity, container, title);
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.item = item;
        this.keyUserID = keyUserID;
        this.screenW = screenWidth;
    }

    @Override
    public void refresh() {
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void initUI() {
        refreshView = (PullToRefreshView) container.findViewById(R.id.gift_articles_pull_fresh);
        refreshView.setOnFooterRefreshListener(onFooterRefresh);
        refreshView.setOnHeaderRefreshListener(onHeaderRefresh);

        progressBar = (ProgressBar) container.findViewById(R.id.home_gift_progress);
        gridView = (GridView) container.findViewById(R.id.gift_articles_grid);
        pagerAdapter = new GiftArticlesPagerAdapter(activity, imageLoader, screenW);
        gridView.setAdapter(pagerAdapter);
        gridView.setOnItemClickListener(itemListener);
        initParameters();
    }

    /**
     * Creates the Entry on the first call, so the initial load and every header pull share one
     * paging state. A call while a request runs returns at once. Otherwise it shows the progress
     * dialog, resets the entry through refresh() and loads through uploadData. onPostExecute hides
     * that dialog only for such a fresh load.
     */
    private void initParameters() {
        if (entry == null) {
            entry = new Entry();
        }
        if (entry.isBusy()) {
            return;
        }
        showProgressDialog();
        entry.refresh();
        uploadData();
    }

    /**
     * Does nothing while a request runs. At the end of the list it completes only the indicator
     * named by slidingGestures and shows the last-page toast; otherwise it asks for the next page.
     */
    private void uploadData() {
        if (!entry.isBusy()) {
            if (entry.isEnd()) {
                hideRefresh(slidingGestures);
                activity.showToast(R.string.toast_last_page);
            } else {
                // The page is advanced before the request, so toBasicNameValuePairs in the
                // background task sends the new page. On failure, onPostExecute steps it back.
                entry.oneMorePage();
                updateNetData();
            }
        }
    }

    private void updateNetData() {
        // onPreExecute and onPostExecute run on the UI thread, so the busy flag is set and cleared
        // there, around doInBackground, which reads the entry's parameters off the UI thread.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
            @Override
            protected void onPreExecute() {
                entry.setBusy(true);
            }

            @Override
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                return NetAccess.getGiftsItemList(item.getGcid(), entry.toBasicNameValuePairs());
            }

            @Override
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
                entry.setBusy(false);
                // Only a fresh load replaces the grid. Its old items are cleared when the answer
                // arrives rather than when the pull starts, so they stay visible during the
                // request.
                if (entry.isFresh()) {
                    hideProgressDialog();
                    entry.setFresh(false);
                    pagerAdapter.clearItems();
                    // A failed first page leaves the grid empty, so paging starts over from the
                    // first page on the next pull.
                    if (!result.isDataSuccess()) {
                        entry.refresh();
                    }
                }
                // This runs on success and failure alike, so a failed request still stops the
                // indicators, including one from a pull made while it was running.
                hideRefresh(SlidingGestures.SLIDING_NOT);
                if (result.isDataSuccess()) {
                    // The cast is unchecked: getData must hold an ArrayList of GiftItemInfo here,
                    // or a ClassCastException follows.
                    ArrayList<GiftItemInfo> data = (ArrayList<GiftItemInfo>) result.getData();
                    pagerAdapter.addItems(data);
                    // With a limit of 20, a page of 12 items marks the end. A full page of 20 does
                    // not, so the next footer pull asks for one more page, and an empty answer (20
                    // > 0) then marks the end.
                    if (entry.getLimit() > data.size()) {
                        entry.setEnd(true);
                    }
                } else {
                    // A failed later page is asked for again by the next load; a failed first page
                    // was reset above.
                    if (!entry.isFresh()) {
                        entry.setPage(entry.getPage() - 1);
                    }
                    activity.showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * SLIDING_UP completes the header, SLIDING_DOWN the footer and SLIDING_NOT both. Any other
     * value leaves both indicators running.
     */
    private void hideRefresh(SlidingGestures gestures) {
        switch (gestures) {
            case SLIDING_NOT:
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
                break;
            case SLIDING_UP:
                refreshView.onHeaderRefreshComplete();
                break;
            case SLIDING_DOWN:
                refreshView.onFooterRefreshComplete();
                break;
        }
    }

    /**
     * Returns no tag, consumes no key events (false) and has no receiver to unregister.
     */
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
