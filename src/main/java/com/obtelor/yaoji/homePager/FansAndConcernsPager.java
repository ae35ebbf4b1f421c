/*
 * Lists either the fans of the user identified by authorID or the users that this user follows;
 * the title resource passed in (R.string.you_fans or R.string.you_concerns) decides which. Pages
 * are fetched in the background, and an Entry tracks the page number along with the busy, fresh
 * and end state. The first load and each pull-down reload from the start, while each pull-up
 * fetches the next page. Tapping a row opens that user's detail screen. Tapping a row's relation
 * button asks whether to follow, unfollow or blacklist the user, sends the choice to the server
 * and then reloads the list from its first page.
 */
package com.obtelor.yaoji.homePager;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.activity.UserDetail;
import com.obtelor.yaoji.adapter.FansAndConcernsPagerAdapter;
import com.obtelor.yaoji.domain.ConcernsListItem;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.JabberUtil;
import com.obtelor.yaoji.utils.UserUtils;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.dao.domain.SlidingGestures;
import me.mivador.core.ui.PullToRefreshView;
import me.mivador.core.util.InternetUtil;

public class FansAndConcernsPager extends BasePager {

    private PullToRefreshView refreshView;
    /**
     * Records which gesture started the current load so that hideRefresh stops only that
     * indicator; it stays SLIDING_NOT until the user first pulls.
     */
    private SlidingGestures slidingGestures = SlidingGestures.SLIDING_NOT;
    private ListView listView;
    /**
     * Paging state shared by every load; initParameters creates it on first use.
     */
    private Entry entry;
    private FansAndConcernsPagerAdapter fansAndConcernsPagerAdapter;
    /**
     * Id of the user whose lists are shown; both list requests receive it.
     */
    private String authorID;

    public FansAndConcernsPager(Base activity, View container, int title, String authorID) {
        super(activity, container, title);
        this.authorID = authorID;
    }

    @Override
    public void unregisterReceiver() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public Integer getTag() {
        // Returns null, so under BasePager.equals this pager is equal to any other pager whose tag
        // is also null.
        return null;
    }

    @Override
    public void refresh() {
        // Only redraws the current items and fetches nothing; it needs the adapter created in
        // initUI, which BasePager.show guarantees has run.
        fansAndConcernsPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void initUI() {
        progressBar = (ProgressBar) container.findViewById(R.id.home_theme_progress);
        refreshView = (PullToRefreshView) container.findViewById(R.id.user_relation_pull_fresh);
        refreshView.setOnFooterRefreshListener(onFooterRefresh);
        refreshView.setOnHeaderRefreshListener(onHeaderRefresh);
        listView = (ListView) container.findViewById(R.id.user_relation_list_view);
        // The title resource is passed on so the adapter can tell which of the two lists it shows.
        fansAndConcernsPagerAdapter = new FansAndConcernsPagerAdapter(activity, activity.getImageLoader(), getTitleRid());
        listView.setAdapter(fansAndConcernsPagerAdapter);
        fansAndConcernsPagerAdapter.setRelationListener(addListener);
        listView.setOnItemClickListener(listListener);
        // Runs last because the first load uses the adapter and the refresh view set up above.
        initParameters();
    }

    /**
     * 初始化请求数据的参数
     */
    private void initParameters() {
        // Created once and then kept; later calls reset it through refresh instead of replacing
        // it.
        if (entry == null) {
            entry = new Entry();
        }
        // Every full reload comes through here, whether from the first show, a pull-down or a
        // relation change: the spinner is shown, the paging is reset and the first page is
        // requested.
        showProgressDialog();
        entry.refresh();
        uploadData();
    }

    /**
     * 加载下一页数据
     */
    private void uploadData() {
        // The busy flag stops a second request from starting while one is still running; in that
        // case this call does nothing.
        if (!entry.isBusy()) {
            if (entry.isEnd()) {
                hideRefresh(slidingGestures);
                activity.showToast(R.string.toast_last_page);
            } else {
                // The page number is advanced before the request and is moved back in
                // onPostExecute if the request fails.
                entry.oneMorePage();
                updateNetData();
            }
        }
    }

    /**
     * 更新数据
     */
    private void updateNetData() {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected void onPreExecute() {
                // Set on the UI thread before the background work and cleared in onPostExecute, so
                // the flag covers the whole request.
                entry.setBusy(true);
            }

            @Override
            protected Result doInBackground(Object... params) {
                Result result = null;
                // Only the two list titles send a request; any other title leaves the result null.
                switch (getTitleRid()) {
                    case R.string.you_fans:
                        result = NetAccess.getFansList(authorID, entry.toBasicNameValuePairs());
                        break;
                    case R.string.you_concerns:
                        result = NetAccess.getConcernsList(authorID, entry.toBasicNameValuePairs());
                        break;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                entry.setBusy(false);
                // A fresh load replaces the list. The old items are cleared just before the new
                // page is added, so the list does not sit empty while the request runs.
                if (entry.isFresh()) {
                    hideProgressDialog();
                    entry.setFresh(false);
                    fansAndConcernsPagerAdapter.clearItems();
                }
                hideRefresh(slidingGestures);
                if (result.isDataSuccess()) {
                    ArrayList<ConcernsListItem> data = (ArrayList<ConcernsListItem>) result.getData();
                    fansAndConcernsPagerAdapter.addItems(data);
                    // A short page marks the end: with a limit of 20, receiving 13 items sets end,
                    // but receiving exactly 20 does not, so the next pull-up makes one more
                    // request.
                    if (entry.getLimit() > data.size()) {
                        entry.setEnd(true);
                    }
                } else {
                    // The failed page is asked for again by the next load.
                    entry.setPage(entry.getPage() - 1);
                    activity.showToast(result.getMsg());
                }
            }
        });
    }

