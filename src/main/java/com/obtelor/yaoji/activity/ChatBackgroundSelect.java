/*
 * Shows chat background images from NetAccess in a grid that loads page by page and lets the user
 * pick one. An Entry object holds the paging state: its busy flag turns away overlapping loads,
 * its end flag stops loading past the last page, and its fresh flag makes the next result clear
 * the grid before items are added. A refresh calls entry.refresh and loads again, while load-more
 * asks for the next page. Each page marks the background saved in shared preferences, and
 * confirming stores the picked image and broadcasts a change unless it is the default value.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.ChatBackgroundSelectAdapter;
import com.obtelor.yaoji.domain.ChatBackgroundItem;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;

/**
 * 聊天背景选择
 *
 * @ClassName: ChatBackgroundSelect
 */
public class ChatBackgroundSelect extends Base {


    private GridView gridView;
    private BaseRefreshLayout refreshView;
    private ChatBackgroundSelectAdapter adapter;
    protected TopTitleBar titleBar;
    /**
     * Records whether the current load came from refresh or load-more, so loadComplete stops the
     * matching indicator.
     */
    private LoadWay loadWay = LoadWay.loading;
    private Entry entry;
    /**
     * The tapped item. It is saved only when the confirm button in the title bar is pressed.
     */
    private ChatBackgroundItem selectBG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_background_select);

        initTopBar();
        initGridView();
    }

    private void initGridView() {
        refreshView = (BaseRefreshLayout) findViewById(R.id.refresh_view);
        gridView = (GridView) findViewById(R.id.chat_bg_grid);
        adapter = new ChatBackgroundSelectAdapter(this, initScreenW(),
                getImageLoader());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(gridItemListener);
        setUpView();
    }

    private AdapterView.OnItemClickListener gridItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The adapter handles the highlight; nothing is written to preferences until the user
            // confirms.
            selectBG = (ChatBackgroundItem) adapter.getItem(position);
            adapter.selectItem(selectBG);
        }
    };

    private void setUpView() {
        refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(BaseRefreshLayout view) {
                loadWay = LoadWay.loading;
                initParameters();
            }

            @Override
            public void onLoadMore(BaseRefreshLayout view) {
                loadWay = LoadWay.more;
                uploadData();
            }
        });
        System.out.println("error_refresh-----------theme_-----------autoRefresh");
        // Starts a refresh as soon as the view is set up, so the first page loads without a pull
        // from the user.
        refreshView.autoRefresh();
    }

    private void initParameters() {
        // A refresh that arrives while a request is running only stops the indicator; the running
        // request finishes normally.
        if (entry != null && entry.isBusy()) {
            loadComplete(loadWay);
        } else {
            // The first refresh creates the paging state, and later ones go through entry.refresh
            // before loading again.
            if (entry == null) {
                entry = new Entry();
            } else {
                entry.refresh();
            }
            uploadData();
        }
    }

    /**
     * 联网加载数据
     */
    private void uploadData() {
        // A busy entry skips the request and leaves the indicator as it is.
        if (!entry.isBusy()) {
            if (entry.isEnd()) {
                showToast(R.string.toast_last_page);
                loadComplete(loadWay);
            } else {
                // The page number moves forward before the request, and the failure branch in
                // initNetData moves it back.
                entry.oneMorePage();
                initNetData();
            }
        }
    }

    /**
     * 请求当前页的聊天背景列表
     */
    private void initNetData() {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

            @Override
            protected void onPreExecute() {
                // Set before doInBackground runs, so a refresh or load-more during the request is
                // turned away.
                entry.setBusy(true);
            }

            @Override
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                return NetAccess.initChatBackground(entry.toBasicNameValuePairs());
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
                loadComplete(loadWay);
                entry.setBusy(false);
                // The grid is cleared only when the first page of a fresh load arrives, so old
                // items stay visible until then. The confirm button is attached to the title bar
                // at this same point.
                if (entry.isFresh()) {
                    entry.setFresh(false);
                    adapter.clearItems();
                    titleBar.setRightNameResource(R.string.yj_sure);

                    titleBar.setRightLayoutClickListener(titleBarListener);
                }

                if (result.isDataSuccess()) {
                    ArrayList<ChatBackgroundItem> temps = (ArrayList<ChatBackgroundItem>) result
                            .getData();
                    adapter.addItems(bgMark(temps));
                    // A page shorter than the limit is the last one. With a limit of 20 and 12
                    // items returned, end is set, and the next load-more only shows the last-page
                    // toast.
                    if (entry.getLimit() > temps.size()) {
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
     * Marks each item whose image equals the "chat_background" preference, which defaults to
     * "def_chat_background". Every matching item is marked, and the same list is returned.
     */
    private ArrayList<ChatBackgroundItem> bgMark(ArrayList<ChatBackgroundItem> temps) {
        String sp = ActivityGlobal.getSpString("chat_background",
                "def_chat_background");

        for (int i = 0; i < temps.size(); i++) {
            String str = temps.get(i).getImg();

            if (sp.equals(str)) {

                temps.get(i).setSelect(true);
            }
        }
        return temps;
    }

    private void initTopBar() {
        titleBar = (TopTitleBar) findViewById(R.id.title_bar_view);
        // 添加监听器
        titleBar.setLeftLayoutClickListener(titleBarListener);
    }

    private void loadComplete(LoadWay loadWay) {// 完成加载
        switch (loadWay) {
            case loading:
                refreshView.refreshFinish(0);
                break;
            case more:
                refreshView.loadmoreFinish(0);
                break;
            default:
                break;
        }
    }

    private View.OnClickListener titleBarListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_layout:
                    finish();
                    break;

                case R.id.right_layout:
                    if (selectBG != null) {
                        ActivityGlobal.setSpString("chat_background", selectBG.getImg());
                        // The choice is always saved, but the update broadcast goes out only for a
                        // non-default image. The screen closes whether or not anything was
                        // selected.
                        if (!selectBG.getImg().equals("def_chat_background")) {
                            sendBroadcast(new Intent("com.obtelor.yaoji.chat_background_update"));
                        }
                    }
                    finish();
                    break;
            }
        }
    };
}
