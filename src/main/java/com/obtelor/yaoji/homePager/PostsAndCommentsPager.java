/*
 * Shows one user's forum topics or that user's comments in a pull-to-refresh list, chosen once by
 * the isShowPosts flag given to the constructor. initUI finds the views, builds the adapter that
 * flag selects and starts the first load through initParameters. Every load, first page or next,
 * goes through uploadData, which checks the shared Entry paging state before updateNetData runs
 * the request as an AsyncTask. The result clears the list on a fresh load, appends the new items
 * and marks the end when a page comes back short. Header pulls restart from the first page, footer
 * pulls ask for the next one, and slidingGestures records which indicator hideRefresh must close.
 */
package com.obtelor.yaoji.homePager;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.adapter.CommentsPagerAdapter;
import com.obtelor.yaoji.adapter.EntranceConcernsAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.ForumCommentItem;
import com.obtelor.yaoji.domain.HomeForumItemInfo;
import com.obtelor.yaoji.net.NetAccess;

import java.util.ArrayList;

import me.mivador.core.dao.domain.SlidingGestures;
import me.mivador.core.ui.PullToRefreshView;
import me.mivador.core.util.InternetUtil;

public class PostsAndCommentsPager extends BasePager {
    private ListView listView;
    private EntranceConcernsAdapter postsAdapter;
    private CommentsPagerAdapter commentsAdapter;
    private PullToRefreshView refreshView;
    private Entry entry;
    /**
     * Starts as SLIDING_NOT, so the first load, which no gesture started, closes both the header
     * and the footer indicator. Each pull overwrites it, and the value stays until the next pull.
     */
    private SlidingGestures slidingGestures = SlidingGestures.SLIDING_NOT;
    /**
     * Fixed at construction and read at every later step, so only the adapter and click listener
     * matching this flag are ever created.
     */
    private boolean isShowPosts;
    private String keyUserId;
    private int initScreenW;

    public PostsAndCommentsPager(Base activity, View container, String title, boolean isShowPosts, String keyUserId, int initScreenW) {
        super(activity, container, title);
        this.isShowPosts = isShowPosts;
        this.keyUserId = keyUserId;
        this.initScreenW = initScreenW;
    }

    @Override
    public void refresh() {
        // Either adapter may be null here, because only one is built, and only inside initUI.
        if (postsAdapter != null) postsAdapter.notifyDataSetChanged();
        if (commentsAdapter != null) commentsAdapter.notifyDataSetChanged();
    }

    @Override
    public void initUI() {
        progressBar = (ProgressBar) container.findViewById(R.id.home_theme_progress);
        refreshView = (PullToRefreshView) container.findViewById(R.id.posts_and_comments_pager_pull_fresh);
        refreshView.setOnFooterRefreshListener(onFooterRefresh);
        refreshView.setOnHeaderRefreshListener(onHeaderRefresh);

        listView = (ListView) container.findViewById(R.id.posts_and_comments_pager_list_view);

        if (isShowPosts) {
            postsAdapter = new EntranceConcernsAdapter(activity, activity.getImageLoader(), initScreenW);
            listView.setAdapter(postsAdapter);
            listView.setOnItemClickListener(topicListener);
        } else {
            commentsAdapter = new CommentsPagerAdapter(activity, activity.getImageLoader());
            listView.setAdapter(commentsAdapter);
            listView.setOnItemClickListener(topicCommentListener);
        }

        initParameters();
    }

    private void initParameters() {
        // The Entry is created once and reused by later header pulls, so its busy flag guards
        // loads started by either gesture.
        if (entry == null) entry = new Entry();
        showProgressDialog();
        entry.refresh();
        uploadData();
    }

    private void uploadData() {
        // Keeps at most one request from this pager running at a time: onPreExecute sets busy and
        // onPostExecute clears it.
        if (entry.isBusy()) {
            return;
        }

        // Once a short page has marked the end, no request is sent; the open indicator is closed
        // and the user is told there are no more pages.
        if (!entry.isEnd()) {
            entry.oneMorePage();
            updateNetData();
        } else {
            hideRefresh(slidingGestures);
            activity.showToast(R.string.toast_last_page);
        }
    }

