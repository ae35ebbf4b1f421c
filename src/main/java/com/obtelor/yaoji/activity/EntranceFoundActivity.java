/*
 * Shows a pull-to-refresh, expandable list of activity categories that is fetched page by page
 * from the server. A pull goes through initParameters, which creates or resets the shared Entry
 * paging state. A load-more calls uploadData directly, and both paths reach initCatData, which
 * runs the request off the UI thread and fills the adapter. The Entry busy flag is set before each
 * request and cleared after it, so only one request runs at a time. After each successful load,
 * groups that have children are expanded, and tapping a child opens its category screen or first
 * asks the user to log in.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.EntranceFoundEventAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.EventsItem;
import com.obtelor.yaoji.domain.EventsItem_Local;
import com.obtelor.yaoji.domain.EventsItem_Net;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.pull.uiview.RefreshExpandableListView;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import me.mivador.core.util.InternetUtil;

/**
 * 发现-活动
 *
 */
public class EntranceFoundActivity extends Base {
    private TopTitleBar topBar;
    private BaseRefreshLayout refreshView;
    private ExpandableListView mExpandableListView;
    private EntranceFoundEventAdapter adapter;
    /**
     * Paging state shared by every load path. It stays null until the first pull and is then
     * reused, being reset by refresh on each later pull.
     */
    private Entry entry;
    /**
     * Records which gesture started the current load, so loadComplete can choose between the pull
     * indicator and the load-more indicator.
     */
    private LoadWay loadWay = LoadWay.loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrance_found_event_layout);
        topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
        topBar.setLeftLayoutClickListener(barListener);
        refreshView = (BaseRefreshLayout) findViewById(R.id.refresh_view);
        mExpandableListView = (RefreshExpandableListView) findViewById(R.id.entrance_found_event_expandable);
        adapter = new EntranceFoundEventAdapter(this);
        mExpandableListView.setAdapter(adapter);
        upRefreshView();
    }

    /*
    刷新方法
     */
    private void upRefreshView() {
        refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(BaseRefreshLayout baseRefreshLayout) {
                loadWay = LoadWay.loading;
                initParameters();
            }

            @Override
            public void onLoadMore(BaseRefreshLayout baseRefreshLayout) {
                loadWay = LoadWay.more;
                uploadData();
            }
        });
        // Starts the first load without user input. It runs last so that the listener above is
        // already registered.
        refreshView.autoRefresh();
    }

    private void initParameters() {
        // A pull that arrives during a running request only stops the pull indicator. The entry is
        // not reset, so the running request's page is left alone.
        if (entry != null && entry.isBusy()) {
            loadComplete(loadWay);
            return;
        }

        if (entry == null) {
            entry = new Entry();
        } else {
            entry.refresh();
        }

        uploadData();
    }

    private void uploadData() {
        // While busy, only this indicator is stopped and no second request is sent. The running
        // task stops the indicator of the way that started it when it finishes.
        if (!entry.isBusy()) {
            if (entry.isEnd()) {
                loadComplete(loadWay);
                showToast(R.string.toast_last_page);
            } else {
                entry.oneMorePage();
                initCatData();
            }
        } else {
            loadComplete(loadWay);
        }
    }

    private void initCatData() {
        // Copied into a final local because a later gesture can overwrite loadWay before
        // onPostExecute runs.
        final LoadWay taskLoadWay = loadWay;

        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the background call, so any gesture that arrives
                // during the request finds the entry busy.
                entry.setBusy(true);
            }

            @Override
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                return NetAccess.getThemeCat_Activity(entry.toBasicNameValuePairs());
            }

            @Override
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
                entry.setBusy(false);
                // Old rows are cleared only when the first response after a reset arrives, whether
                // it succeeded or not, so the list keeps its old data while the request runs.
                if (entry.isFresh()) {
                    entry.setFresh(false);
                    adapter.clearItems();
                }

                loadComplete(taskLoadWay);
                if (result.isDataSuccess()) {
                    EventsItem_Net data = (EventsItem_Net) result.getData();
                    adapter.addItems(data, new me.mivador.core.Callback<Boolean>() {

                        @Override
                        public void call(Boolean... values) {
                            // A true value from the adapter marks the last page. The next
                            // load-more then shows the last-page toast instead of sending a
                            // request.
                            if (values[0]) {
                                entry.setEnd(true);
                            }
                        }
                    });
                    initExpandableListView();
                } else {
                    // The failed page is asked for again by the next load.
                    entry.setPage(entry.getPage() - 1);
                    showToast(result.getMsg());
                }

            }

        });

    }

    private void initExpandableListView() {
        // Groups with at least one child are expanded, and groups with a null or empty child list
        // are collapsed. For example, with three groups holding 2, 0 and 1 children, groups 0 and
        // 2 open and group 1 closes.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            EventsItem_Local group = (EventsItem_Local) adapter.getGroup(i);
            if (group.getChild() != null && !group.getChild().isEmpty()) {
                mExpandableListView.expandGroup(i);
            } else {
                mExpandableListView.collapseGroup(i);
            }
        }
        mExpandableListView.setOnGroupClickListener(groupClickListener);
        mExpandableListView.setOnChildClickListener(childClickListener);
    }

    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Returning true consumes the tap, so the list never toggles a group by itself and the
            // state set in initExpandableListView stays.
            return true;
        }
    };
    /**
     * 点击子条目进入子条目活动
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                long id) {
            // If the user is not logged in, the child is not opened. The dialog's callback opens
            // the login screen only when it reports true.
            if (!UserUtils.loginStatus()) {
                DialogUtil.tipsDialog(getThis(), R.string.tips, R.string.login_tips, R.string.yj_cancel,
                        R.string.yj_sure, new me.mivador.core.Callback<Boolean>() {

                            @Override
                            public void call(Boolean... values) {
                                Boolean value = values[0];
                                if (value) {
                                    startActivity(new Intent(getThis(), Login.class));
                                }
                            }
                        });
            } else {
                EventsItem item = (EventsItem) adapter.getChild(groupPosition, childPosition);
                // The tapped child travels under the "intent" key inside an IntentFragmentMethod,
                // together with the entrancefound_activitycategory_fragment value.
                Intent intent = new Intent(getThis(), FragmentBaseHinge.class);
                IntentFragmentMethod method = new IntentFragmentMethod(
                        ActivityFragmentEnum.entrancefound_activitycategory_fragment, item);
                intent.putExtra("intent", method);
                startActivity(intent);
            }
            return false;
        }
    };

    private void loadComplete(LoadWay loadWay) {
        // loading calls refreshFinish and more calls loadmoreFinish, each with 0. Because the
        // switch has no default, any other LoadWay value stops neither indicator.
        switch (loadWay) {
            case loading:
                refreshView.refreshFinish(0);
                break;
            case more:
                refreshView.loadmoreFinish(0);
                break;
        }
    }

    private View.OnClickListener barListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
