/*
 * Lets the user buy gold coins with WeChat or Alipay and keeps the shown balance up to date. On
 * start it reads the current account, loads the price list into the grid and registers a receiver
 * for the GOLD_UPDATE broadcast. Submitting asks the server for an order for the chosen price and
 * pay method, then hands off to WeChat or Alipay. A successful payment, whichever way it is
 * reported, ends in GOLD_UPDATE, and that refreshes the account. The receiver then updates the
 * balance and sets the result that goes back to the caller. The receiver must stay registered
 * until onDestroy, because the WeChat result arrives while another activity is in front.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.android.Product;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.RechargeAdapter;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.GoldExchangeRulesItem;
import com.obtelor.yaoji.domain.GoldRechargeOrder;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.AliPayUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;

/**
 * 金币充值
 * 
 * extras: account_info (或旧版 account) 当前帐户; 返回 RECHARGE_RESULT 与 myInfo (最新帐户)
 */
public class Recharge extends Base {

	/**
	 * The message `what` value that ties Alipay's reply to `payHandler`.
	 */
	private static final int ALIPAY_RESULT = 1;

	private AccountInfo myInfo;
	private TextView balanceView;
	private CheckedTextView payWechat;
	private CheckedTextView payAlipay;
	private GridView gridView;
	private RechargeAdapter adapter;
	/** 选中的充值金额 */
	private GoldExchangeRulesItem selectGold;
	/** true 微信支付, false 支付宝 */
	private boolean selectPay = true;
	private GoldUpdateReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_layout);
		setTopBack(buttonListener);
		setTopTitle(R.string.recharge);

		// The newer extra name is read first and the older one only as a fallback, so callers
		// using either name work; with neither, `myInfo` stays null and no balance is shown.
		myInfo = (AccountInfo) getIntent().getSerializableExtra("account_info");
		if (myInfo == null) {
			myInfo = (AccountInfo) getIntent().getSerializableExtra("account");
		}

		balanceView = (TextView) findViewById(R.id.recharge_balance);
		payWechat = (CheckedTextView) findViewById(R.id.recharge_pay_wechat);
		payAlipay = (CheckedTextView) findViewById(R.id.recharge_pay_alipay);
		gridView = (GridView) findViewById(R.id.gridView);
		payWechat.setOnClickListener(buttonListener);
		payAlipay.setOnClickListener(buttonListener);
		findViewById(R.id.recharge_submit).setOnClickListener(buttonListener);

		adapter = new RechargeAdapter(this, true);
		adapter.setGoldListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each grid cell carries its price item as its tag, so the click needs no position
				// lookup; the selection is passed to `adapter.refresh`.
				selectGold = (GoldExchangeRulesItem) v.getTag();
				adapter.refresh(selectGold);
			}
		});
		gridView.setAdapter(adapter);

		// The pay method is drawn before the list loads, so WeChat shows as chosen by default,
		// matching `selectPay` = true.
		initPay();
		initBalance();
		initReceiver();
		initRules();
	}

	private void initBalance() {
		if (myInfo != null) {
			// `gold_mark` is a format string that takes the coin count.
			balanceView.setText(String.format(getString(R.string.gold_mark), myInfo.getCoins()));
		}
	}

	private void initPay() {
		payWechat.setChecked(selectPay);
		payAlipay.setChecked(!selectPay);
	}

	/** 充值金额列表 */
	private void initRules() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.getGoldRechargeRules();
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if (result.isDataSuccess()) {
					// The list is cleared before adding, so running this again replaces the items
					// rather than doubling them.
					adapter.clearItems();
					adapter.addItems((ArrayList<GoldExchangeRulesItem>) result.getData());
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

	/** 生成订单并支付 */
	private void recharge() {
		// Without a chosen price no order is made; the user only gets a toast.
		if (selectGold == null) {
			showToast(R.string.recharge_select_gold);
			return;
		}
		// The price and pay method are copied at submit time, so the order that comes back is paid
		// the way it was requested even if the user changes the selection while the request is
		// running.
		final GoldExchangeRulesItem gold = selectGold;
		final boolean wechat = selectPay;
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.getGoldRechargeOrder(String.valueOf(gold.getId()), wechat);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if (result.isDataSuccess()) {
					// The order is needed only on the Alipay branch; the WeChat branch goes on
					// without it.
					GoldRechargeOrder order = (GoldRechargeOrder) result.getData();
					if (wechat) {
						wechatPay();
					} else {
						alipay(order, gold);
					}
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

	/** 微信支付: 支付结果由微信回到 WXPayEntryActivity, 成功时广播 GOLD_UPDATE */
	private void wechatPay() {
		Intent intent = new Intent(this, WXPayEntryActivity.class);
		intent.putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, BaseResp.TYPE_PAY);
		startActivity(intent);
	}

	/** 支付宝支付 (网页或客户端) */
	private void alipay(GoldRechargeOrder order, GoldExchangeRulesItem gold) {
		// The order id is put into the payment URL template; the same URL is given to the Product
		// and to the method chooser.
		String url = String.format(NetAccess.PAYMENT_URL, order.getOrder_id());
		Product product = new Product(order.getOrder_id(), getString(R.string.recharge),
				String.format(getString(R.string.gold_mark), gold.getCoins()), gold.getMoney(), url, null);
		// Alipay's outcome comes back later as a Message with `what` set to `ALIPAY_RESULT` and a
		// String in `obj`, which `payHandler` reads.
		AliPayUtil.selectPayMethod(url, this, product, payHandler, ALIPAY_RESULT,
				AliPayUtil.AlipayProduct.YAOJI_PID);
	}

	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ALIPAY_RESULT) {
				String result = (String) msg.obj;
				// resultStatus={9000} 为支付成功
				if (result != null && result.startsWith("resultStatus={9000}")) {
					// Sends the same broadcast as a WeChat success, so both pay paths end in one
					// refresh, through `GoldUpdateReceiver`.
					sendBroadcast(new Intent("com.obtelor.yaoji.GOLD_UPDATE"));
				} else {
					showToast(R.string.recharge_unpaid);
				}
			}
		}
	};

	/** 充值后刷新余额 */
	private void initAccountInfo() {
		// Asks for the latest account details; the callback receives the result, or null in
		// `values[0]` when there is none.
		UserUtils.checkAccountDetail(new Callback<AccountInfo>() {
			@Override
			public void call(AccountInfo... values) {
				// A null result leaves the old balance on screen and sets no result.
				if (values[0] != null) {
					myInfo = values[0];
					initBalance();
					Intent intent = new Intent();
					intent.putExtra("myInfo", myInfo);
					// The result is set but the screen stays open; the caller gets RECHARGE_RESULT
					// with the newest account when the user leaves. If no payment succeeds, no
					// result is set.
					setResult(Constants.RECHARGE_RESULT, intent);
				}
			}
		});
	}

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.recharge_pay_wechat:
				selectPay = true;
				initPay();
				break;
			case R.id.recharge_pay_alipay:
				selectPay = false;
				initPay();
				break;
			case R.id.recharge_submit:
				recharge();
				break;
			}
		}
	};

	private void initReceiver() {
		receiver = new GoldUpdateReceiver();
		registerReceiver(receiver, new IntentFilter("com.obtelor.yaoji.GOLD_UPDATE"));
	}

	@Override
	protected void onDestroy() {
		try {
			// Unregistering a receiver that was never registered throws, so the exception is
			// swallowed and `super.onDestroy()` still runs.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	private class GoldUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			initAccountInfo();
		}
	}
}
