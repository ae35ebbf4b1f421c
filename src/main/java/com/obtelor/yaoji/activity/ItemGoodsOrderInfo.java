/*
 * Shows an order confirmation for a followed goods item, received as the serializable extra
 * "item", and buys it for coins. onCreate binds the views, then starts an asynchronous account
 * query whose callback fills the balance and the buyer's receiving fields into the shared
 * myAccount. The submit button checks that state and shows a confirmation dialog before
 * buyPersonalWorks sends the purchase in an AsyncTask. Replies from the address and recharge
 * screens arrive in onActivityResult, and a GOLD_UPDATE broadcast runs the account query again.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.TextViewSelectClick.TextSelectOnClick;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.ReceivingInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

/**
 * 购买关注的商品
 *
 */
public class ItemGoodsOrderInfo extends Base {

    private TextView goodsName;     //商品名称
    private TextView goodsCreateTime;   //商品创建时间
    private TextView goodsPrice;    //商品价格
    private ImageView sellerAvatar; //卖家头像
    private TextView sellerName;    //卖家name

    private TextView tips;          //提示语句

    private TextView balance;   //账户余额

    private TextView sub;

    private TextView modify;

    private TextView buyersName;

    private TextView buyersPhone;

    private TextView buyersAdd;

    private TextView buyersCods;

    /**
     * The goods being bought. It comes from the launching intent and is read by initUI, by the
     * purchase request (its id) and by the success broadcast.
     */
    private ConcernsGoodsItem item;

    private TopTitleBar topBar;

    /**
     * One listener serves the title bar's back and recharge areas, the submit button and the
     * modify link, dispatched on view id.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.left_layout:  //返回
                    finish();
                    break;
                case R.id.order_submit: //提交订单
                    buyTips();
                    break;
                case R.id.order_info_modify:    //修改
                    // The modify view gets its tag only in settingBuyersInfo, so before the first
                    // account reply arrives this branch only shows a toast.
                    if (v.getTag() == null) {
                        showToast("null  data");
                        break;
                    }
                    //进入收货地址管理
                    AccountInfo tag = (AccountInfo) v.getTag();
                    intentActivityForResult(myAccount, SettingsReceivingAddress.class);
                    break;
                case R.id.right_layout: //充值
                    // The recharge area gets its listener and tag only after account data has
                    // loaded in initGoldCount; until then nothing is attached to open Recharge.
                    if (v.getTag() == null) {
                        showToast("null  account info");
                        break;
                    }
                    AccountInfo info = (AccountInfo) v.getTag();
                    intentActivityForResult((AccountInfo) v.getTag(), Recharge.class);
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_goods_order_info_layout);
        // initUI dereferences this value without a null check, so the launching intent must supply
        // "item".
        item = (ConcernsGoodsItem) getIntent().getSerializableExtra("item");
        // Order matters here: topBar must exist before initGoldCount uses it, and tips and the
        // seller views must be found before initUI writes to them.
        initBar();
        balance = (TextView) findViewById(R.id.order_info_balance);
        initSellerInfo();
        initBuyersInfo();
        tips = (TextView) findViewById(R.id.order_info_tips);
        sub = (TextView) findViewById(R.id.order_submit);
        sub.setOnClickListener(buttonListener);
        // Filled from the intent's item only; account-dependent views wait for the asynchronous
        // reply started on the next line.
        initUI(item);
        //处理账户的数据
        initAccountInfoData();
        //接收到金币更新, 重新查询账户信息
        initReceiver();
    }

    /**
     * 初始化买家信息
     */
    private void initBuyersInfo() {
        modify = (TextView) findViewById(R.id.order_info_modify);
        buyersName = (TextView) findViewById(R.id.order_info_account_name);
        buyersPhone = (TextView) findViewById(R.id.order_info_phone);
        buyersAdd = (TextView) findViewById(R.id.order_info_add);
        buyersCods = (TextView) findViewById(R.id.order_info_zip_code);
        modify.setOnClickListener(buttonListener);
    }


    /**
     * 初始化商品卖家信息块
     */
    private void initSellerInfo() {
        goodsName = (TextView) findViewById(R.id.order_info_name);
        goodsCreateTime = (TextView) findViewById(R.id.order_info_date);
        goodsPrice = (TextView) findViewById(R.id.order_info_price);
        sellerAvatar = (ImageView) findViewById(R.id.order_info_avatar);
        sellerName = (TextView) findViewById(R.id.order_info_user_name);
    }

    /**
     * 初始化标题栏
     */
    private void initBar() {
        topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
        topBar.setLeftLayoutClickListener(buttonListener);
    }

