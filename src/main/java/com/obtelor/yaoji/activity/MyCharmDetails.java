/*
 * Shows a paged pull-to-refresh list of charm-value trading records for the user whose id comes in
 * the "uid" intent extra. Without that id, no refresh listener is set and nothing loads. Paging
 * works as in the blacklist screen: initParameters creates or resets an Entry with a page size of
 * 20, uploadData advances the page, and initCatData fetches it in the background. loadWay tells
 * loadComplete which indicator to stop.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.CharmDetailsAdapter;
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

public class MyCharmDetails extends Base {

  private BaseRefreshLayout refreshView;
  private Entry entry;

  protected TopTitleBar titleBar;
  private CharmDetailsAdapter adapter;
  private LoadWay loadWay = LoadWay.loading;
  private String userId;
  private ListView charmList;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.charm_details_layout);
    // An absent or empty id skips setUpView, so the list stays empty.
    userId = getIntent().getStringExtra("uid");
    initTopBar();
    initHeaderView();
    refreshView = (BaseRefreshLayout) findViewById(R.id.charm_refresh_view);
    charmList = (ListView) findViewById(R.id.charm_details_list);
    adapter = new CharmDetailsAdapter(this);
    charmList.setAdapter(adapter);

    if (!StringUtils.isEmpty(userId)){
      setUpView();
    }
  }

  private void setUpView() {
    refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh(BaseRefreshLayout view) {
        // Here loadWay is set before the busy check, so the indicator closed in initParameters is
        // the one for this gesture.
        loadWay = LoadWay.loading;
        initParameters();
      }

      @Override
      public void onLoadMore(BaseRefreshLayout view) {
        loadWay = LoadWay.more;
        uploadData();
      }
    });
    refreshView.autoRefresh();
  }

  private void initParameters() {
    if (entry != null && entry.isBusy()) {
      loadComplete(loadWay);
    } else {
      if (entry == null) {
        // The page size of 20 is also the limit that the end-of-list check compares against.
        entry = new Entry(20);
      } else {
        entry.refresh(20);
      }
      uploadData();
    }
  }

  private void uploadData() {
    if (!entry.isBusy()) {
      if (entry.isEnd()) {
        loadComplete(loadWay);
        showToast(R.string.toast_last_page);
      } else {
        entry.oneMorePage();
        initCatData();
      }
    }

  }

  private void initCatData() {
    InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

      @Override
      protected void onPreExecute() {
        entry.setBusy(true);
      }

      @Override
      protected Result doInBackground(Object... params) {

        return NetAccess.getCharmTrading(userId,entry.toBasicNameValuePairs());
      }

      @Override
      protected void onPostExecute(Result result) {
        entry.setBusy(false);
        // The indicator is closed before the rows change, on every outcome.
        loadComplete(loadWay);
        // The old rows are cleared only when the first page of a refresh arrives.
        if (entry.isFresh()) {
          entry.setFresh(false);
          adapter.clearItems();

        }
        if (result.isSuccess()) {
          // A successful response without usable data only shows a toast. The page is not rolled
          // back and end is not set.
          if (result.isDataSuccess()) {
            ArrayList<ItemTradingDetailItem> data = (ArrayList<ItemTradingDetailItem>) result.getData();
            adapter.addItems(data);
            // With a limit of 20, a page of 12 records marks the list as ended, and no further
            // pages are requested.
            if (entry.getLimit() > data.size()) {
              entry.setEnd(true);
            }
          }else{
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
   * Styles the fixed header row above the list: the count column gets its label, the background is
   * set, and all four columns get the same gray text color.
   */
  private void initHeaderView() {
    ((TextView)findViewById(R.id.charm_details_header_item_count)).setText("魅力值");
    findViewById(R.id.charm_details_header_item_bg).setBackgroundResource(R.color.yj_background);
    ((TextView)findViewById(R.id.charm_details_header_item_name)).setTextColor(getResources().getColor(R.color.yj_gray5));
    ((TextView)findViewById(R.id.charm_details_header_item_count)).setTextColor(getResources().getColor(R.color.yj_gray5));
    ((TextView)findViewById(R.id.charm_details_header_item_status)).setTextColor(getResources().getColor(R.color.yj_gray5));
    ((TextView)findViewById(R.id.charm_details_header_item_date)).setTextColor(getResources().getColor(R.color.yj_gray5));

  }

  private void initTopBar() {
    titleBar = (TopTitleBar) findViewById(R.id.title_bar_view);
    titleBar.setTitle(R.string.charm_details);
    titleBar.setLeftLayoutClickListener(titleBarListener);
  }

  private View.OnClickListener titleBarListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      switch (view.getId()) {
        case R.id.left_layout:
          MyCharmDetails.this.finish();
          break;
      }
    }
  };
  private View.OnClickListener buttonListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.top_back_view:
          finish();
          break;
      }
    }
  };

  /**
   * Stops the refresh indicator for loading and the load-more indicator for more.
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
}
