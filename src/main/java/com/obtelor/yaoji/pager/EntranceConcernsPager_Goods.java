/*
 * Shows the goods the user follows as a pull-to-refresh list that loads one page at a time, and
 * opens the goods detail screen or the seller's profile when the user taps. initUI builds the
 * adapter and listeners, then setUpView registers the refresh and load-more callbacks and triggers
 * the first refresh. Each load runs initParameters or uploadData, then initCatData, whose
 * AsyncTask marks entry busy, fetches a page in the background, and on the UI thread clears or
 * appends rows and stops the matching spinner. The fields entry, loadWay and adapter are shared by
 * all of these steps, so initUI must run before refresh or reloadData.
 */
package com.obtelor.yaoji.pager;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtelor.yaoji.AnimationsUtils.AnimationAlpha;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.activity.ItemGoodsDetailActivity;
import com.obtelor.yaoji.adapter.EntranceConcernsPagerGoodsAdapter;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.Enum.SaleStatus;
import com.obtelor.yaoji.domain.IntentDataMethod;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

public class EntranceConcernsPager_Goods extends BasePager {
    /**
     * Holds the paging state (page, fresh, busy, end) that every load step reads and changes. It
     * stays null until the first refresh creates it.
     */
    private Entry entry;
    /**
     * Chooses which spinner loadComplete stops. Each gesture callback sets it before a request,
     * and onPostExecute reads it when the result arrives.
     */
    private LoadWay loadWay = LoadWay.loading;
    private BaseRefreshLayout refreshView;
    private ListView listView;
    private EntranceConcernsPagerGoodsAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
            // The position goes to the adapter unchanged because this list has no header view that
            // would shift it.
            ConcernsGoodsItem item = (ConcernsGoodsItem) adapter.getItem(position);
            // A missing item only shows a toast, and no screen opens.
            if(null == item){
                getActivity().showToast(" null = item");
                return;
            }
            // The detail screen always gets the in_sale status together with the tapped item.
            IntentDataMethod intentDataMethod = new IntentDataMethod<>(SaleStatus.in_sale, item);
            Intent it = new Intent(getActivity(), ItemGoodsDetailActivity.class);
            it.putExtra("intent", intentDataMethod);
            getActivity().startActivity(it);
        }
    };
    private View.OnClickListener busListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This listener takes its item from the tag of the clicked view rather than from a
            // list position.
            ConcernsGoodsItem item = (ConcernsGoodsItem) v.getTag();
            if(null == item){
                getActivity().showToast(" null = item");
                return;
            }
            IntentDataMethod intentDataMethod = new IntentDataMethod<>(SaleStatus.in_sale, item);
            Intent it = new Intent(getActivity(), ItemGoodsDetailActivity.class);
            it.putExtra("intent", intentDataMethod);
            getActivity().startActivity(it);
        }
    };
    private View.OnClickListener UserAvatarListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tagged item supplies the seller id, which is passed with user_info so the hinge
            // screen shows that user.
            ConcernsGoodsItem item = (ConcernsGoodsItem) v.getTag();
            new AnimationAlpha(v);
            Intent itUser = new Intent(getActivity(),FragmentBaseHinge.class);
            IntentFragmentMethod method = new IntentFragmentMethod<>(ActivityFragmentEnum.user_info,item.getSellerid());
            itUser.putExtra("intent",method);
            getActivity().startActivity(itUser);
        }
    };
    private ImageLoader imageLoader;
    private int pictureW;
    private int screenW;
    private float screenMetrics;

    public EntranceConcernsPager_Goods(Base activity, View container) {
        super(activity, container);
        imageLoader = activity.getImageLoader();
        screenW = activity.initScreenW();
        screenMetrics = activity.initMetrics();
        // Sets the picture width to the screen width less 10 density units; on a 1080 px screen at
        // density 3.0 that is 1080 - 30 = 1050 px.
        pictureW = (int) (screenW - 10 * screenMetrics);
    }

    @Override
    public void refresh() {
        // Only redraws the rows already held; it does not request new data.
        adapter.notifyDataSetChanged();
    }

    /**
     * Left empty because the refresh view's own listener in setUpView drives loading.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void reloadData(Object object) {
        // The object must be a ConcernsGoodsItem; any other type fails the cast with a
        // ClassCastException.
        ConcernsGoodsItem item = (ConcernsGoodsItem) object;
        adapter.updateItem(item);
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
        listView = (ListView) container.findViewById(R.id.refresh_listview_padding10_divider10_item);
        // The adapter is created here, so refresh and reloadData cannot be called before initUI.
        adapter = new EntranceConcernsPagerGoodsAdapter(getActivity(), false,imageLoader,pictureW);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        adapter.setBusListener(busListener);
        adapter.setUserOnClick(UserAvatarListener);
        setUpView();
    }

    private void setUpView() {
        refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(BaseRefreshLayout refreshLayout) {
                loadWay = LoadWay.loading;
                // Pull-to-refresh starts from a new Entry unless a request is running. Load-more
                // keeps the current one and moves on a page.
                if (entry == null || !entry.isBusy()) {
                    entry = new Entry();
                }
                initParameters();
            }
            @Override
            public void onLoadMore(BaseRefreshLayout refreshLayout) {
                loadWay = LoadWay.more;
                uploadData();
            }
        });
        // Asks the refresh view to refresh by itself, which is how the first page is requested.
        refreshView.autoRefresh();
    }

    /**
     * 准备参数
     */
    private void initParameters() {
        // While a request is running, the spinner is only stopped, and the running request's
        // result still fills the list.
        if (entry != null && entry.isBusy()) {
            loadComplete(loadWay);
        } else {// 可以发送请求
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
        // When a request is already running, this method does nothing, so two overlapping requests
        // cannot start.
        if (!entry.isBusy()) {
            if (entry.isEnd()) {
                loadComplete(loadWay);
                activity.showToast(R.string.toast_last_page);
            } else {
                // The page is advanced before the request is built, so toBasicNameValuePairs
                // carries the new page number.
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
                // Runs on the UI thread before the background work, so any uploadData call made
                // from now on sees busy and is skipped.
                entry.setBusy(true);
            }
            @Override
            protected Result doInBackground(Object... params) {
                String dateline;
                // A fresh load, or one with an empty list, sends "0". Later pages send the last
                // listed item's dateline.
                if (entry.isFresh() || adapter.getCount() == 0){
                    dateline = "0";
                }else {
                    // Uses the order dateline of the last row shown as the cursor for the next
                    // page.
                    dateline = ((ConcernsGoodsItem) adapter.getItem(adapter.getCount()-1)).getOrder_dateline();
                }
                return NetAccess.getConcernsGoods(entry.toBasicNameValuePairs(),dateline);
            }

            @SuppressWarnings("unchecked")
            protected void onPostExecute(Result result) {
                // Busy is cleared first so that a later gesture can start a request whatever this
                // result was.
                entry.setBusy(false);
                // Old rows are removed only when the fresh result arrives, so the previous list
                // stays visible during the refresh, and it is cleared even when the request
                // failed.
                if (entry.isFresh()) {
                    entry.setFresh(false);
                    adapter.clearItems();
                }
                loadComplete(loadWay);

                if (result.isDataSuccess()) {
                    ArrayList<ConcernsGoodsItem> items = (ArrayList<ConcernsGoodsItem>) result.getData();
                    adapter.addItems(items);
                    // A short page marks the end. For example, with a limit of 20 and 12 items
                    // returned, end is set, and the next load-more only shows the last-page toast.
                    if (entry.getLimit() > items.size()) {
                        getActivity().showToast(R.string.toast_last_page);
                        entry.setEnd(true);
                    }
                } else {
                    getActivity().showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Stops the pull-down spinner for loading and the footer spinner for more; any other value
     * leaves both running.
     */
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

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returns false so that this pager never consumes key events.
        return false;
    }
}
