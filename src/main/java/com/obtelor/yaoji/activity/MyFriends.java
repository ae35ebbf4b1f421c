/*
 * Shows the user's mutual-concern friends as a paged pull-to-refresh list with a keyword search
 * over them. Two paging cursors are kept, one for the unfiltered list and one for the current
 * search, and `entry` points at whichever is active. A refresh runs initParameters, then
 * uploadData, then initNetData, whose background request fills the adapter only if its cursor is
 * still active. Unfiltered pages are also copied into defItems, so clearing the search or pressing
 * back can restore them. Tapping a row opens a chat, and a row's button asks for confirmation
 * before removing that friend.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.MyFriendsAdapter;
import com.obtelor.yaoji.domain.ConcernsListItem;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.ConditionalLoading;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.JabberUtil;
import com.obtelor.yaoji.widget.SearchBar;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;

public class MyFriends extends Base {
    /**
     * Picks which indicator loadComplete finishes: refresh for loading, load-more for more; it is
     * set before each load starts.
     */
    private LoadWay loadWay = LoadWay.loading;
    private BaseRefreshLayout refreshView;
    private ListView listView;
    private MyFriendsAdapter adapter;
    private SearchBar searchBar;
    protected TopTitleBar titleBar;

    /**
     * entry is the active cursor; defEntry and ruleEntry keep the unfiltered and search cursors so
     * leaving a search can go back to defEntry with its page state intact.
     */
    private Entry entry,defEntry,ruleEntry;
    private ConditionalLoading conditional;

    /**
     * Unfiltered rows gathered across all loaded pages, used to refill the adapter when leaving
     * search mode.
     */
    private ArrayList<ConcernsListItem> defItems = new ArrayList<ConcernsListItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_friends_layout);
        initTopBar() ;
        refreshView = (BaseRefreshLayout) findViewById(R.id.refresh_view);
        listView = (ListView) findViewById(R.id.refresh_listview_divider_item);
        adapter = new MyFriendsAdapter(this, getImageLoader());
        adapter.setMutualConcernListener(mutualConcernListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listListener);
        // Starts in unfiltered mode, so the first refresh with no cursor builds defEntry.
        conditional = ConditionalLoading.inputEmpty;
        setUpView();
    }

    private void setUpView() {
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
        refreshView.autoRefresh();
    }

    private void initParameters() {
        // While the active cursor has a request in flight no second one is sent; only the refresh
        // indicator is closed.
        if (null != entry && entry.isBusy()) {
            loadComplete(loadWay);
        } else {
            if (null == entry) {
                switch (conditional) {
                    case inputEmpty:
                        // The chained assignment makes entry and defEntry the same object, so
                        // paging done through entry also advances defEntry.
                        entry = defEntry = new Entry();
                        break;
                    case rule:
                        entry = ruleEntry = new Entry();
                        break;
                }
            }else {
                entry.refresh();
            }
            uploadData();
        }
    }

    private void uploadData() {
        // Busy and end-of-list both just close the indicator; only the end case tells the user
        // there are no more pages.
        if (entry.isBusy()) {
            loadComplete(loadWay);
        } else if (entry.isEnd()) {
            loadComplete(loadWay);
            showToast(R.string.toast_last_page);
        } else {
            // The page number is advanced before the request; the failure branch in onPostExecute
            // steps it back.
            entry.oneMorePage();
            initNetData(conditional);
        }
    }

    private void initNetData(final ConditionalLoading conditional) {
        // The cursor is captured so the response updates the cursor that asked for it, even if the
        // user has switched between search and unfiltered mode meanwhile.
        final Entry taskEntry = entry;
        // Unfiltered mode sends an empty keyword; in search mode the text is read when the request
        // starts, not when it returns.
        final String content = conditional == ConditionalLoading.inputEmpty ? "" : searchBar.getInputText();
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                taskEntry.setBusy(true);
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.getMutualConcern(content, taskEntry.toBasicNameValuePairs());
            }

            @Override
            protected void onPostExecute(Result result) {
                taskEntry.setBusy(false);
                // If the active cursor changed while loading, the adapter is left alone, but
                // unfiltered results still go into defItems.
                boolean current = taskEntry == entry;
                // The first response after a refresh replaces old rows instead of appending to
                // them.
                if (taskEntry.isFresh()) {
                    taskEntry.setFresh(false);
                    if (current) {
                        adapter.clearItems();
                    }
                    if (conditional == ConditionalLoading.inputEmpty) {
                        defItems.clear();
                    }
                }
                loadComplete(loadWay);
                if (result.isDataSuccess()) {
                    ArrayList<ConcernsListItem> data = (ArrayList<ConcernsListItem>) result.getData();
                    if (current) {
                        adapter.addItems(data);
                    }
                    if(conditional == ConditionalLoading.inputEmpty){
                        defItems.addAll(data);
                    }
                    // A short page marks the end: with a limit of 20 and 13 rows returned, the
                    // cursor is ended and the next load-more shows the last-page toast.
                    if (taskEntry.getLimit() > data.size()) {
                        taskEntry.setEnd(true);
                    }
                } else {
                    // The failed page is asked for again by the next load.
                    taskEntry.setPage(taskEntry.getPage() - 1);
                    showToast(result.getMsg());
                }
            }
        });
    }

    // 移除好友
    private void removeConcerns(final ConcernsListItem item) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.removeConcerns(showImPush(), item.getMatch_id());
            }

            @Override
            protected void onPostExecute(Result result) {
                // The row leaves the list only on success; the server message is shown either way.
                if (result.isSuccess()) {
                    adapter.removeItem(item);
                }
                showToast(result.getMsg());
            }
        });
    }

    private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ConcernsListItem item = (ConcernsListItem) adapter.getItem(position);
            Intent intent = new Intent(MyFriends.this, ChatActivity.class);
            // The chat screen gets a username built from the friend's match id, plus the display
            // name.
            intent.putExtra("username", JabberUtil.toUsername(item.getMatch_id()));
            intent.putExtra("name", item.getUsername());
            startActivity(intent);
        }
    };

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back_view:
                    finish();
                    break;
                case R.id.top_right_view:
                    startActivity(new Intent(MyFriends.this, MyBlackList.class));
                    break;
            }
        }
    };

    private View.OnClickListener mutualConcernListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view is expected to carry its row's item as its tag.
            final ConcernsListItem item = (ConcernsListItem) v.getTag();
            ArrayList<DialogButtonItem> items = new ArrayList<DialogButtonItem>();
            items.add(new DialogButtonItem(R.string.cancel_concerned_tips, R.color.transparent, R.color.yj_gray3));
            items.add(new DialogButtonItem(R.string.ok, R.drawable.bg_white_fillet_5, R.color.black));
            items.add(new DialogButtonItem(R.string.cancel, R.drawable.bg_gray4_fillet_5, R.color.white));
            DialogUtil.dialogMoreButtons(MyFriends.this, items, new Callback<DialogButtonItem>() {
                @Override
                public void call(DialogButtonItem... values) {
                    // Only the OK button removes the friend; the other two buttons fall through
                    // and do nothing.
                    DialogButtonItem value = values[0];
                    switch (value.getRid()) {
                        case R.string.ok:
                            removeConcerns(item);
                            break;
                    }
                }
            });
        }
    };

    private SearchBar.CleanListener searchBarCleanListener = new SearchBar.CleanListener() {
        @Override
        public void clear() {
            hideSoftKeyboard();
            // Only acts in search mode: it switches back to the unfiltered cursor and cached rows,
            // and if none are cached the search results stay on screen.
            if(conditional != ConditionalLoading.inputEmpty){
                conditional = ConditionalLoading.inputEmpty;
                entry = defEntry;
                if(!defItems.isEmpty()){
                    adapter.setItems(defItems);
                }
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // In search mode, back leaves the search instead of closing the screen; either
                    // way the event is consumed.
                    if(conditional == ConditionalLoading.rule){
                        conditional = ConditionalLoading.inputEmpty;
                        entry = defEntry;
                        if(!defItems.isEmpty()){
                            adapter.setItems(defItems);
                        }
                        return true;
                    }else {
                        finish();
                        return true;
                    }
                default:
                    break;
            }
        }

        // Key-up events and every key other than back get the default handling.
        return super.dispatchKeyEvent(event);
    }

    private View.OnClickListener titleBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.left_layout:
                    MyFriends.this.finish();
                    break;
                case  R.id.search_to:
                    // An empty search box stops here with a prompt, so no request is made for
                    // blank input.
                    if(searchBar.inputIsEmpty()){
                        showToast(R.string.input_search_content);
                        return ;
                    }
                    conditional = ConditionalLoading.rule;
                    hideSoftKeyboard();
                    // Clearing entry makes initParameters build a fresh search cursor on every
                    // search, so paging starts from the first page with the new keyword.
                    entry = null;
                    // The search reuses the refresh indicator, so its completion must close the
                    // refresh, not load-more.
                    loadWay = LoadWay.loading;
                    initParameters();
                    break;
                case R.id.right_layout:
                    startActivity(new Intent(MyFriends.this, MyBlackList.class));
                    break;
            }
        }
    };

    private void initTopBar(){
        titleBar = (TopTitleBar) findViewById(R.id.title_bar_view);
        searchBar = (SearchBar) findViewById(R.id.search_bar_view);
        titleBar.setLeftLayoutClickListener(titleBarListener);
        titleBar.setRightLayoutClickListener(titleBarListener);
        // The search bar's remove control is hidden; clearing is handled through the clean
        // listener set below.
        searchBar.setRemoveVisibility(View.GONE);
        searchBar.setToListener(titleBarListener);
        searchBar.setCleanListener(searchBarCleanListener);
    }

    /**
     * Closes whichever indicator matches the way the load was started; it is called on every path
     * that ends a load, including the busy and end-of-list early exits.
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
