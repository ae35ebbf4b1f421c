/*
 * Lists the logged-in user's gifts in pages, with pull-to-refresh at both ends. The first load and
 * each header pull reset the shared Entry and fetch page one, replacing the rows; a footer pull
 * fetches the next page and appends it. The Entry busy flag keeps to one request at a time, and
 * slidingGestures records which gesture started the load so hideRefresh closes the matching
 * indicator. Tapping an avatar opens the user detail for the uid on that gift row.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.GiftDetailsAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.GiftsItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.UserUtils;

import java.util.ArrayList;

import me.mivador.core.dao.domain.SlidingGestures;
import me.mivador.core.ui.PullToRefreshView;
import me.mivador.core.util.InternetUtil;

public class GiftDetails extends Base {

    private ListView listView;
    private GiftDetailsAdapter adapter;
    private PullToRefreshView refreshView;
    private Entry entry;
    /**
     * SLIDING_NOT covers the load started from onCreate, and for it hideRefresh closes both
     * indicators.
     */
    private SlidingGestures slidingGestures = SlidingGestures.SLIDING_NOT;

    /**
     * The avatar view's tag must hold its GiftsItem, whose uid is passed to UserDetail as
     * "authorId".
     */
    private View.OnClickListener avatarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GiftsItem item = (GiftsItem) v.getTag();
            Intent intent = new Intent(GiftDetails.this, UserDetail.class);
            intent.putExtra("authorId", item.getUid());
            startActivity(intent);
        }
    };

    private PullToRefreshView.OnFooterRefreshListener onFooterRefresh = new PullToRefreshView.OnFooterRefreshListener() {

        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            if (!InternetUtil.hasInternet()) {
                showToast(R.string.network_unavailable);
            }
            slidingGestures = SlidingGestures.SLIDING_DOWN;
            uploadData();
        }
    };
    private PullToRefreshView.OnHeaderRefreshListener onHeaderRefresh = new PullToRefreshView.OnHeaderRefreshListener() {

        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            if (!InternetUtil.hasInternet()) {
                showToast(R.string.network_unavailable);
            }
            // While a request runs, its gesture is kept, and the header is closed at once so it
            // does not stay in its refreshing state.
            if (entry.isBusy()) {
                refreshView.onHeaderRefreshComplete();
                return;
            }
            slidingGestures = SlidingGestures.SLIDING_UP;
            initParameters();
        }
    };

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_details_layout);
        setTopBack(buttonListener);
        setTopTitle(R.string.gift_details);
        refreshView = (PullToRefreshView) findViewById(R.id.gift_detail_pull_fresh);
        refreshView.setOnFooterRefreshListener(onFooterRefresh);
        refreshView.setOnHeaderRefreshListener(onHeaderRefresh);
        listView = (ListView) findViewById(R.id.gift_detail_list);
        adapter = new GiftDetailsAdapter(this, getImageLoader(), true);
        adapter.setAvatarListener(avatarListener);
        listView.setAdapter(adapter);
        initParameters();
    }

    private void initParameters() {
        if (entry == null) {
            entry = new Entry();
        }

        // This progress dialog is hidden only in the fresh branch of onPostExecute.
        showProgressDialog(R.string.loading, false, null);
        entry.refresh();
        uploadData();
    }

    private void uploadData() {
        if (entry.isBusy()) {
            return;
        }

        if (entry.isEnd()) {
            // No request will run, so the indicator is closed here.
            hideRefresh(slidingGestures);
            showToast(R.string.toast_last_page);
        } else {
            entry.oneMorePage();
            initGiftsData();
        }
    }

    private void initGiftsData() {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                entry.setBusy(true);
            }

            @Override
            protected Result doInBackground(Object... params) {
                // Loads gifts for the logged-in user, with Entry's paging parameters.
                return NetAccess.getUserGifts(UserUtils.loginUserId(), entry.toBasicNameValuePairs());
            }

            @Override
            protected void onPostExecute(Result result) {
                entry.setBusy(false);
                // Old rows are cleared here before the success check, so after a refresh the list
                // shows only this reply's rows, or none if the request failed.
                if (entry.isFresh()) {
                    hideProgressDialog();
                    entry.setFresh(false);
                    adapter.clearItems();
                }
                hideRefresh(slidingGestures);
                if (result.isSuccess()) {
                    if (result.isDataSuccess()) {
                        ArrayList<GiftsItem> list = (ArrayList<GiftsItem>) result.getData();
                        adapter.addItems(list);
                        // Fewer rows than the limit ends paging. A limit of 10 with 4 gifts
                        // returned sets the end flag, so the next footer pull only shows the
                        // last-page toast.
                        if (entry.getLimit() > list.size()) {
                            entry.setEnd(true);
                        }
                    } else {
                        // A success without data leaves the page counter as it is and shows a
                        // fixed message.
                        showToast("没有获取到数据,请返回!");
                    }
                } else {
                    // The failed page is asked for again by the next load.
                    entry.setPage(entry.getPage() - 1);
                    showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Closes only the indicator for the gesture that started this load.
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
}
