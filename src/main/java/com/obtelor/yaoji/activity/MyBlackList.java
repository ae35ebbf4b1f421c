/*
 * Shows the user's blacklist as a paged pull-to-refresh list and lets the user take someone off
 * it. A refresh resets the shared Entry through initParameters, and a load-more advances it. Both
 * go through uploadData, which checks the busy and end flags, moves to the next page and starts
 * updateNetData in the background. The field loadWay records which gesture started the request, so
 * loadComplete stops the matching indicator. The remove and avatar listeners read the row's
 * ConcernsListItem from the clicked view. Choosing the reduction button calls moveBlackItem, which
 * asks the server first and only then updates the list and the chat SDK's blacklist.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.MyBlackListAdapter;
import com.obtelor.yaoji.domain.ConcernsListItem;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.JabberUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;

public class MyBlackList extends Base {
  protected TopTitleBar  titleBar;
  private BaseRefreshLayout   refreshView;
  private ListView            listView;
  private MyBlackListAdapter blackAdapter;
  private Entry               entry;
  /**
   * Records which gesture started the current request, so that loadComplete closes the matching
   * indicator. It starts as loading because the first fetch comes from autoRefresh.
   */
  private LoadWay             loadWay = LoadWay.loading;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.refresh_base_list_d1_layout);
    initTopBar();
    refreshView = (BaseRefreshLayout) findViewById(R.id.refresh_view);
    listView = (ListView) findViewById(R.id.refresh_listview_divider1_item);
    blackAdapter = new MyBlackListAdapter(this, getImageLoader());
    listView.setAdapter(blackAdapter);
    // The avatar opens the user's profile, and the remove listener opens the action dialog. Both
    // expect the row's ConcernsListItem in the clicked view's tag.
    blackAdapter.setAvatarListener(avatarlistener);
    blackAdapter.setBlackItemListener(itemRemoveListener);
    setUpView();
  }

  private void setUpView() {
    refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh(BaseRefreshLayout view) {
        initParameters();
      }

      @Override
      public void onLoadMore(BaseRefreshLayout view) {
        // While a request is in flight, the load-more gesture is closed at once and no second
        // request starts. The running request still delivers its page.
        if (entry.isBusy()) {
          loadComplete(LoadWay.more);
        } else {
          loadWay = LoadWay.more;
          uploadData();
        }
      }
    });
    // Fires onRefresh, so the first page arrives through initParameters and needs no separate
    // initial fetch.
    refreshView.autoRefresh();
  }

  private void initParameters() {
    // A refresh during a running request only closes the refresh indicator. The running request's
    // result is still applied.
    if (entry != null && entry.isBusy()) {
      loadComplete(LoadWay.loading);
    } else {
      loadWay = LoadWay.loading;
      // The Entry is created on the first refresh. Later refreshes reuse it through refresh().
      if (entry == null) {
        entry = new Entry();
      } else {
        entry.refresh();
      }
      uploadData();
    }
  }

  private void uploadData() {
    // While a request is busy this call does nothing.
    if (!entry.isBusy()) {
      // Once a short page has marked the entry as ended, loads only close the indicator and show
      // the last-page toast, with no network call.
      if (entry.isEnd()) {
        loadComplete(loadWay);
        showToast(R.string.toast_last_page);
      } else {
        // The page number is advanced before toBasicNameValuePairs builds the request parameters
        // from it.
        entry.oneMorePage();
        updateNetData();
      }
    }

  }

  private void updateNetData() {

    InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

      @Override
      protected void onPreExecute() {
        // Runs on the UI thread before the background work, so gestures that arrive meanwhile see
        // the busy flag.
        entry.setBusy(true);
      }

      @Override
      protected Result doInBackground(Object... params) {

        return NetAccess.getBlacklist(entry.toBasicNameValuePairs());
      }

      @Override
      protected void onPostExecute(Result result) {
        // Cleared first, on success and on failure alike, so the next gesture can start a request.
        entry.setBusy(false);
        // Old rows are removed only when the first page of a refresh arrives, so the list is not
        // emptied while the request runs.
        if (entry.isFresh()) {
          hideProgressDialog();
          entry.setFresh(false);
          blackAdapter.clearItems();
        }
        loadComplete(loadWay);
        if (result.isDataSuccess()) {
          ArrayList<ConcernsListItem> items = (ArrayList<ConcernsListItem>) result.getData();
          blackAdapter.addItems(items);
          // A page shorter than the limit is the last one. For example, a limit of 10 with 7 items
          // sets end. With exactly 10 items another page is requested, and an empty page then sets
          // end because 0 < 10.
          if (entry.getLimit() > items.size()) {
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

  /**
   * Offers the same dialog as the remove button. Its items come from Config.blackLongItems with
   * the user's isTop flag, and only the reduction choice does anything.
   */
  private AdapterView.OnItemLongClickListener itemLongListener = new AdapterView.OnItemLongClickListener() {

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      final ConcernsListItem item = (ConcernsListItem) blackAdapter.getItem(position);
      String username = item.getUsername();
      boolean isTop = UserUtils.getInstance(Application.getContext()).isTop(username);
      DialogUtil.dialogMoreButtons(MyBlackList.this, Config.blackLongItems(item.getUsername(), isTop),
          new Callback<DialogButtonItem>() {

            @Override
            public void call(DialogButtonItem... values) {
              // Only the first button value passed back by the dialog is read.
              DialogButtonItem value = values[0];
              switch (value.getRid()) {
                case R.string.reduction:
                  moveBlackItem(item);
                  break;
              }
            }
          });
      return true;
    }
  };
  private View.OnClickListener  avatarlistener  = new View.OnClickListener() {

                                                  @Override
                                                  public void onClick(View v) {
                                                    ConcernsListItem item = (ConcernsListItem) v.getTag();
                                                    CommonTool.toUserInfoActivity(getThis(), item.getMatch_id(), 0);
                                                  }
                                                };
  private View.OnClickListener  itemRemoveListener    = new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                          final ConcernsListItem item = (ConcernsListItem) v.getTag();
                                                          String username = item.getUsername();
                                                          boolean isTop = UserUtils.getInstance(Application.getContext()).isTop(username);
                                                          DialogUtil.dialogMoreButtons(MyBlackList.this, Config.blackLongItems(item.getUsername(), isTop),
                                                              new Callback<DialogButtonItem>() {

                                                                @Override
                                                                public void call(DialogButtonItem... values) {
                                                                  DialogButtonItem value = values[0];
                                                                  switch (value.getRid()) {
                                                                    case R.string.reduction:
                                                                      moveBlackItem(item);
                                                                      break;
                                                                  }
                                                                }
                                                              });
                                                        }
                                                      };

  /**
   * Takes the user off the blacklist on the server first. The local row and the chat SDK's
   * blacklist change only after that succeeds.
   */
  private void moveBlackItem(final ConcernsListItem item) {
    InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
      @Override
      protected void onPreExecute() {
        showProgressDialog(R.string.loading, false, null);
      }

      @Override
      protected Result doInBackground(Object... params) {
        return NetAccess.moveBlacklist_My(showImPush(), item.getMatch_id());
      }

      @Override
      protected void onPostExecute(Result result) {
        hideProgressDialog();
        // The server's message is shown whether or not the request succeeded.
        showToast(result.getMsg());
        if (result.isSuccess()) {
          blackAdapter.moveItem(item);
          try {
            // The match id is turned into the chat username that the SDK's blacklist uses.
            EMContactManager.getInstance().deleteUserFromBlackList(JabberUtil.toUsername(item.getMatch_id()));
          } catch (EaseMobException e) {
          }
        }
      }
    });
  }

  private void initTopBar() {
    titleBar = (TopTitleBar) findViewById(R.id.title_bar_view);
    titleBar.setTitle(R.string.blacklist);
    titleBar.setLeftLayoutClickListener(titleBarListener);
    // The right layout shares this listener, but the switch handles only left_layout, so taps on
    // the right layout do nothing.
    titleBar.setRightLayoutClickListener(titleBarListener);
  }

  private View.OnClickListener titleBarListener = new View.OnClickListener() {

                                                  @Override
                                                  public void onClick(View view) {
                                                    switch (view.getId()) {
                                                      case R.id.left_layout:
                                                        MyBlackList.this.finish();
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
