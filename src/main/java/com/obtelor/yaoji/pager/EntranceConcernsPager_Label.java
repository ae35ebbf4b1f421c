/*
 * Shows the labels the user follows as a list with a "mark read" header, and refreshes that list
 * on a repeating five-minute timer. setUpView sends message 0x01, which reads stored label status
 * from DbDao and then starts the first refresh. Every finished fetch sends 0x00, which schedules a
 * 0x02 message five minutes later, and 0x02 reads the status again and reloads the first page. The
 * last non-empty status list is kept in oldConcernsLabelStatus and handed to the adapter with each
 * page. unregisterReceiver ends the cycle by clearing the handler's messages.
 */
package com.obtelor.yaoji.pager;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelor.yaoji.AnimationsUtils.AnimationAlpha;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.activity.SimilarLabelPostActivity;
import com.obtelor.yaoji.adapter.EntranceConcernsPagerLabelAdapter;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.ConcernsLabelItem;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

public class EntranceConcernsPager_Label extends BasePager {
    private Entry entry;
    private LoadWay loadWay = LoadWay.loading;
    private BaseRefreshLayout refreshView;
    private ListView listView;
    private EntranceConcernsPagerLabelAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
            // Position 0 is the header view, so each row sits one place below its adapter index;
            // for example, position 3 maps to adapter item 2.
            if (position != 0) {
                new AnimationAlpha(view);
                ConcernsLabelItem itemInfo = (ConcernsLabelItem) adapter.getItem(position - 1);
                // The adapter's copy of the tapped item is updated with true before the
                // similar-label screen opens.
                adapter.updateItem(itemInfo,true);
                Intent it = new Intent(getActivity(), SimilarLabelPostActivity.class);
                // The next screen receives the label as a PostLabel built from the item's id and
                // name under the key "label".
                it.putExtra("label",new PostLabel(itemInfo.getId(),itemInfo.getName()));
                getActivity().startActivity(it);
            }
        }
    };
    /**
     * Holds the status list from the most recent DbDao read that returned items. A null or empty
     * read leaves the previous list in place.
     */
    private ArrayList<ConcernsLabelItem> oldConcernsLabelStatus = new ArrayList<>();

    public EntranceConcernsPager_Label(Base activity, View container) {
        super(activity, container);
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void reloadData(Object object) {
    }

    @Override
    public void addItem(Object object) {
    }

    @Override
    public void remove(Object object) {

    }

    @Override
    public void initUI() {
        refreshView = (BaseRefreshLayout) container.findViewById(R.id.refresh_view);
        listView = (ListView) container.findViewById(R.id.entrance_concerns_label_list);
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        listView.addHeaderView(headerView());
        adapter = new EntranceConcernsPagerLabelAdapter(getActivity(), getActivity().getImageLoader());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        setUpView();
    }


    private View headerView(){
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.entrance_concerns_label_header,null);
        TextView markRead = (TextView) headerView.findViewById(R.id.mark_read);
        markRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.updateRead();
            }
        });
        return headerView;
    }

    private void setUpView() {
        refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(BaseRefreshLayout refreshLayout) {
                loadWay = LoadWay.loading;
                initParameters();
            }
            @Override
            public void onLoadMore(BaseRefreshLayout refreshLayout) {
                loadWay = LoadWay.more;
                uploadData();
            }
        });
        // The first load waits for the stored status read, because message 0x01 calls autoRefresh
        // only after that read finishes.
        intervalHandler.sendEmptyMessage(0x01);
    }

    /**
     * 准备参数
     */
    private void initParameters() {
        // While a request is running, this call does nothing, and the spinner is not stopped here.
        if (entry == null || !entry.isBusy()) {// 可以发送请求
            if (entry == null) {
                entry = new Entry();
            } else {
                entry.refresh();
            }
            // 初始化RequestData
            uploadData();
        }
    }


    /**
     * 准备下载网络数据
     */
    private void uploadData() {
        if (!entry.isBusy()) {
            if (entry.isEnd()) {
                activity.showToast(R.string.toast_last_page);
                loadComplete(loadWay);
            } else {
                entry.oneMorePage();
                initCatData();
            }
        }
    }

    /**
     * 获取网络数据
     */
    private void initCatData() {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                entry.setBusy(true);
            }
            @Override
            protected Result doInBackground(Object... params) {
                // Unlike the goods list, this request sends only the entry's parameters and no
                // dateline cursor.
                return NetAccess.getConcernsLabel(entry.toBasicNameValuePairs());
            }

            @SuppressWarnings("unchecked")
            protected void onPostExecute(Result result) {
                entry.setBusy(false);
                if (entry.isFresh()) {
                    entry.setFresh(false);
                    adapter.clearItems();
                }
                loadComplete(loadWay);
                if (result.isDataSuccess()) {
                    ArrayList<ConcernsLabelItem> items = (ArrayList<ConcernsLabelItem>) result.getData();
                    adapter.addItems(items,oldConcernsLabelStatus);
                    if (entry.getLimit() > items.size()) {
                        // A short page sets end without a toast; the toast appears only when a
                        // later load finds end already set.
                        entry.setEnd(true);
                    }
                } else {
                    // The failed page is asked for again by the next load.
                    entry.setPage(entry.getPage() - 1);
                }
                // 安排下一次定时更新
                intervalHandler.sendEmptyMessage(0x00);
            }
        });
    }

    /**
     * Message 0x00 re-arms the timer, 0x01 runs the first status read and refresh, and 0x02 runs
     * the periodic status read and reload.
     */
    private Handler intervalHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0x00:
                    // Removing any pending 0x02 keeps at most one timer queued; for example, a
                    // manual refresh at minute 2 restarts the five-minute wait.
                    intervalHandler.removeMessages(0x02);
                    intervalHandler.sendEmptyMessageDelayed(0x02, 300000L);// 5分钟更新一次
                    break;
                case 0x01:
                    updateConcernsLabelStatus(true);
                    break;
                case 0x02:
                    updateConcernsLabelStatus(false);
                    break;
            }
        }
    };
    /**
     * Reads label status off the UI thread. When first is true it then triggers the refresh view;
     * otherwise it reloads directly without showing the pull animation.
     */
    private void updateConcernsLabelStatus(final boolean first){
        InternetUtil.startMyTask(new AsyncTask<Object, Object, ArrayList<ConcernsLabelItem>>() {
            @Override
            protected ArrayList<ConcernsLabelItem> doInBackground(Object... params) {
                return DbDao.getInstance().updateConcernsLabelStatus();
            }

            @Override
            protected void onPostExecute(ArrayList<ConcernsLabelItem> items) {
                if (null != items && !items.isEmpty()){
                    oldConcernsLabelStatus = items;
                }
                if (first){
                    refreshView.autoRefresh();
                }else {
                    // loadWay is set to loading so that loadComplete stops the refresh spinner,
                    // not the load-more one.
                    loadWay = LoadWay.loading;
                    initParameters();
                }

            }
        });
    }
    private void loadComplete(LoadWay loadWay) {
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

    @Override
    public Integer getTag() {
        return null;
    }

    @Override
    public void unregisterReceiver() {
        // Clears every queued message, which cancels both the pending five-minute reload and an
        // unhandled first-load message.
        intervalHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

}
