/*
 * Shows a pull-to-refresh list of topics for the logged-in user and pages through it using the
 * dateline of the last loaded item. initUI builds the adapter and calls setUpView, which wires
 * item clicks and the refresh gestures and then starts the first load with a progress dialog. A
 * pull-down goes through initParameters, which creates or refreshes the shared Entry. A pull-up
 * goes straight to uploadData. Both reach uploadData, which checks the Entry's busy and end flags,
 * advances the page and starts updateNetData's AsyncTask. loadWay remembers which gesture is
 * running, so loadComplete can stop the matching indicator.
 */
package com.obtelor.yaoji.pager;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.adapter.ThemeRelatedReleaseAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.Enum.MyThemePagerCat;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

public class ThemeRelatedReleasePager extends BasePager
{

    private BaseRefreshLayout    refreshView;

    private ListView             listView;

    private ThemeRelatedReleaseAdapter releaseAdapter;

    private ImageLoader          imageLoader;

    private Entry                entry;

    /**
     * Starts as loading so that the first load, which comes from no gesture, finishes the
     * pull-down indicator.
     */
    private LoadWay              loadWay = LoadWay.loading;

    private int                  screenW;
    private int                  pictureW;
    private float                screenMetrics;

    private MyThemePagerCat      pagerCat;

    public ThemeRelatedReleasePager(Base activity, View container, MyThemePagerCat pagerCat,
            ImageLoader imageLoader) {
        super(activity, container);
        this.pagerCat = pagerCat;
        this.imageLoader = imageLoader;
        screenW = activity.initScreenW();
        screenMetrics = activity.initMetrics();
        // The picture width is the screen width minus 20 units scaled by the metrics value, e.g.
        // 1080 - 20 * 3.0 = 1020 pixels.
        pictureW = (int) (screenW - 20 * screenMetrics);
    }

    @Override
    public void refresh()
    {
        // Redraws the rows from the adapter's current items without fetching anything.
        if (releaseAdapter != null) releaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onLoadMore()
    {

    }

    @Override
    public void reloadData(Object object)
    {

    }

    @Override
    public void addItem(Object object)
    {

    }

    @Override
    public void remove(Object object)
    {

    }

    @Override
    public void initUI()
    {
        refreshView = (BaseRefreshLayout) container.findViewById(R.id.refresh_view);
        listView = (ListView) container.findViewById(R.id.baserefresh_listview_divider10_view);
        releaseAdapter = new ThemeRelatedReleaseAdapter(getActivity(), imageLoader, pictureW);
        listView.setAdapter(releaseAdapter);

        // setUpView ends by starting the first load, so the adapter must already be attached to
        // the list here.
        setUpView();
    }

    private void setUpView()
    {
        listView.setOnItemClickListener(releaseListener);

        refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(BaseRefreshLayout view)
            {
                loadWay = LoadWay.loading;
                initParameters(false);
            }

            @Override
            public void onLoadMore(BaseRefreshLayout view)
            {
                loadWay = LoadWay.more;
                uploadData(false);
            }
        });
        // This runs before any gesture can fire, so entry is non-null by the time onLoadMore
        // reaches uploadData directly.
        initParameters(true);
    }

    private void initParameters(boolean bar)
    {
        // When a request is still running, the gesture's indicator is stopped at once instead of
        // being left spinning.
        if (entry != null && entry.isBusy()) {
            // 网络操作正忙，无法加载，恢复下拉刷新或上拉加载更多
            loadComplete(loadWay);
        }
        else {
            if (entry == null) {
                entry = new Entry();
            }
            else {
                entry.refresh();
            }
            uploadData(bar);
        }
    }

    private void uploadData(boolean bar)
    {
        // Returns without touching the indicator; the running task's onPostExecute finishes it
        // using the current loadWay.
        if (entry.isBusy()) {
            // 网络操作正忙，无法加载
            return;
        }
        else if (entry.isEnd()) {
            // 提示已最后一页,并恢复下拉刷新或上拉加载更多
            loadComplete(loadWay);
            activity.showToast(R.string.toast_last_page);
        }
        else {
            // The page is advanced before the task starts, so the request built in the background
            // uses the new page.
            entry.oneMorePage();
            updateNetData(bar);
        }
    }

    private void updateNetData(final boolean bar)
    {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute()
            {
                // 设置为忙
                entry.setBusy(true);
                if (bar) {
                    getActivity().showProgressDialog(R.string.loading, true, null);
                }
            }

            @Override
            protected Result doInBackground(Object... params)
            {
                String dateline = "";
                // A fresh load, or one with no items loaded yet, sends an empty dateline.
                // Otherwise the last item's dateline is read.
                if (entry.isFresh() || releaseAdapter.getCount() == 0) {
                    dateline = "";
                }
                else {
                    // 以当前最后一条的时间作为翻页依据
                    dateline = ((ThemeDetailInfo) releaseAdapter.getItem(releaseAdapter.getCount() - 1))
                            .getOrder_dateline();
                }

                // The request combines the login user id, the Entry's paging pairs and the
                // dateline chosen above.
                return NetAccess.getUserTopic(UserUtils.loginUserId(),
                        entry.toBasicNameValuePairs(), dateline);
            }

            @Override
            protected void onPostExecute(Result result)
            {
                getActivity().hideProgressDialog();
                entry.setBusy(false);
                // The old rows are cleared only once a response arrives, so they stay visible
                // during a refresh; they are cleared on failure too.
                if (entry.isFresh()) {
                    entry.setFresh(false);
                    releaseAdapter.clearItems();
                }

                loadComplete(loadWay);
                if (result.isDataSuccess()) {
                    ArrayList<ThemeDetailInfo> data = (ArrayList<ThemeDetailInfo>) result.getData();
                    releaseAdapter.addItems(data);
                    // A short page marks the end: with a limit of 20 and 12 items returned, no
                    // further page is requested. A full page of 20 leaves the end unset until a
                    // later, shorter reply.
                    if (entry.getLimit() > data.size()) {
                        entry.setEnd(true);
                    }
                }
                else {
                    getActivity().showToast(result.getMsg());
                }
            }
        });
    }

    private void loadComplete(LoadWay loadWay)
    {
        // Only the two load ways are handled; any other value leaves both indicators as they are.
        switch (loadWay) {
            case loading:
                refreshView.refreshFinish(0);
                break;
            case more:
                refreshView.loadmoreFinish(0);
                break;
        }
    }

    private AdapterView.OnItemClickListener releaseListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // 进入主题详情
            ThemeDetailInfo itemInfo = (ThemeDetailInfo) releaseAdapter.getItem(position);
            activity.toTopicDetail(itemInfo);
        }
    };

    @Override
    public void unregisterReceiver()
    {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Returns false so that key events are not consumed by this pager.
        return false;
    }

    @Override
    public Integer getTag()
    {
        return null;
    }

}
