/*
 * Lists trading detail items for the user whose id arrives as the uid extra, paging through
 * NetAccess.getRegalTrading with pull-to-refresh and load-more. Each gesture records the current
 * LoadWay and then goes through initParameters or straight to uploadData. Both advance a shared
 * Entry page holder and start the AsyncTask in initCatData. That task marks the Entry busy while
 * it runs, clears the list on a fresh load, appends results and closes the matching indicator
 * through loadComplete. With an empty uid no listener is attached and no load starts.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.RegalDetailsAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.ItemTradingDetailItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class MyRegalDetails extends Base {

    // ==================================================
    // Fields
    // ==================================================

    protected TopTitleBar titleBar;

    private BaseRefreshLayout refreshView;

    private ListView regalList;

    private RegalDetailsAdapter adapter;

    /**
     * Records which gesture started the current load so loadComplete can close the matching
     * indicator. The network task reads this field when it finishes; it does not keep a copy.
     */
    private LoadWay loadWay = LoadWay.loading;

    private String userId;

    /**
     * Page state shared by all loads; created on the first refresh with a page size of 20.
     */
    private Entry entry;

    // ==================================================
    // Lifecycle Callback
    // ==================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regal_details_layout);
        userId = this.getIntent().getStringExtra("uid");
        initTopBar();
        initHeaderView();
        refreshView = (BaseRefreshLayout) findViewById(R.id.regal_refresh_view);
        regalList = (ListView) findViewById(R.id.regal_details_list);
        adapter = new RegalDetailsAdapter(this);
        regalList.setAdapter(adapter);
        if (!StringUtils.isEmpty(userId)) {
            setUpView();
        }
    }

    // ==================================================
    // Private Methods
    // ==================================================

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
        // Starts the first load through onRefresh, just as a pull would.
        refreshView.autoRefresh();
    }

    private void initParameters() {
        // A pull during a running request only closes the pull indicator; the running request
        // still delivers its results.
        if (entry != null && entry.isBusy()) {
            loadComplete(loadWay);
        } else {
            if (entry == null) {
                entry = new Entry(20);
            } else {
                entry.refresh(20);
            }

            uploadData();
        }
    }

    private void uploadData() {
        // A load-more during a running request returns without closing its indicator; the running
        // task closes it when it finishes.
        if (entry.isBusy()) {
            return;
        }

        if (entry.isEnd()) {
            loadComplete(loadWay);
            showToast(R.string.toast_last_page);
            return;
        }

        // The page is advanced before the request, which is why a failed request steps it back.
        entry.oneMorePage();
        initCatData();
    }

    private void initCatData() {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected void onPreExecute() {
                entry.setBusy(true);
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.getRegalTrading(userId,
                        entry.toBasicNameValuePairs());
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Result result) {
                entry.setBusy(false);
                loadComplete(loadWay);
                // The list is cleared only when the answer arrives, so old rows stay visible while
                // a refresh is in flight.
                if (entry.isFresh()) {
                    entry.setFresh(false);
                    adapter.clearItems();
                }
                if (result.isSuccess()) {
                    if (result.isDataSuccess()) {
                        ArrayList<ItemTradingDetailItem> items = (ArrayList<ItemTradingDetailItem>) result.getData();
                        adapter.addItems(items);
                        // A short page marks the end. With a limit of 20, receiving 13 items sets
                        // end, and the next load-more only closes its indicator and shows the
                        // last-page toast.
                        if (entry.getLimit() > items.size()) {
                            entry.setEnd(true);
                        }
                    } else {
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

    private void initHeaderView() {
        ((TextView) findViewById(R.id.charm_details_header_item_count))
                .setText("富豪值");
        findViewById(R.id.charm_details_header_item_bg).setBackgroundResource(
                R.color.yj_background);
        ((TextView) findViewById(R.id.charm_details_header_item_name))
                .setTextColor(getResources().getColor(R.color.yj_gray5));
        ((TextView) findViewById(R.id.charm_details_header_item_count))
                .setTextColor(getResources().getColor(R.color.yj_gray5));
        ((TextView) findViewById(R.id.charm_details_header_item_status))
                .setTextColor(getResources().getColor(R.color.yj_gray5));
        ((TextView) findViewById(R.id.charm_details_header_item_date))
                .setTextColor(getResources().getColor(R.color.yj_gray5));
    }

    private void initTopBar() {
        titleBar = (TopTitleBar) findViewById(R.id.title_bar_view);
        titleBar.setTitle(R.string.regal_details);
        titleBar.setLeftLayoutClickListener(titleBarListener);
    }

    /**
     * Closes the indicator for the given gesture only; the other indicator is left as it is.
     */
    private void loadComplete(LoadWay loadWay) {
        switch (loadWay) {
        case loading:
            refreshView.refreshFinish(0);
            break;
        case more:
            refreshView.loadmoreFinish(0);
            break;
        }
    }

    /**
     * Only the left area of the title bar is handled; it finishes the screen.
     */
    private View.OnClickListener titleBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;

            }
        }
    };

}