    private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ConcernsListItem item = (ConcernsListItem) fansAndConcernsPagerAdapter.getItem(position);
            Intent intent = new Intent(activity, UserDetail.class);
            // The id that is sent depends on which list this is; see currentId.
            intent.putExtra("authorId", currentId(item));
            activity.startActivity(intent);
        }
    };

    private View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!UserUtils.loginStatus()) {//用户没有登录
                CommonTool.loginTips(activity);
            } else {
                // The relation button carries its ConcernsListItem as its tag.
                final ConcernsListItem relations = (ConcernsListItem) v.getTag();
                switch (relations.getStatus()) {
                    // For this status the dialog offers to unfollow or to blacklist, and the
                    // string id of the chosen button picks the action.
                    case MY_CONCERNED:
                        DialogUtil.dialogMoreButtons(activity, Config.updateFansTips(), new Callback<DialogButtonItem>() {
                            @Override
                            public void call(DialogButtonItem... values) {
                                DialogButtonItem value = values[0];
                                switch (value.getRid()) {
                                    case R.string.cancel_concerned:
                                        removeConcerns(currentId(relations));
                                        break;
                                    case R.string.add_blacklist:
                                        addBlacklist(currentId(relations));
                                        break;
                                }
                            }
                        });
                        break;
                    // For this status the dialog's confirm button follows the user through
                    // addNetConcerns.
                    case CONCERNED_ME_ON:
                        DialogUtil.dialogMoreButtons(activity, Config.addFansTips(), new Callback<DialogButtonItem>() {
                            @Override
                            public void call(DialogButtonItem... values) {
                                DialogButtonItem value = values[0];
                                switch (value.getRid()) {
                                    case R.string.sure:
                                        addNetConcerns(currentId(relations));
                                        break;
                                }
                            }
                        });
                        break;
                    // For this status the dialog's confirm button unfollows the user through
                    // removeConcerns.
                    case MUTUALLY_CONCERN:
                        DialogUtil.dialogMoreButtons(activity, Config.deleteFansTips(), new Callback<DialogButtonItem>() {
                            @Override
                            public void call(DialogButtonItem... values) {
                                DialogButtonItem value = values[0];
                                switch (value.getRid()) {
                                    case R.string.sure:
                                        removeConcerns(currentId(relations));
                                        break;
                                }
                            }
                        });
                        break;
                }
            }
        }
    };

    /**
     * In the fans list a row's user is identified by uid, and in the follows list by match_id; for
     * any other title the result is null.
     */
    private String currentId(ConcernsListItem item) {
        String keyId = null;
        switch (getTitleRid()) {
            case R.string.you_fans:
                keyId = item.getUid();
                break;
            case R.string.you_concerns:
                keyId = item.getMatch_id();
                break;
        }
        return keyId;
    }

    /**
     * Follows the given user and then reloads the whole list so that the row statuses show the
     * change; the server's message is shown whether or not the request succeeded.
     */
    private void addNetConcerns(final String match_id) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog();
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.addConcerns(match_id);
            }

            @Override
            protected void onPostExecute(Result result) {
                activity.showToast(result.getMsg());
                initParameters();
            }
        });
    }

    /**
     * Follows the same steps as addNetConcerns but unfollows the user.
     */
    private void removeConcerns(final String match_id) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog();
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.removeConcerns(match_id);
            }

            @Override
            protected void onPostExecute(Result result) {
                activity.showToast(result.getMsg());
                initParameters();
            }
        });
    }

    private void addBlacklist(final String match_id) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog();
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.addBlacklist(match_id);
            }

            @Override
            protected void onPostExecute(Result result) {
                activity.showToast(result.getMsg());
                initParameters();
                // Only after the server accepts the blacklist is the user also blacklisted in the
                // chat contact manager, under the chat username derived from the id; an
                // EaseMobException thrown there is caught and not reported.
                if (result.isSuccess()) {
                    try {
                        EMContactManager.getInstance().addUserToBlackList(JabberUtil.toUsername(match_id), true);
                    } catch (EaseMobException e) {
                    }
                }
            }
        });
    }

    private PullToRefreshView.OnFooterRefreshListener onFooterRefresh = new PullToRefreshView.OnFooterRefreshListener() {
        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            // Without a connection this only shows a warning; the load is still attempted.
            if (!InternetUtil.hasInternet()) {
                activity.showToast(R.string.network_unavailable);
            }
            // A pull-up fetches the next page and marks the footer as the indicator to stop.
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
            // A pull-down reloads from the first page and marks the header as the indicator to
            // stop.
            slidingGestures = SlidingGestures.SLIDING_UP;
            initParameters();
        }
    };

    /**
     * Stops the indicator that matches the gesture passed in; onPostExecute passes the field, so
     * after a pull only that end of the view is reset.
     */
    private void hideRefresh(SlidingGestures slidingGestures) {
        switch (slidingGestures) {
            case SLIDING_NOT://第一次进入页面没有上拉下拉,都隐藏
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
