/*
 * Shows the topics of one TopicCategory in a pull-to-refresh grid, with a row of tabs, one per
 * ForumSequence value, choosing the order the server returns them in. Selecting a tab through
 * titleChildSelect records the sequence and puts the grid into its refreshing state, which lets
 * the library call the refresh listener. Pulling down restarts through initParameters, and pulling
 * up asks for the next page through uploadData. Both paths end in initCatData, whose background
 * task calls NetAccess.getHomeCatForumList. The Entry field holds the paging state for the current
 * tab, and a tab tap replaces it, so a task started for an earlier tab can tell its result is
 * stale.
 */
package com.obtelor.yaoji.homePager;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.activity.Login;
import com.obtelor.yaoji.adapter.HomePagerGridAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.ForumSequence;
import com.obtelor.yaoji.domain.HomeForumItemInfo;
import com.obtelor.yaoji.domain.TopicCategory;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;

public class HomePagerCategory extends BasePager {
    private TopicCategory item;
    private LinearLayout titleView;
    private GridView gridView;
    private HomePagerGridAdapter gridAdapter;
    private PullToRefreshGridView mPullRefreshGridView;
    private ImageLoader imageLoader;
    private Entry entry;
    private int screenW;
    /**
     * The order sent with each request; only titleChildSelect changes it.
     */
    private ForumSequence sequence = ForumSequence.FIRST;

