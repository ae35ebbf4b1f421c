/*
 * Shows the buyer's goods orders as a paged list with pull-to-refresh and load-more. Paging state
 * lives in entry: refresh resets and reloads, load-more requests the next page, and a busy flag
 * keeps requests from overlapping. Each reply either replaces or extends the adapter's items, and
 * a short page marks the end. Tapping a row opens GoodsOrderDetails, and a broadcast receiver
 * registered in onCreate and removed in onDestroy updates single items in place.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.GoodsBuyersAdapter;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

public class GoodsBuyersActivity extends Base {
    private TopTitleBar topBar;
    private BaseRefreshLayout refreshView;
    private ListView listView;
    private GoodsBuyersAdapter adapter;
    private Entry entry;
    UpdateGoodsStatusReceiver receiver;
    /**
     * Records which gesture started the current load so loadComplete stops the matching indicator.
     */
    private LoadWay loadWay = LoadWay.loading;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.goods_buyers_layout);
        initReceiver();
        topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
        topBar.setLeftLayoutClickListener(barListener);
        refreshView = (BaseRefreshLayout) findViewById(R.id.base_refresh_view);
        listView = (ListView) findViewById(R.id.base_refresh_list_divider10_view);
        // Item width is screen width minus 20 times initMetrics(); for example 1080 and 3.0 give
        // 1080 - 60 = 1020.
        adapter = new GoodsBuyersAdapter(this, getImageLoader(), (int) (initScreenW() - 20.0F * initMetrics()));
        listView.setAdapter(adapter);
        setUpView();
    }

    private void setUpView() {

        refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(BaseRefreshLayout refreshLayout) {
                loadWay = LoadWay.loading;
                initParameters(false);
            }

            @Override
            public void onLoadMore(BaseRefreshLayout refreshLayout) {
                loadWay = LoadWay.more;
                uploadData(false);
            }
        });

        listView.setOnItemClickListener(itemOnClickListener);
        initParameters(true);
    }

    private void initParameters(final boolean showBar) {
        // If a request is still running, the refresh indicator is stopped and nothing new is sent;
        // otherwise the existing entry is refreshed or, on first use, created.
        if (null != entry) {
            if (entry.isBusy()) { //上一个请求正在执行中
                loadComplete(loadWay);
                return;
            }
            entry.refresh();
        } else {
            entry = new Entry();
        }
        uploadData(showBar);
    }

    private void uploadData(final boolean showBar) {
        // While busy this does nothing; at the end of the list it stops the indicator and shows
        // the last-page toast instead of requesting.
        if (!entry.isBusy()) {
            if (entry.isEnd()) {
                loadComplete(loadWay);
                showToast(R.string.toast_last_page);
                return;
            } else {
                // Advances the page before the request; a failed reply steps it back in
                // onPostExecute.
                entry.oneMorePage();
                initBuyerGoodsList(showBar);
            }
        }
    }
    private void initBuyerGoodsList(final boolean showBar) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected void onPreExecute() {
                if(showBar){
                    showProgressDialog(R.string.loading, true, null);
                }
                // Setting busy in onPreExecute, on the main thread before the background call,
                // stops a second refresh or load-more from starting meanwhile.
                entry.setBusy(true);
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.initBuyerGoodsList(entry.toBasicNameValuePairs());
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                entry.setBusy(false);
                // A refreshed entry clears the old rows once the reply arrives, so the list is
                // replaced instead of appended to.
                if (entry.isFresh()) {
                    adapter.clearItems();
                    entry.setFresh(false);
                }
                loadComplete(loadWay);
                if (result.isDataSuccess()) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ConcernsGoodsItem> newList = (ArrayList<ConcernsGoodsItem>) result.getData();
                    adapter.addItems(newList);
                    // A page shorter than the limit means no more data; for example limit 10 with
                    // 7 items sets end, so the next load-more only shows the last-page toast.
                    if (entry.getLimit() > newList.size()) {
                        entry.setEnd(true);
                    }
                } else {
                    // The failed page is asked for again by the next load.
                    entry.setPage(entry.getPage() - 1);
                    showToast(result.getMsg());
                }

            }

        });
    }
    private void loadComplete(LoadWay loadWay) {
        switch (loadWay) {
            case loading:
                // Each branch stops only its own indicator: refresh for loading, load-more for
                // more.
                refreshView.refreshFinish(0);
                break;
            case more:
                refreshView.loadmoreFinish(0);
                break;
        }
    }
    private AdapterView.OnItemClickListener itemOnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ConcernsGoodsItem item = (ConcernsGoodsItem) adapter.getItem(position);
            Intent intent = new Intent(GoodsBuyersActivity.this, GoodsOrderDetails.class);
            intent.putExtra("item",item);
            startActivity(intent);
        }
    };

    private View.OnClickListener barListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    };

    private void initReceiver(){
        receiver = new UpdateGoodsStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obtelor.yaoji.GOODS_STATUS_UPDATE_BUYERS");
        // Registered with priority 361 and unregistered in onDestroy; an exception from
        // unregistering is ignored.
        filter.setPriority(361);
        registerReceiver(receiver,filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(receiver);
        }catch (Exception e){

        }
    }

    private class UpdateGoodsStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the adapter's matching row with the item carried under "updateItem".
            if (TextUtils.equals(intent.getAction(), "com.obtelor.yaoji.GOODS_STATUS_UPDATE_BUYERS")) {
                ConcernsGoodsItem updateItem = (ConcernsGoodsItem)intent.getSerializableExtra("updateItem");
                adapter.updateItem(updateItem);
            }
        }
    }
    
}
