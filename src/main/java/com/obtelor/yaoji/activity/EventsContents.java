/*
 * Shows one event's feed of forum topics: a header with the event's cover and description, a row
 * of sort tabs, a block of pinned topics and a paged topic list. Tapping a tab records the chosen
 * ContentsSequence and starts a pull-down refresh, which resets the shared Entry paging state and
 * loads page one. Pulling up loads the next page, using the last shown row's order dateline as the
 * cursor. The Entry busy flag ties these paths together: it is set before each request, cleared
 * when the result arrives, and turns away tab switches and new loads in between. The posting
 * button leads either to login or to the posting screen.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.viewUtil.MonitorScrollView;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.EntranceConcernsAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.ContentsSequence;
import com.obtelor.yaoji.domain.EventsItem;
import com.obtelor.yaoji.domain.HomeForumItemInfo;
import com.obtelor.yaoji.domain.HomeForumItemList;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.ui.NoScrollListView;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class EventsContents extends Base {

    private LinearLayout catTitle;
    private LinearLayout hotTop;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private NoScrollListView contentsInfo;
    private EntranceConcernsAdapter contentsAdapter;
    private EventsItem item;
    private ContentsSequence sequence;
    private ImageView headPicture;
    private Entry entry;
    private TextView headTitle;
    private TextView posting;
    /**
     * Maps the tapped row position to the adapter's HomeForumItemInfo and opens that topic's
     * detail.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HomeForumItemInfo item = (HomeForumItemInfo) contentsAdapter.getItem(position);
            toTopicDetail(item);
        }
    };

    /**
     * Handles the back view and the posting button. A logged-out user gets a confirm dialog
     * instead of the posting screen. A stored "success_upload_show_topic" flag that reads false
     * (the default is true) blocks posting and shows a toast.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back_view:
                    finish();
                    break;
                case R.id.top_right_upload:
                    if (!UserUtils.loginStatus()) {
                        DialogUtil.tipsDialog(EventsContents.this, R.string.login_tips, R.string.yj_cancel, R.string.yj_sure, new Callback<Boolean>() {

                            @Override
                            public void call(Boolean... tips) {
                                // The dialog reports the user's choice as the first argument, and
                                // only a confirm opens the Login screen.
                                Boolean isSure = tips[0];
                                if (isSure) {
                                    startActivity(new Intent(EventsContents.this, Login.class));
                                }
                            }
                        });
                        break;
                    }
                    if (!Application.getSpBoolean("success_upload_show_topic", true)) {
                        showToast("\u4eb2\u7231\u7684\uff01\u5e16\u5b50\u8fd8\u5728\u4e0a\u4f20\u4e2d\u5537\uff0c\u8bf7\u9a9a\u540e\uff01");
                        break;
                    }
                    Intent intentPosting = new Intent(EventsContents.this, Posting.class);
                    // The current event item is handed to Posting as the "item" extra.
                    intentPosting.putExtra("item", item);
                    startActivity(intentPosting);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events_contents);
        setTopBack(buttonListener);
        // The "item" extra must be present, because the title, the header and every later request
        // read it; without it the next line fails at getFname.
        item = (EventsItem) getIntent().getSerializableExtra("item");
        setTopTitle(item.getFname());
        initRightView();
        initHanderPicture();

        // The refresh view must be set up before initCatTitle at the end of onCreate, because
        // selecting the first tab calls setRefreshing on it.
        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.event_scroll_layout);
        mPullToRefreshScrollView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.zh_loading));
        mPullToRefreshScrollView.setScrollingWhileRefreshingEnabled(true);
        // BOTH enables both gestures: pulling down restarts from page one, and pulling up appends
        // the next page.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MonitorScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MonitorScrollView> refreshView) {
                // The toast only warns the user; the load is still attempted.
                if (!InternetUtil.hasInternet()) {
                    showToast(R.string.network_unavailable);
                }
                initParameters();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MonitorScrollView> refreshView) {
                if (!InternetUtil.hasInternet()) {
                    showToast(R.string.network_unavailable);
                }
                uploadData();
            }
        });
        catTitle = (LinearLayout) findViewById(R.id.events_contents_cat_title);
        hotTop = (LinearLayout) findViewById(R.id.events_contents_hot_top);
        contentsInfo = (NoScrollListView) findViewById(R.id.events_contents_info);
        contentsInfo.setExpanded(true);
        // The adapter must exist before the first load, since doInBackground reads its last row to
        // build the paging cursor.
        contentsAdapter = new EntranceConcernsAdapter(this, getImageLoader(), initScreenW());
        contentsInfo.setAdapter(contentsAdapter);
        contentsInfo.setOnItemClickListener(itemClickListener);
        // Runs last because building the tabs selects tab 0, and that triggers the first data
        // load.
        initCatTitle();
    }

    /**
     * Sizes the cover to half the screen width, so a 1080-pixel-wide screen gives a cover 540
     * pixels tall. A transparent placeholder is set first and stays when the event has no cover
     * URL.
     */
    private void initHanderPicture() {
        headPicture = (ImageView) findViewById(R.id.events_contents_picture);
        headTitle = (TextView) findViewById(R.id.events_contents_title);
        ViewGroup.LayoutParams layoutParams = headPicture.getLayoutParams();
        layoutParams.height=initScreenW()/2;
        headPicture.setLayoutParams(layoutParams);
        headPicture.setImageResource(R.drawable.transparent);
        if (!StringUtils.isEmpty(item.getCover_img())) {
            getImageLoader().displayImage(item.getCover_img(), headPicture);
        }
        headTitle.setText(item.getFdesc());
    }

    private void initRightView() {
        posting = (TextView) findViewById(R.id.top_right_upload);
        posting.setText(R.string.posting);
        posting.setOnClickListener(buttonListener);
        posting.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one tab per ContentsSequence value in declaration order, so tab index i maps back to
     * values()[i] in titleChildSelect.
     */
    private void initCatTitle() {
        for (int i = 0; i < ContentsSequence.values().length; i++) {
            catTitle.addView(initTitleItem(ContentsSequence.values()[i].getTitle()));
            catTitle.getChildAt(i).setOnClickListener(new TopTitleOnClickListener(i));
        }
        titleChildSelect(0);
    }

    private TextView initTitleItem(String str) {
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.yj_gray3));
        textView.setTextSize(15);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 20, 0, 20);
        // Equal minimum and maximum ems fix each tab at four ems wide, so the tabs line up
        // whatever their title length.
        textView.setMaxEms(4);
        textView.setMinEms(4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 5, 0);
        textView.setLayoutParams(params);
        textView.setText(str);
        return textView;
    }

    /**
     * Appends one row per pinned topic. The only caller empties hotTop first, which keeps
     * getChildAt(i) pointing at the row just added.
     */
    private void initHotView(ArrayList<HomeForumItemInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            hotTop.addView(initHotTopItem(list.get(i)));
            hotTop.getChildAt(i).setOnClickListener(new HotTopListener(i));
        }
    }

    private TextView initHotTopItem(HomeForumItemInfo itemInfo) {
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.yj_gray3));
        textView.setBackgroundResource(R.drawable.button_white_selector);
        textView.setTextSize(14);
        textView.setSingleLine();
        textView.setPadding(10, 15, 10, 15);
        textView.setLines(1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(0, 0, 0, 1);
        textView.setLayoutParams(params);

        // initRedTips receives the range from 0 to the prefix length, which covers only the prefix
        // and not the space or the subject after it.
        String str = "[置顶]";
        CommonTool.initRedTips(textView, str + " " + itemInfo.getSubject(), 0, str.length());
        // The tag carries the topic, so HotTopListener can open it without using its index.
        textView.setTag(itemInfo);
        return textView;
    }

    /**
     * Each tab gets its own instance holding that tab's index, and a click reselects that tab.
     */
    private class TopTitleOnClickListener implements View.OnClickListener {

        private int index = 0;

        private TopTitleOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View view) {
            titleChildSelect(index);
        }
    }

    private class HotTopListener implements View.OnClickListener {

        private int index = 0;

        private HotTopListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View view) {
            // Reads the topic from the row tag that initHotTopItem set.
            HomeForumItemInfo itemInfo = (HomeForumItemInfo) view.getTag();
            toTopicDetail(itemInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void titleChildSelect(int index) {
        // While a page request runs, the refresh view ignores a new refresh, so the tab stays as it
        // is rather than showing the running request's rows under another tab.
        if (entry != null && entry.isBusy()) {
            return;
        }
        // Resets every tab to gray, then colors the chosen one purple.
        int count = catTitle.getChildCount();
        for (int topTitleIndex = 0; topTitleIndex < count; topTitleIndex++) {
            TextView childAt = (TextView) catTitle.getChildAt(topTitleIndex);
            childAt.setTextColor(getResources().getColor(R.color.yj_gray3));
        }
        ((TextView) catTitle.getChildAt(index)).setTextColor(getResources().getColor(R.color.purple));
        // The next background request reads this sequence, so it is set before the refresh starts.
        sequence = ContentsSequence.values()[index];
        // Puts the view into its refreshing state, which invokes the pull-down listener and so
        // initParameters.
        mPullToRefreshScrollView.setRefreshing();
    }

    /**
     * Creates the shared Entry on first use, and calls refresh on it before each pull-down load.
     */
    private void initParameters() {
        if (entry == null) {
            entry = new Entry();
        }
        entry.refresh();
        uploadData();
    }

    /**
     * A busy Entry means a request is already running, so this call does nothing. At the last page
     * the indicator is closed here, because no request will run to close it. Otherwise the page is
     * advanced before the request starts.
     */
    private void uploadData() {
        if (entry.isBusy()) {
            return;
        }

        if (entry.isEnd()) {

            showToast(R.string.toast_last_page);
            mPullToRefreshScrollView.onRefreshComplete();
        } else {
            entry.oneMorePage();
            initCatData();
        }
    }

    private void initCatData() {

        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected void onPreExecute() {
                // The flag is set on the UI thread before the request, so tab taps and further
                // loads are refused until onPostExecute clears it.
                entry.setBusy(true);
            }

            @Override
            protected Result doInBackground(Object... params) {
                // The first page after a refresh sends "0". Later pages send the order dateline of
                // the last row already shown, as the cursor for the next page.
                String dateline = "0";
                if (!entry.isFresh()) {
                    HomeForumItemInfo info = (HomeForumItemInfo) contentsAdapter.getItem(contentsAdapter.getCount() - 1);
                    dateline = info.getOrder_dateline();
                }
                return NetAccess.getEventsItems(item.getId(), sequence.getUploadKey(), entry.toBasicNameValuePairs(), dateline);
            }

            @Override
            protected void onPostExecute(Result result) {
                // The indicator is closed and the busy flag reset before the success check, so
                // loading unlocks even when the request fails.
                hideProgressDialog();
                mPullToRefreshScrollView.onRefreshComplete();
                entry.setBusy(false);
                if (result.isDataSuccess()) {
                    HomeForumItemList data = (HomeForumItemList) result.getData();
                    // On the first page after a refresh, the view scrolls to the top and the old
                    // rows and pinned rows are dropped. Fresh is then cleared, so later pages
                    // append instead.
                    if (entry.isFresh()) {
                        ((MonitorScrollView) mPullToRefreshScrollView.getRefreshableView()).smoothScrollTo(0, 0);
                        entry.setFresh(false);
                        contentsAdapter.clearItems();
                        hotTop.removeAllViews();
                        // Pinned topics are rebuilt only with the first page; a null or empty top
                        // list leaves the block empty.
                        if (null != data.getTop() && !data.getTop().isEmpty()) {
                            initHotView(data.getTop());
                        }
                    }
                    if (!data.getList().isEmpty()) {
                        contentsAdapter.addItems(data.getList());
                    }
                    // A short page marks the end. With a limit of 20, a reply of 7 rows sets the
                    // end flag, while exactly 20 rows leaves another pull-up possible.
                    if (entry.getLimit() > data.getList().size()) {
                        entry.setEnd(true);
                        showToast(R.string.toast_last_page);
                    }
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }
}