    /**
     * While activity.isUpdateApp() is true, a tap only shows the update tip. Otherwise the tapped
     * topic is opened through getActivity().toTopicDetail.
     */
    private AdapterView.OnItemClickListener gridItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (activity.isUpdateApp()) {
                activity.showToast(R.string.update_app_version_tips);
            } else {
                HomeForumItemInfo itemInfo = (HomeForumItemInfo) gridAdapter.getItem(position);
                getActivity().toTopicDetail(itemInfo);
            }
        }
    };

    /**
     * Stores its arguments only. The views, adapter and tabs are built in initUI, and refresh()
     * needs that to have run.
     */
    public HomePagerCategory(Base activity, ImageLoader imageLoader, View container, String title, TopicCategory item, int screenWidth) {
        super(activity, container, title);
        this.imageLoader = imageLoader;
        this.item = item;
        this.screenW = screenWidth;
    }

    @Override
    public void refresh() {
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void initUI() {
        titleView = (LinearLayout) container.findViewById(R.id.home_cat_title_view);
        mPullRefreshGridView = (PullToRefreshGridView) container.findViewById(R.id.home_cat_grid);
        mPullRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel(activity.getString(R.string.zh_loading));

        // Scrolling stays enabled while refreshing. Mode.BOTH allows pulls at either end: pulling
        // down restarts from the first page, and pulling up loads the next one.
        mPullRefreshGridView.setScrollingWhileRefreshingEnabled(true);
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView = mPullRefreshGridView.getRefreshableView();
        gridAdapter = new HomePagerGridAdapter(getActivity(), imageLoader, screenW);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(gridItemListener);

        // Child i of titleView gets the listener for index i. This holds only while the title
        // container starts empty, because titleChildSelect maps that index back to
        // ForumSequence.values().
        for (int i = 0; i < ForumSequence.values().length; i++) {
            titleView.addView(initTitleItem(ForumSequence.values()[i].getTitle()));
            titleView.getChildAt(i).setOnClickListener(new TopTitleOnClickListener(i));
        }

        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The toast only warns; the load below still runs, and a failed request reports
                // the server message in onPostExecute.
                if (!InternetUtil.hasInternet()) {
                    activity.showToast(R.string.network_unavailable);
                }
                initParameters();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (!InternetUtil.hasInternet()) {
                    activity.showToast(R.string.network_unavailable);
                }
                uploadData();
            }
        });

        // Selecting the first tab starts the initial load. This needs at least one ForumSequence
        // value, or getChildAt(0) gives null.
        titleChildSelect(0);
    }

    /**
     * Builds one tab: 14 sp text on a single line, with its width fixed by equal min and max ems
     * of 5. Padding and margins are in pixels. The selector background and the colour set in
     * titleChildSelect together give the selected look.
     */
    private TextView initTitleItem(String titleText) {
        TextView obj = new TextView(activity);
        obj.setTextColor(activity.getResources().getColor(R.color.yj_gray3));
        obj.setTextSize(14);
        obj.setSingleLine(true);
        obj.setGravity(Gravity.CENTER);
        obj.setPadding(0, 5, 0, 5);
        obj.setMaxEms(5);
        obj.setMinEms(5);
        obj.setBackgroundResource(R.drawable.select_transparent_purple_selector);
        LinearLayout.LayoutParams objParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        objParam.setMargins(0, 10, 0, 10);
        obj.setLayoutParams(objParam);
        obj.setText(titleText);
        return obj;
    }

    /**
     * Unselects and greys every tab, then marks the chosen one selected with white text, so
     * exactly one tab is highlighted. index must be a valid child position, and it also indexes
     * ForumSequence.values().
     */
    private void titleChildSelect(int index) {
        int childCount = titleView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            titleView.getChildAt(i).setSelected(false);
            ((TextView) titleView.getChildAt(i)).setTextColor(activity.getResources().getColor(R.color.yj_gray3));
        }
        titleView.getChildAt(index).setSelected(true);
        ((TextView) titleView.getChildAt(index)).setTextColor(activity.getResources().getColor(R.color.white));
        sequence = ForumSequence.values()[index];
        mPullRefreshGridView.setRefreshing();
    }

    /**
     * taskEntry captures the Entry that is current when the task is created. A tab tap replaces
     * the field, so comparing the two in onPostExecute tells whether this result still belongs to
     * the shown tab.
     */
    private void initCatData() {
        final Entry taskEntry = entry;
        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
            @Override
            protected void onPreExecute() {
                entry.setBusy(true);
            }

            @Override
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                String dateline;
                if (entry.isFresh() || gridAdapter.getCount() == 0) {
                    dateline = "0";
                } else {
                    // The next page is requested with the order_dateline of the last item
                    // currently in the grid. A fresh load, or one after a failed first page, sends
                    // "0" instead, so paging follows whatever the adapter holds when the task runs.
                    dateline = ((HomeForumItemInfo) gridAdapter.getItem(gridAdapter.getCount() - 1)).getOrder_dateline();
                }
                return NetAccess.getHomeCatForumList(sequence, entry.toBasicNameValuePairs(), item.getId(), dateline);
            }

            @Override
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
                // A result for a tab that is no longer selected is dropped. The tap on the new tab
                // could not start its load while this one was refreshing, so it starts now.
                if (taskEntry != entry) {
                    mPullRefreshGridView.onRefreshComplete();
                    mPullRefreshGridView.setRefreshing();
                    return;
                }
                // Busy is cleared only for the current entry. A stale task leaves its replaced
                // entry busy, but nothing refers to that entry any more.
                mPullRefreshGridView.onRefreshComplete();
                entry.setBusy(false);
                // A fresh load clears the grid when its answer arrives, so the earlier items stay
                // visible until then. If that load fails, the grid is left empty.
                if (entry.isFresh()) {
                    entry.setFresh(false);
                    gridAdapter.clearItems();
                }
                if (result.isSuccess()) {
                    ArrayList<HomeForumItemInfo> data = (ArrayList<HomeForumItemInfo>) result.getData();
                    gridAdapter.addItems(data);
                    // With a limit of 10, a page of 7 items marks the end, and uploadData then
                    // only shows the last-page toast and stops the indicator.
                    if (entry.getLimit() > data.size()) {
                        entry.setEnd(true);
                    }
                } else {
                    // On failure, the page advanced by uploadData is kept and the grid keeps
                    // whatever items it had.
                    activity.showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Restarts the current tab from the first page. It shows the progress dialog, resets the entry
     * through refresh() and loads through uploadData. While a request runs, uploadData does
     * nothing, and that request's onPostExecute ends the pull.
     */
    private void initParameters() {
        if (entry == null) {
            entry = new Entry();
        }
        showProgressDialog();
        entry.refresh();
        uploadData();
    }

    /**
     * Asks for the next page unless a request is running. At the end of the list it shows the
     * last-page toast and stops the pull indicator instead.
     */
    private void uploadData() {
        if (!entry.isBusy()) {
            if (entry.isEnd()) {
                activity.showToast(R.string.toast_last_page);
                mPullRefreshGridView.onRefreshComplete();
            } else {
                entry.oneMorePage();
                initCatData();
            }
        }
    }

    /**
     * Each tab listener keeps its own index. A tap gives the tab a new Entry before selecting it,
     * so the next load starts from the first page, and a task still running for the old tab sees a
     * different entry and discards its result. The grid is emptied at once.
     */
    private class TopTitleOnClickListener implements View.OnClickListener {
        private int index = 0;

        private TopTitleOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            entry = new Entry();
            entry.refresh();
            titleChildSelect(index);
            if (gridAdapter != null) {
                gridAdapter.clearItems();
            }
        }
    }

    public TopicCategory getItem() {
        return item;
    }

    /**
     * The category's id is sent with each request, so a new item takes effect on the next load.
     */
    public void setItem(TopicCategory item) {
        this.item = item;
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

    /**
     * Asks whether to log in, and opens the Login screen when the dialog's first value is true.
     */
    private void loginTips() {
        DialogUtil.tipsDialog(activity, R.string.login_tips, R.string.yj_cancel, R.string.yj_sure, new Callback<Boolean>() {
            @Override
            public void call(Boolean... values) {
                Boolean value = values[0];
                if (value) {
                    activity.startActivity(new Intent(activity, Login.class));
                }
            }
        });
    }
}
