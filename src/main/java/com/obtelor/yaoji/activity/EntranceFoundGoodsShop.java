/*
 * Shows the mall screen: a header with a background image, a description and rule icons, above a
 * paged, pull-to-refresh list of goods. Pulls and load-mores share one Entry paging state with a
 * busy flag. initEntranceFound_Mall fetches a page off the UI thread; it fills the header only
 * from the first page after a reset and appends products on every success. Taps on a row or a
 * goods button open the goods detail screen, and taps on a seller open that user's profile. The
 * title bar's right side branches on the user's gender and verification state. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, pushes updated goods into the
 * list.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.EntranceConcernsPagerGoodsAdapter;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.Enum.SaleStatus;
import com.obtelor.yaoji.domain.IntentDataMethod;
import com.obtelor.yaoji.domain.MallInfo;
import com.obtelor.yaoji.domain.MallTreaty;
import com.obtelor.yaoji.domain.WebUrlItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 发现-商城
 *
 */
public class EntranceFoundGoodsShop extends Base {
    protected TopTitleBar titleBar;
    private ListView listView;
    private BaseRefreshLayout refreshView;
    private EntranceConcernsPagerGoodsAdapter adapter;
    private LoadWay loadWay = LoadWay.loading;
    private Entry entry;
    /**
     * Registered in onCreate before any view is built, and unregistered in onDestroy.
     */
    UpdateGoodsStatusReceiver receiver;
    private ImageLoader imageLoader;
    private int screenW;
    private float screenMetrics;
    private ImageView marketBackground;
    private TextView marketIntroduces;
    private LinearLayout goodsMarketView;
    private int pictureW;
    /**
     * Background the header shows until the first page after a reset supplies its own.
     */
    private String bgUrl = "http://demo.shop.example//upload/background/" + "201501/c7/e1/"
            + "989b1757aa3a1fbdcb5960bbdd2de78e.jpg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrancefound_goods_layout);
        initReceiver();
        initTopBar();
        refreshView = (BaseRefreshLayout) findViewById(R.id.refresh_view);
        listView = (ListView) findViewById(R.id.refresh_listview_divider10_item);
        // The header view takes list position 0, so every goods row sits one position later than
        // its adapter index (see listItemClickListener).
        listView.addHeaderView(headerView());
        // The adapter receives the screen width minus 20dp. For example, if dipToPx(20) gives 60
        // on a 1080-pixel screen, the adapter gets 1020.
        adapter = new EntranceConcernsPagerGoodsAdapter(this, true, getImageLoader(), (initScreenW() - dipToPx(20)));
        listView.setAdapter(adapter);
        setUpView();
    }

    private View headerView() {
        // The three header views stored in fields are filled later by onPostExecute and
        // headerViewSetting.
        View view = LayoutInflater.from(this).inflate(R.layout.entrancefound_goods_header_view, null);
        marketBackground = (ImageView) view.findViewById(R.id.goods_market_background);
        marketIntroduces = (TextView) view.findViewById(R.id.goods_market_introduces);
        goodsMarketView = (LinearLayout) view.findViewById(R.id.goods_market_view);

        // The default background goes through the same NetAccess URL helper that is later used for
        // the server's background.
        getImageLoader().displayImage(NetAccess.getBlur100ImageUrl(bgUrl), marketBackground);
        return view;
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
        listView.setOnItemClickListener(listItemClickListener);
        adapter.setBusListener(busListener);
        adapter.setUserOnClick(userOnClickListener);
        // The handlers are registered before autoRefresh so that the first automatic load is
        // handled.
        refreshView.autoRefresh();
    }

    private void initParameters() {
        // A pull that arrives while a request is running only stops the pull indicator and leaves
        // the entry as it is.
        if (entry != null && entry.isBusy()) {
            // for refresh view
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
        // A load-more that arrives while a request is running sends nothing. When the entry is at
        // its end, the user gets the last-page toast instead.
        if (!entry.isBusy()) {
            if (entry.isEnd()) {
                loadComplete(loadWay);
                showToast(R.string.toast_last_page);
            } else {
                entry.oneMorePage();
                initEntranceFound_Mall();
            }
        }
    }

    private void initEntranceFound_Mall() {

        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

            @Override
            protected void onPreExecute() {
                entry.setBusy(true);
            }

            @Override
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                return NetAccess.initEntranceFound_Mall(entry.toBasicNameValuePairs());
            }

            @Override
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
                entry.setBusy(false);
                // Old rows are removed when the first response after a reset arrives, on success
                // or failure, so the list keeps its old rows while the request runs.
                if (entry.isFresh()) {
                    adapter.clearItems();
                }
                loadComplete(loadWay);
                if (result.isDataSuccess()) {
                    MallInfo data = (MallInfo) result.getData();
                    // The header is filled only from the first page after a reset. Each part
                    // changes only when the server sends a non-empty value, otherwise the earlier
                    // content stays. Clearing the fresh flag here makes later pages skip the
                    // header step.
                    if (entry.isFresh()) {
                        // 初始化头部视图
                        if (!StringUtils.isEmpty(data.getBackground())) {
                            getImageLoader().displayImage(NetAccess.getBlur100ImageUrl(data.getBackground()),
                                    marketBackground);
                        }

                        if (!StringUtils.isEmpty(data.getDescription())) {
                            marketIntroduces.setText(data.getDescription());
                        }


                        if ((data.getIcons() != null) && !data.getIcons().isEmpty()) {
                            ArrayList<MallTreaty> icons = data.getIcons();
                            headerViewSetting(icons);
                        }
                        entry.setFresh(false);
                    }

                    // A missing or empty product list leaves the rows unchanged and does not mark
                    // the end.
                    if ((data.getProducts() != null) && !data.getProducts().isEmpty()) {
                        ArrayList<ConcernsGoodsItem> products = data.getProducts();
                        adapter.addItems(products);
                        // A page shorter than the limit is treated as the last one. With a limit
                        // of 10 and 7 products, the end is set and the toast shows. With exactly
                        // 10, paging stays open and the next load may come back empty.
                        if (entry.getLimit() > products.size()) {
                            showToast(R.string.toast_last_page);
                            entry.setEnd(true);
                        }
                    }
                } else {
                    // The failed page is asked for again by the next load.
                    entry.setPage(entry.getPage() - 1);
                    showToast(result.getMsg());
                }
            }
        });
    }

    /*
     * 头部视图填充方法
     */
    private void headerViewSetting(ArrayList<MallTreaty> icons) {

        int marketCount = goodsMarketView.getChildCount();

        // Fills as many slots as the smaller of the icon count and the child count. For example, 5
        // icons and 3 child layouts fill 3 slots, while 2 icons leave the third slot untagged.
        for (int i = 0; (i < icons.size()) && (i < marketCount); i++) {
            LinearLayout childAtView = (LinearLayout) goodsMarketView.getChildAt(i);
            MallTreaty mallTreaty = icons.get(i);
            // Each child layout holds the title TextView at index 0 and the name TextView at index
            // 1. An empty string leaves the earlier text in place.
            if (!StringUtils.isEmpty(mallTreaty.getTitle()))
            {((TextView) (childAtView.getChildAt(0))).setText(mallTreaty.getTitle());}
            if (!StringUtils.isEmpty(mallTreaty.getName()))
            { ((TextView) (childAtView.getChildAt(1))).setText(mallTreaty.getName());}
            // marketRuleOnClick reads this tag to open the rule's web page.
            childAtView.setTag(mallTreaty);
        }

    }

    private View.OnClickListener busListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The clicked view's tag must hold a ConcernsGoodsItem, otherwise the cast fails.
            ConcernsGoodsItem item = (ConcernsGoodsItem) view.getTag();
            IntentDataMethod method = new IntentDataMethod(SaleStatus.in_sale, item);
            Intent intent = new Intent(getThis(), ItemGoodsDetailActivity.class);
            intent.putExtra("intent", method);
            startActivity(intent);
        }
    };

    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header and does nothing. Other positions are shifted down by one,
            // so position 3 reads adapter item 2.
            if (position != 0) {
                ConcernsGoodsItem item = (ConcernsGoodsItem) adapter.getItem(position - 1);
                IntentDataMethod method = new IntentDataMethod(SaleStatus.in_sale, item);
                Intent intent = new Intent(getThis(), ItemGoodsDetailActivity.class);
                intent.putExtra("intent", method);
                startActivity(intent);
            }
        }
    };

    private View.OnClickListener userOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            ConcernsGoodsItem item = (ConcernsGoodsItem) view.getTag();
            // Opens the profile of the seller whose id is on the item in the view's tag.
            CommonTool.toUserInfoActivity(EntranceFoundGoodsShop.this, item.getSellerid(), 0);
        }
    };

    private void loadComplete(LoadWay loadWay) {
        // loading calls refreshFinish and more calls loadmoreFinish. Because the switch has no
        // default, any other LoadWay value stops neither indicator.
        switch (loadWay) {
            case loading:
                refreshView.refreshFinish(0);
                break;
            case more:
                refreshView.loadmoreFinish(0);
                break;
        }
    }

    private void initTopBar() {
        titleBar = (TopTitleBar) findViewById(R.id.title_bar_view);
        titleBar.setLeftLayoutClickListener(titleBarListener);
        // One listener serves both sides of the title bar and tells them apart by view id.
        titleBar.setRightLayoutClickListener(titleBarListener);
    }

    private View.OnClickListener titleBarListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.left_layout:
                    finish();
                    break;
                case R.id.right_layout:
                    // SECRET shows a toast and MALE opens the buyer screen. For WOMAN, the
                    // verification status decides what happens.
                    switch (UserUtils.isGander()) {
                        case SECRET:
                            showToast("null gander");
                            break;
                        case MALE:
                            startActivity(new Intent(getThis(), GoodsBuyersActivity.class));
                            break;
                        case WOMAN:
                            switch (UserUtils.verifyStatus()) {
                                case not:
                                    // An unverified user gets a dialog. Only a false value in its
                                    // callback opens the verification screen.
                                    DialogUtil.tipsDialog(getThis(), R.string.tips, R.string.legalize_user_vip,
                                            R.string.legalize, R.string.cancel, new me.mivador.core.Callback<Boolean>() {

                                                @Override
                                                public void call(Boolean... values) {
                                                    Boolean value = values[0];
                                                    if (!value) {
                                                        startActivity(new Intent(getThis(), UserLegalizeAct.class));
                                                    }
                                                }
                                            });
                                    break;
                                case auditing:
                                    showToast("亲!您的认证申请正在审核中,请耐心等待!!!");
                                    break;
                                case certified:
                                    startActivity(new Intent(getThis(), GoodsSellerActivity.class));
                                    break;
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 点击商城条款进入网页，浏览相应的信息
     *
     * @param view
     */
    public void marketRuleOnClick(View view) {
        // A view with no tag, such as an icon slot that headerViewSetting did not fill, only gets
        // the default toast.
        if (view.getTag() == null) {
            showToast();
        } else {

            MallTreaty mallTreaty = (MallTreaty) view.getTag();
            Intent intent = new Intent(getThis(), WebActivity.class);
            // The rule's title and url are passed to the web screen as a WebUrlItem under
            // "webItem".
            intent.putExtra("webItem", new WebUrlItem(mallTreaty.getTitle(), mallTreaty.getUrl()));
            startActivity(intent);

            switch (view.getId()) {

                default:
                    break;
            }
        }
    }

    /*
     * 注册广播接收者，实时更新商城列表中的商品数据
     */
    private void initReceiver() {
        receiver = new UpdateGoodsStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obtelor.yaoji.CONCERNS_GOODS_UPDATE");
        intentFilter.setPriority(363);
        // From API level 33 the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it. Older levels use the plain overload.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    private class UpdateGoodsStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.obtelor.yaoji.CONCERNS_GOODS_UPDATE")) {
                // The updated item is read from the serializable extra and handed to
                // adapter.updateItem, which replaces the matching row.
                ConcernsGoodsItem goodsItem = (ConcernsGoodsItem) intent
                        .getSerializableExtra("CONCERNS_GOODS_UPDATE");
                adapter.updateItem(goodsItem);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering, such as for a receiver that is not registered, is
        // ignored so that destruction can finish.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
