/*
 * Shows a paged list of experience-value records for the account passed in the intent, with
 * pull-to-refresh and load-more. Both gestures share one Entry that tracks the page and the busy,
 * fresh and end flags: a refresh creates it or calls refresh() on it, then uploadData advances a
 * page and starts an AsyncTask that fetches records for myInfo's uid. When the task finishes it
 * clears the adapter for a fresh load, stops the spinner named by loadWay, appends the rows and
 * marks the end on a short page. myInfo must be set in onCreate before the first load, because the
 * fetch reads its uid.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.ExperienceDetailsAdapter;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.ExpvalueDetailItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

public class ExperienceDetails extends Base{
    // 顶部标题栏
    protected TopTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.experience_details_layout);
        myInfo = (AccountInfo) getIntent().getSerializableExtra("account_info");
        initTopBar();
        initListTitle();
        refreshView = (BaseRefreshLayout) findViewById(R.id.refresh_view);
        listView = (ListView) findViewById(R.id.refresh_listview_divider1_item);
        adapter = new ExperienceDetailsAdapter(this);
        listView.setAdapter(adapter);
        setUpView();
    }

    private void setUpView(){
        refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(BaseRefreshLayout refreshLayout) {
                // loadWay records which gesture started the load, so that loadComplete stops the
                // matching spinner.
                loadWay = LoadWay.loading;
                initParameters();
            }
            @Override
            public void onLoadMore(BaseRefreshLayout refreshLayout) {
                loadWay = LoadWay.more;
                uploadData();
            }
        });
        // Starts the first load as soon as the view is set up.
        refreshView.autoRefresh();
    }
    private void initParameters(){
        // If a load is already running, the new spinner is closed at once; otherwise the Entry is
        // created on first use or reset with refresh().
        if (entry != null && entry.isBusy()){
            loadComplete(loadWay);
            return;
        } else if (entry == null) {
            entry = new Entry(100);
        }else {
            entry.refresh();
        }
        uploadData();
    }

    private void uploadData() {
        // While busy the call does nothing; at the end it stops the spinner and shows the
        // last-page toast instead of fetching.
        if (!entry.isBusy()) {
            if (entry.isEnd()){
                loadComplete(loadWay);
                showToast(R.string.toast_last_page);
            } else {
                // The page is advanced before the request so that toBasicNameValuePairs carries
                // the new page number.
                entry.oneMorePage();
                initExperienceData(myInfo.getUid());
            }
        }
    }

    private void initExperienceData(final String id){
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                // Busy is set on the UI thread before the background work starts, so a gesture
                // arriving meanwhile sees it.
                entry.setBusy(true);
            }
            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.getExpvalueDetail(id, entry.toBasicNameValuePairs());
            }
            @Override
            protected void onPostExecute(Result result) {
                entry.setBusy(false);
                // Clearing here, not when the refresh starts, keeps the old rows visible until the
                // new first page arrives.
                if (entry.isFresh()) {
                    entry.setFresh(false);
                    adapter.clearItems();
                }
                loadComplete(loadWay);
                if (result.isDataSuccess()){
                    @SuppressWarnings("unchecked")
                    ArrayList<ExpvalueDetailItem> datas = (ArrayList<ExpvalueDetailItem>) result.getData();
                    adapter.addItems(datas);
                    // A page shorter than the limit means there are no more rows; with a limit of
                    // 20, a reply of 12 rows ends paging.
                    if (entry.getLimit() > datas.size())
                    entry.setEnd(true);
                } else {
                    // The failed page is asked for again by the next load.
                    entry.setPage(entry.getPage() - 1);
                }
                // The server message is shown after both success and failure.
                showToast(result.getMsg());
            }
        });
    }

    private void loadComplete(LoadWay loadWay) {
        // Maps the kind of load to the matching refresh or load-more finish call.
        switch (loadWay) {
            case loading:
                refreshView.refreshFinish(0);
                break;
            case more:
                refreshView.loadmoreFinish(0);
                break;
        }
    }

    private Entry entry;
    private ExperienceDetailsAdapter adapter;
    private AccountInfo myInfo;
    private ListView listView;
    private BaseRefreshLayout refreshView;
    /**
     * Starts as loading because the first load comes from the automatic refresh.
     */
    private LoadWay loadWay = LoadWay.loading;

    private void initListTitle(){
        // Restyles the list's header row with the background colour and gray text.
        findViewById(R.id.experience_item_bg).setBackgroundResource(R.color.yj_background);
        ((TextView) findViewById(R.id.experience_name)).setTextColor(getResources().getColor(R.color.yj_gray5));
        ((TextView) findViewById(R.id.experience_count)).setTextColor(getResources().getColor(R.color.yj_gray5));
        ((TextView) findViewById(R.id.experience_date)).setTextColor(getResources().getColor(R.color.yj_gray5));
    }
    /** 初始化顶部 */
    private void initTopBar() {
        titleBar = (TopTitleBar) findViewById(R.id.title_bar_view);
        titleBar.setTitle(R.string.experience_details);
        titleBar.setLeftLayoutClickListener(titleBarListener);
        titleBar.setRightLayoutClickListener(titleBarListener);
    }

    /** 顶部标题栏点击事件  */
    private View.OnClickListener titleBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the left button is handled, so taps on the right layout do nothing.
            switch (v.getId()) {
                case R.id.left_layout:
                    ExperienceDetails.this.finish();
                    break;
            }
        }
    };
}