    private void updateNetData() {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

            @Override
            protected void onPreExecute() {
                // Set on the UI thread before the background work starts, so a pull that arrives
                // while the request runs is turned away by uploadData.
                entry.setBusy(true);
            }

            @Override
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                if (isShowPosts) {
                    String dateline;
                    // The dateline works as a cursor sent with entry's name-value pairs: "0" on a
                    // fresh load, otherwise the order_dateline of the last item already in the
                    // list.
                    if (entry.isFresh()) {
                        dateline = "0";
                    } else {
                        dateline = ((HomeForumItemInfo) postsAdapter.getItem(postsAdapter.getCount() - 1)).getOrder_dateline();
                    }
                    return NetAccess.getUserTopicList(keyUserId, entry.toBasicNameValuePairs(), dateline);
                } else {
                    String dateline;
                    if (entry.isFresh()) {
                        dateline = "0";
                    } else {
                        dateline = ((ForumCommentItem) commentsAdapter.getItem(commentsAdapter.getCount() - 1)).getOrder_dateline();
                    }
                    return NetAccess.getUserCommentTopic(keyUserId, entry.toBasicNameValuePairs(), dateline);
                }
            }

            @Override
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
                entry.setBusy(false);
                // A fresh load replaces the list instead of appending to it. The old items are
                // cleared only now that the response is in, so the list stays filled while the
                // request runs.
                if (entry.isFresh()) {
                    hideProgressDialog();
                    entry.setFresh(false);
                    if (isShowPosts) {
                        postsAdapter.clearItems();
                    } else {
                        commentsAdapter.clearItems();
                    }
                    // A failed first page leaves the list empty, so paging starts over from the
                    // first page on the next pull.
                    if (!result.isDataSuccess()) {
                        entry.refresh();
                    }
                }
                // Closes whichever indicator the last gesture opened, after success and failure
                // alike.
                hideRefresh(slidingGestures);

                if (result.isDataSuccess()) {
                    if (isShowPosts) {
                        ArrayList<HomeForumItemInfo> topicItems = (ArrayList<HomeForumItemInfo>) result.getData();
                        postsAdapter.addItems(topicItems);
                        // A page shorter than the limit is taken as the last one. With a limit of
                        // 20, 12 items give 20 > 12 and end paging, so the next footer pull only
                        // shows the last-page toast. A full 20 keeps paging open, and an empty
                        // page also ends it.
                        if (entry.getLimit() > topicItems.size()) {
                            entry.setEnd(true);
                        }
                    } else {
                        ArrayList<ForumCommentItem> commentItems = (ArrayList<ForumCommentItem>) result.getData();
                        commentsAdapter.addItems(commentItems);
                        if (entry.getLimit() > commentItems.size()) {
                            entry.setEnd(true);
                        }
                    }

                } else {
                    // On failure no items are added and the server's message is shown.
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
            // A header pull restarts paging from the first page along the same path as the initial
            // load, including the progress dialog.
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
            // A footer pull asks for the next page without resetting entry, so its items are
            // appended to the current list.
            uploadData();
        }
    };

    /**
     * The parameter shadows the field of the same name. Callers pass the field, so this closes the
     * indicator that matches the gesture that started the load.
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

    private AdapterView.OnItemClickListener topicListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HomeForumItemInfo item = (HomeForumItemInfo) postsAdapter.getItem(position);
            activity.toTopicDetail(item);
        }
    };

    private AdapterView.OnItemClickListener topicCommentListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ForumCommentItem item = (ForumCommentItem) commentsAdapter.getItem(position);

            //跳转至帖子详情界面
            HomeForumItemInfo itemInfo = new HomeForumItemInfo(item.getIs_activity());
            // The comment becomes a minimal topic that carries only its is_activity flag and its
            // pid as id. pid is parsed with Integer.valueOf, so non-numeric text throws
            // NumberFormatException here.
            itemInfo.setId(Integer.valueOf(item.getPid()));
            activity.toTopicDetail(itemInfo);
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
        // Returns false for every key event, so this pager never consumes one.
        return false;
    }
}
