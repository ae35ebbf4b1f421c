/*
 * Lists the logged-in user's works, either still on sale or already sold, in a pull-to-refresh
 * list chosen by the isSale flag. initUI builds the matching adapter and click listener and starts
 * the first load. Every load passes through uploadData, which checks the shared Entry paging state
 * before initPersonalWorksData runs the request as an AsyncTask. The result clears the list on a
 * fresh load, appends the new items, marks the end of paging and shows a toast when nothing has
 * been published or sold. Header pulls reload from the start, footer pulls fetch the next page,
 * and slidingGestures tells hideRefresh which indicator to close.
 */
package com.obtelor.yaoji.homePager;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.activity.OrderInfoSeller;
import com.obtelor.yaoji.activity.PersonalWorksDetail;
import com.obtelor.yaoji.adapter.PersonalWorksAdapter;
import com.obtelor.yaoji.adapter.SoldMyWorksAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.domain.PersonalWorksItem;
import com.obtelor.yaoji.domain.SoldPersonalWorksItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.UserUtils;

import java.util.ArrayList;

import me.mivador.core.dao.domain.SlidingGestures;
import me.mivador.core.ui.PullToRefreshView;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class SalesMyWorksPager extends BasePager {
    private PersonalWorksAdapter forSaleAdapter;
    private SoldMyWorksAdapter soldMyWorksAdapter;
    private ListView listView;
    private PullToRefreshView refreshView;
    private Entry entry;
    private SlidingGestures slidingGestures = SlidingGestures.SLIDING_NOT;
    private boolean isSale;
    /**
     * Passed only to the on-sale adapter; the sold view does not use it.
     */
    private int screenH;

    public SalesMyWorksPager(Base activity, View container, String title, boolean isSale, int screenH) {
        super(activity, container, title);
        this.isSale = isSale;
        this.screenH = screenH;
    }


    @Override
    public void refresh() {
        // Must run after initUI, because that is where the adapters are created, and only the one
        // that isSale selects exists.
        if (isSale) {
            forSaleAdapter.notifyDataSetChanged();
        } else {
            soldMyWorksAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initUI() {
        progressBar = (ProgressBar) container.findViewById(R.id.home_theme_progress);
        refreshView = (PullToRefreshView) container.findViewById(R.id.my_works_pager_pull_fresh);
        refreshView.setOnFooterRefreshListener(onFooterRefresh);
        refreshView.setOnHeaderRefreshListener(onHeaderRefresh);

        listView = (ListView) container.findViewById(R.id.my_works_pager_list_view);
        if (isSale) {
            forSaleAdapter = new PersonalWorksAdapter(activity, activity.getImageLoader(), screenH);
            listView.setAdapter(forSaleAdapter);
            listView.setOnItemClickListener(forSaleItemListener);
        } else {
            // The sold adapter is always built with UserSex.Woman, whatever the logged-in user is.
            soldMyWorksAdapter = new SoldMyWorksAdapter(activity, activity.getImageLoader(), UserSex.Woman);
            listView.setAdapter(soldMyWorksAdapter);
            listView.setOnItemClickListener(soldMyWorksListener);

        }

        initParameters();
    }

    private void initParameters() {
        // Created once and reused by later header pulls, so the busy flag it holds guards loads
        // started by either gesture.
        if (entry == null) entry = new Entry();
        showProgressDialog();
        entry.refresh();
        uploadData();
    }

    private void uploadData() {
        // At most one request runs at a time: onPreExecute sets busy and onPostExecute clears it.
        if (entry.isBusy()) return;

        // After the end has been marked, a pull sends no request; it only closes its indicator and
        // shows the last-page toast.
        if (!entry.isEnd()) {
            entry.oneMorePage();
            initPersonalWorksData();
        } else {
            hideRefresh(slidingGestures);
            activity.showToast(R.string.toast_last_page);
        }
    }

    private void initPersonalWorksData() {

        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
            @Override
            protected void onPreExecute() {
                entry.setBusy(true);
            }

            @Override
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                // Works on sale are fetched with the logged-in user's id passed as both ids,
                // together with entry's paging pairs. The sold request takes no user id and no
                // paging arguments.
                if (isSale) {
                    //在售
                    return NetAccess.getPersonalWorksList(UserUtils.loginUserId(), UserUtils.loginUserId(), entry.toBasicNameValuePairs());

                } else {
                    //已售
                    return NetAccess.getSoldPersonalWorksList();
                }

            }

            @Override
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
                entry.setBusy(false);
                // On a fresh load the old items are dropped only once the response has arrived,
                // and the progress dialog opened by initParameters is closed here.
                if (entry.isFresh()) {
                    hideProgressDialog();
                    entry.setFresh(false);
                    if (isSale) {
                        forSaleAdapter.clearItems();
                    } else {
                        soldMyWorksAdapter.clearItems();
                    }
                }
                // Closes the indicator of the last gesture on both success and failure.
                hideRefresh(slidingGestures);

                if (result.isDataSuccess()) {
                    if (isSale) {
                        ArrayList<PersonalWorksItem> personalWorksItems = (ArrayList<PersonalWorksItem>) result.getData();
                        forSaleAdapter.addItems(personalWorksItems);
                        // With a limit of 20, a page of 7 on-sale items gives 20 > 7 and ends
                        // paging. An empty page also ends it and shows the toast below as well.
                        if (entry.getLimit() > personalWorksItems.size()) {
                            entry.setEnd(true);
                        }
                        if (personalWorksItems.isEmpty()) {
                            activity.showToast("您还没有发布私品哟!");
                        }
                    } else {
                        ArrayList<SoldPersonalWorksItem> soldPersonalWorksItems = (ArrayList<SoldPersonalWorksItem>) result.getData();
                        soldMyWorksAdapter.addItems(soldPersonalWorksItems);
                        // The sold list is not paged, so one response holds all of it.
                        entry.setEnd(true);
                        if (entry.getLimit() > soldPersonalWorksItems.size()) {
                            entry.setEnd(true);
                        }
                        // Because the end is already set, a footer pull after this only shows the
                        // last-page toast.
                        if (soldPersonalWorksItems.isEmpty()) {
                            //没有已卖出的私品
                            activity.showToast("您的私品还没有卖出去过呢!");
                        }
                    }

                } else {
                    // The failed page is asked for again by the next load.
                    entry.setPage(entry.getPage() - 1);
                    // The list keeps whatever it held, except on a fresh load, where it was
                    // already cleared above.
                    activity.showToast(result.getMsg());
                }
            }
        });
    }


    private PullToRefreshView.OnHeaderRefreshListener onHeaderRefresh = new PullToRefreshView.OnHeaderRefreshListener() {
        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            // Without a connection the user is warned, but the reload is still started.
            if (!InternetUtil.hasInternet()) {
                activity.showToast(R.string.network_unavailable);
            }
            slidingGestures = SlidingGestures.SLIDING_UP;
            // Restarts paging from the first page along the same path as the initial load,
            // progress dialog included.
            initParameters();
        }
    };
    private PullToRefreshView.OnFooterRefreshListener onFooterRefresh = new PullToRefreshView.OnFooterRefreshListener() {
        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            if (!InternetUtil.hasInternet()) {
                activity.showToast(R.string.network_unavailable);
            }

            slidingGestures = SlidingGestures.SLIDING_DOWN;
            // Fetches the next page without resetting entry, so the results are appended.
            uploadData();
        }
    };

    /**
     * The parameter shadows the field; callers pass the field, so only the indicator of the
     * current gesture is closed, or both after the initial load.
     */
    private void hideRefresh(SlidingGestures slidingGestures) {
        switch (slidingGestures) {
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

    private AdapterView.OnItemClickListener forSaleItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PersonalWorksItem item = (PersonalWorksItem) forSaleAdapter.getItem(position);
            Intent intent = new Intent(activity, PersonalWorksDetail.class);
            // putExtra only accepts a Serializable or Parcelable value here, so PersonalWorksItem
            // must be one of them for the detail screen to receive it under "item".
            intent.putExtra("item", item);
            activity.startActivity(intent);
        }
    };

    private AdapterView.OnItemClickListener soldMyWorksListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SoldPersonalWorksItem item = (SoldPersonalWorksItem) soldMyWorksAdapter.getItem(position);
            // A sold entry with no order id is not opened as an order; the user is told it has
            // expired, and no screen starts.
            if (item == null || StringUtils.isEmpty(item.getOrder_id())) {
                activity.showToast("私品已过期!");
                return;
            }
            Intent intent = new Intent(activity, OrderInfoSeller.class);
            intent.putExtra("item", item);
            activity.startActivity(intent);
        }
    };

    @Override
    public void unregisterReceiver() {}

    @Override
    public Integer getTag() {
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }


}
