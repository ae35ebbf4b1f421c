/*
 * Exchanges coins for cash using one of the server's exchange rules, for the account passed in as
 * "account_info". On start it shows the coin balance and the stored payout account, then loads the
 * rules in the background and selects the first one. Tapping a rule changes the selection and the
 * tip text, and the swap button submits the selected rule's id. A successful exchange broadcasts a
 * coin update, reloads account info and closes the screen. The modify button opens the payout
 * account settings, and a matching result reloads the account details shown here.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.RechargeAdapter;
import com.obtelor.yaoji.custom_view.TextViewSelectClick.SelectClickable;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.GoldExchangeRulesItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.UserUtils;

import java.util.ArrayList;

import me.mivador.core.ui.NoScrollGridView;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * @ClassName: CashExchange
 * @Description: 现金兑换
 */
public class CashExchange extends Base {

    private TextView myGold;
    private TextView modify;
    private TextView myNumber;
    private TextView myName;
    private NoScrollGridView gridView;
    private RechargeAdapter adapter;
    private TextView selectGoldTips;
    private TextView swap;
    /**
     * Current account data, read by initUiData. It is replaced by fresh data after an exchange or
     * after the payout account is changed.
     */
    private AccountInfo myInfo;
    /**
     * 被选中的金币兑换规则对象
     */
    private GoldExchangeRulesItem currentExchangeGold = null;
    /**
     * Reads the rule item from the clicked view's tag, then updates both the tip text and the
     * adapter's highlighted item from it, so the two stay in step.
     */
    private View.OnClickListener goldListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            currentExchangeGold = (GoldExchangeRulesItem) v.getTag();
            initGoldSelectTips(currentExchangeGold);
            adapter.refresh(currentExchangeGold);
        }
    };
    private View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back_view:
                    finish();
                    break;
                case R.id.cash_exchange_modify:
                    Intent intent = new Intent(CashExchange.this, SttingsAlipayAccount.class);
                    intent.putExtra("account_info", myInfo);
                    // CASH_EXCHANGE_REQUEST must match the requestCode check in onActivityResult.
                    startActivityForResult(intent, Constants.CASH_EXCHANGE_REQUEST);
                    break;
                case R.id.cash_exchange_swap:
                    // Nothing is sent while no rule is selected, which stays the case until the
                    // rule list loads with at least one item.
                    if (currentExchangeGold != null) {
                        putGoldRequestExchange(currentExchangeGold.getId());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_exchange_layout);

        myInfo = (AccountInfo) getIntent().getSerializableExtra("account_info");

        // 初始化标题栏
        setTopBack(buttonListener);
        setTopTitle(R.string.cash_exchange);

        // 初始化控件
        myGold = (TextView) findViewById(R.id.cash_exchange_my_gold);
        modify = (TextView) findViewById(R.id.cash_exchange_modify);
        myNumber = (TextView) findViewById(R.id.cash_exchange_my_number);
        myName = (TextView) findViewById(R.id.cash_exchange_my_name);
        selectGoldTips = (TextView) findViewById(R.id.cash_exchange_tips);
        swap = (TextView) findViewById(R.id.cash_exchange_swap);
        gridView = (NoScrollGridView) findViewById(R.id.cash_exchange_grid);
        gridView.setExpanded(true);
        adapter = new RechargeAdapter(this,
                false);
        gridView.setAdapter(adapter);

        // 添加监听器
        adapter.setGoldListener(goldListener);
        modify.setOnClickListener(buttonListener);
        swap.setOnClickListener(buttonListener);

        //初始化数据
        initUiData();
        //初始化金币兑换规则.
        initGoldExchangeRules();
    }

    private void initUiData() {
        // Formats the balance into the gold_mark string, then colours just the coin value. The
        // span starts at the first index of the coins string in the formatted text and ends at
        // that start plus the string's length; for example, the text "Gold: 120" with coins "120"
        // gives a span from 6 to 9.
        String content = String.format(getString(R.string.gold_mark),
                myInfo.getCoins());
        int indexOf_balance = content.indexOf(myInfo.getCoins());
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(
                new SelectClickable(CashExchange.this,
                        R.color.green2),
                indexOf_balance,
                indexOf_balance + myInfo.getCoins().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        myGold.setText(spannableString);
        // Empty payout fields are skipped, so those views keep their layout text instead of being
        // blanked.
        if (!StringUtils.isEmpty(myInfo.getAlipay())) {
            myNumber.setText(myInfo.getAlipay());
        }
        if (!StringUtils.isEmpty(myInfo.getAlipay_name())) {
            myName.setText(myInfo.getAlipay_name());
        }
    }

    /**
     * 加载金币兑换规则,默认选中第一项
     */
    private void initGoldExchangeRules() {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                return NetAccess.getGoldExchangeRules();
            }

            @Override
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
                hideProgressDialog();
                // Uses isDataSuccess because the list data itself is needed. On failure the server
                // message is shown and no rule gets selected.
                if (result.isDataSuccess()) {
                    ArrayList<GoldExchangeRulesItem> temp = (ArrayList<GoldExchangeRulesItem>) result
                            .getData();
                    // With an empty list the adapter is not given the list and currentExchangeGold
                    // stays null, so the swap button does nothing.
                    if (!temp.isEmpty()) {
                        // The first rule is marked as clicked before the list reaches the adapter.
                        // It therefore shows as selected when the grid first draws, matching
                        // currentExchangeGold and the tip text.
                        temp.get(0).setClick(true);
                        currentExchangeGold = temp.get(0);
                        initGoldSelectTips(currentExchangeGold);
                        adapter.setList(temp);
                    }

                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }

    private void initGoldSelectTips(GoldExchangeRulesItem goldExchangeRulesItem) {
        // The money value fills the first placeholder and the coin cost fills the second.
        selectGoldTips.setText(String.format("\u5151\u6362%s\u5143,\u9700\u8981%s\u91d1\u5e01",
                goldExchangeRulesItem.getMoney(),
                goldExchangeRulesItem.getCoins()));
    }

    /**
     * 提交金币兑换请求
     */
    private void putGoldRequestExchange(final Integer id) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                return NetAccess.putGoldRequestExchange(String.valueOf(id));
            }

            @Override
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
                hideProgressDialog();
                // The coin update is broadcast and the account reloaded only on success. The
                // server message is shown in both cases, after the dialog is hidden.
                if (result.isSuccess()) {
                    sendBroadcast(new Intent("com.obtelor.yaoji.GOLD_UPDATE"));
                    initAccountInfoData();
                }
                showToast(result.getMsg());
            }
        });
    }

    /**
     * Fetches the latest account through UserUtils.checkAccountInfo and redraws the balance from
     * it before the screen closes.
     */
    private void initAccountInfoData() {
        UserUtils.checkAccountInfo(new me.mivador.core.Callback<AccountInfo>() {
            @Override
            public void call(AccountInfo... values) {
                myInfo = values[0];
                initUiData();
                // The screen closes once the fresh account info arrives. refreshData is not set on
                // this path, so no CASH_EXCHANGE_RESULT result is sent from it.
                finish();
            }
        });
    }

    /**
     * This becomes true only after the Alipay account has been reloaded, and it decides whether
     * back returns result CASH_EXCHANGE_RESULT.
     */
    private boolean refreshData = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request CASH_EXCHANGE_REQUEST answered with result INTENT_USER_SETTING_RESULT_ALIPAY triggers a reload; other results leave myInfo
        // unchanged.
        if (requestCode == Constants.CASH_EXCHANGE_REQUEST && resultCode == Constants.INTENT_USER_SETTING_RESULT_ALIPAY) {
            // If the callback gets a null value, the old account is kept and refreshData stays
            // false, so back returns no result.
            UserUtils.checkAccountDetail(new me.mivador.core.Callback<AccountInfo>() {
                @Override
                public void call(AccountInfo... values) {
                    if (values[0] != null) {
                        refreshData = true;
                        myInfo = values[0];
                        myNumber.setText(myInfo.getAlipay());
                        myName.setText(myInfo.getAlipay_name());
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key down and consumed. The top-bar back button finishes without
        // setting result CASH_EXCHANGE_RESULT.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // The updated account goes back under the "myInfo" extra only after the payout
                    // account was reloaded. Otherwise no result is set here.
                    if (refreshData) {
                        Intent intent = new Intent();
                        intent.putExtra("myInfo", myInfo);
                        setResult(Constants.CASH_EXCHANGE_RESULT, intent);
                    }
                    finish();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