    /**
     * 设置item 相关内容
     *
     * @param item
     */
    private void initUI(ConcernsGoodsItem item) {
        //商品名称
        initItemContent(goodsName, item.getSubject());
        //商品的创建时间
        if (!StringUtils.isEmpty(item.getDateline())) {
            // The dateline string is treated as seconds and multiplied by 1000L, so the product is
            // a long in milliseconds; for example "1500000000" gives 1500000000000, which would
            // overflow an int. A non-numeric string throws NumberFormatException here.
            goodsCreateTime.setText(TimeUtil.timeLongToYMD(Integer.valueOf(item.getDateline()) * 1000L));
        }
        //商品价格
        if (!StringUtils.isEmpty(String.valueOf(item.getPrice()))) {
            goodsPrice.setText(item.getPrice() + "金币");
        }
        //卖家头像
        CommonTool.roundAvatar(getImageLoader(), sellerAvatar, item.getSeller_avatar(), item.getSellerid());
        //卖家name
        if (!StringUtils.isEmpty(item.getSellername())) {
            sellerName.setText(item.getSellername());
            // The seller name is formatted into the order_info_tips resource string, so the tip
            // text is set only when a seller name exists.
            String pactText = String.format(getString(R.string.order_info_tips), item.getSellername());
            tips.setText(pactText);
        }
    }

    /**
     * 填充View
     *
     * @param v
     * @param msg
     */
    private void initItemContent(TextView v, String msg) {
        // Empty or null text leaves the view's layout default in place rather than clearing it.
        if (!StringUtils.isEmpty(msg)) {
            v.setText(msg);
        }
    }

    /**
     * 跳转
     */
    private void intentActivityForResult(AccountInfo info, Class<?> aClass) {
        Intent intent = new Intent(this, aClass);
        intent.putExtra("account_info", info);
        // Both the address screen and the recharge screen use request code ORDER_INFO_REQUEST. onActivityResult
        // tells their replies apart by result code.
        startActivityForResult(intent, Constants.ORDER_INFO_REQUEST);
    }

    /**
     * 提示语, 检测收货信息是否完整
     */
    private void buyTips() {

        //判断原有地址信息
        if (getNetInfo) {
            // While an account query is in flight, submission is refused so that the checks below
            // never read a stale or absent account.
            showToast("请稍等,正在获取您的收货地址!");
            return;
        }

        // If no query is running and no account is held, another query is started, and the user
        // must press submit again once it returns.
        if (myAccount == null) {
            showToast("请稍等,正在获取您的收货地址!");
            initAccountInfoData();
            return;
        }

        //收货地址无效
        if (StringUtils.isEmpty(myAccount.getRecvname())
                || StringUtils.isEmpty(myAccount.getRecvtel())
                || StringUtils.isEmpty(myAccount.getRecvaddr())
                || StringUtils.isEmpty(myAccount.getRecvzip())) {

            // All four receiving fields are required; any one empty blocks the order and offers
            // the address screen instead.
            showToast("您好!你的收货信息不完整,请填写完整!");

            DialogUtil.tipsDialog(this, "提示", "收货信息不完整,请填写完整!", "知道了", "去填写",
                    false, false, new Callback<Boolean>() {
                        @Override
                        public void call(Boolean... values) {
                            // The dialog reports the choice as the first Boolean; true opens the
                            // address screen with the current account.
                            Boolean value = values[0];
                            if (value) {

                                intentActivityForResult(myAccount, SettingsReceivingAddress.class);
                            }
                        }
                    });

            return;

        } else {

            //收货信息有效

            String content = " 收货信息 \n " + myAccount.getRecvname() + "\n " + myAccount.getRecvtel() + "\n " + myAccount.getRecvaddr() + "\n " + myAccount.getRecvzip();

            // The confirmation dialog lists the name, phone, address and zip code; only a true
            // reply starts the purchase.
            DialogUtil.tipsDialog(this, "是否确认提交订单?", content, "返回修改", getString(R.string.submit), false, false,
                    new Callback<Boolean>() {

                        @Override
                        public void call(Boolean... values) {

                            Boolean value = values[0];

                            if (value) {
                                //购买商品
                                buyPersonalWorks();
                            }
                        }
                    });

        }
    }

    /**
     * Set while an account query is outstanding; buyTips reads it to reject early submissions.
     */
    private boolean getNetInfo = false;

    /**
     * 处理账户的数据
     */
    private void initAccountInfoData() {
        // Runs from onCreate, from buyTips, after an address update and on each GOLD_UPDATE
        // broadcast; every reply replaces myAccount and redraws balance and buyer fields.
        getNetInfo = true;
        UserUtils.checkAccountInfo(new Callback<AccountInfo>() {
            @Override
            public void call(AccountInfo... values) {
                // Cleared whether or not the reply carries an account, so a failed query still
                // lets the user retry submission.
                getNetInfo = false;
                //有效值
                if (values[0] == null) {
                    showToast("net account  == null");
                } else {
                    myAccount = values[0];
                    //余额
                    initGoldCount(myAccount);
                    //买家信息
                    settingBuyersInfo(myAccount);
                }
            }
        });
    }

    //账户信息
    private AccountInfo myAccount;

    /**
     * 初始化金币数量
     *
     * @param myInfo
     */
    private void initGoldCount(AccountInfo myInfo) {
        //充值标签
        topBar.setRightTag(myInfo);
        topBar.setRightLayoutClickListener(buttonListener);
        // Example: a consumable balance of "120" gives "可消费余额:120金币".
        String content = "可消费余额:" + myInfo.getCoins_consume() + "金币";
        // The six-character prefix holds no digits, so the first match is the number itself; for
        // "120" the highlighted span is 6 to 9, shown in green2.
        int indexOf_balance = content.indexOf(myInfo.getCoins_consume());
        content.indexOf(myInfo.getCoins());
        //可以消费余额
        new TextSelectOnClick(this.getThis(), balance, R.color.green2, content, indexOf_balance, indexOf_balance + myInfo.getCoins_consume().length());
    }

    /**
     * 收货地址管理信息块
     */
    private ReceivingInfo receivingInfo;

    /**
     * 获取收货地址信息
     */
    private void getConsigneeInfo() {
        // Shows a progress dialog, fetches in the background, then stores the ReceivingInfo on
        // data success or toasts the server message otherwise.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, true, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.getConsigneeInfo();
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                if (result.isDataSuccess()) {
                    receivingInfo = (ReceivingInfo) result.getData();
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }


    /**
     * 设置买家信息
     *
     * @param info
     */
    private void settingBuyersInfo(AccountInfo info) {

        // The tag lets the modify click confirm that account data exists before opening the
        // address screen.
        modify.setTag(info);

        StringUtils.initItemText(buyersName, info.getRecvname());

        StringUtils.initItemText(buyersPhone, info.getRecvtel());

        StringUtils.initItemText(buyersAdd, info.getRecvaddr());

        StringUtils.initItemText(buyersCods, info.getRecvzip());

    }

    /**
     * 购买商品
     */
    private void buyPersonalWorks() {

        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {


            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, true, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                // myAccount is non-null here because buyTips, the only caller, returns early when
                // it is null; the receiving id comes from the latest account reply.
                return NetAccess.buyItemGoods(String.valueOf(item.getId()), String.valueOf(myAccount.getRecvid()));
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                if (result.isSuccess()) {
                    // On success the purchased item is broadcast under CONCERNS_GOODS_UPDATE so
                    // other screens can refresh, and this screen closes.
                    Intent intent = new Intent("com.obtelor.yaoji.CONCERNS_GOODS_UPDATE");
                    intent.putExtra("CONCERNS_GOODS_UPDATE", item);
                    sendBroadcast(intent);
                    finish();
                } else {
                    // Only a gold shortage gets a reaction, a recharge prompt carrying the server
                    // message; any other failure, or no error code, leaves the screen as is with
                    // no message.
                    if (result.isErrorCode() != null) {
                        switch (result.isErrorCode()) {
                            case GOLD_SHORTAGE: //金币不足

                                UserUtils.rechargeGold(ItemGoodsOrderInfo.this, myAccount, result.getMsg());

                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies to any other request code are ignored.
        switch (requestCode) {
            case Constants.ORDER_INFO_REQUEST:
                switch (resultCode) {
                    // ACCOUNT_INFO_UPDATE is the address screen's reply, carrying the new receiving fields under
                    // "account_info".
                    case Constants.ACCOUNT_INFO_UPDATE:
                        if (data.getSerializableExtra("account_info") != null) {
                            AccountInfo accountInfo = (AccountInfo) data.getSerializableExtra("account_info");
                            // The four receiving fields are copied at once, and the account is then
                            // queried again so the recvid that buyPersonalWorks sends matches the
                            // saved address.
                            myAccount.setRecvname(accountInfo.getRecvname());
                            myAccount.setRecvtel(accountInfo.getRecvtel());
                            myAccount.setRecvaddr(accountInfo.getRecvaddr());
                            myAccount.setRecvzip(accountInfo.getRecvzip());

                            settingBuyersInfo(myAccount);
                            initAccountInfoData();
                        }
                        break;
                    // RECHARGE_RESULT is the recharge reply, carrying a whole account under "myInfo" that
                    // replaces myAccount.
                    case Constants.RECHARGE_RESULT:
                        if (data.getSerializableExtra("myInfo") != null) {
                            // The whole account is replaced, but only the balance area is redrawn;
                            // the buyer fields and the modify tag keep the earlier values.
                            myAccount = (AccountInfo) data.getSerializableExtra("myInfo");
                            initGoldCount(myAccount);
                        }
                        break;

                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed so that teardown always completes.
        try {
            unregisterReceiver(updateReceiver);
        } catch (Exception e) {
        }
    }

    //注册接收器
    private void initReceiver() {
        updateReceiver = new GoldUpdateReceiver();// 创建BroadcastReceiver
        IntentFilter intentFilter = new IntentFilter();// 创建IntentFilter对象
        intentFilter.addAction("com.obtelor.yaoji.GOLD_UPDATE");
        // Priority only affects ordering when the broadcast is sent as an ordered broadcast.
        intentFilter.setPriority(506);
        registerReceiver(updateReceiver, intentFilter);
    }

    private GoldUpdateReceiver updateReceiver;

    //广播接收器
    private class GoldUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A matching action reruns the account query, which refreshes both the balance and the
            // buyer fields.
            if ("com.obtelor.yaoji.GOLD_UPDATE".equals(action)) {
                initAccountInfoData();
            }
        }
    }
}
