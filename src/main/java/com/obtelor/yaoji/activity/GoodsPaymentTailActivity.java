/*
 * Pays the outstanding balance on the order passed in the launching intent. onCreate fills in the
 * price, deposit and amount due from the item, then loads the user's account off the main thread.
 * Once the account arrives, initAdderView shows the spendable coins and the receiving address and
 * tags the account onto the recharge button and the address-edit link. Submitting requires the
 * account and a complete address, then settles the order using the account's receiving-address id.
 * Address edits and recharges come back through onActivityResult, a gold-update broadcast reloads
 * the account, and the isNet and getNetInfo flags block taps while the matching request runs.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.TextViewSelectClick.TextSelectOnClick;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.net.AccountStatus;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class GoodsPaymentTailActivity extends Base {

	private ConcernsGoodsItem item;

	private TopTitleBar topBar;
	private AccountInfo accountInfo;

	/** 可消费余额 */
	private TextView payment_tail_balance;
	/** 原价(总计) */
	private TextView payment_tail_money;
	/** 已付定金 */
	private TextView payment_tail_payment;
	/** 还需支付 */
	private TextView payment_tail_residual_payment;
	/** 地址修改 */
	private TextView addr_modify;

	/** 姓名 */
	private TextView payment_tail_name;
	/** 电话 */
	private TextView payment_tail_addr;
	/** 地址 */
	private TextView payment_tail_tel;
	/** 邮编 */
	private TextView payment_tail_zip;

	/** 提交 */
	private TextView payment_tail_submit;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives as long as the activity.
	 */
	private GoldUpdateReceiver updateReceiver;

	/**
	 * True while the settlement request runs; the submit handler refuses further taps until it is
	 * cleared.
	 */
	private boolean getNetInfo = false;

	/**
	 * True while the account load runs; the address-edit handler refuses taps until it is cleared.
	 */
	private boolean isNet = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.goods_payment_tail_layout);

		item = (ConcernsGoodsItem) getIntent().getSerializableExtra("item");

		initReceiver();
		initBarUi();

		payment_tail_balance = (TextView) findViewById(R.id.payment_tail_balance);
		payment_tail_money = (TextView) findViewById(R.id.payment_tail_money);
		payment_tail_payment = (TextView) findViewById(R.id.payment_tail_payment);
		payment_tail_residual_payment = (TextView) findViewById(R.id.payment_tail_residual_payment);
		addr_modify = (TextView) findViewById(R.id.addr_modify);

		payment_tail_name = (TextView) findViewById(R.id.payment_tail_name);
		payment_tail_addr = (TextView) findViewById(R.id.payment_tail_addr);
		payment_tail_tel = (TextView) findViewById(R.id.payment_tail_tel);
		payment_tail_zip = (TextView) findViewById(R.id.payment_tail_zip);

		payment_tail_submit = (TextView) findViewById(R.id.payment_tail_submit);

		addr_modify.setOnClickListener(barListener);
		payment_tail_submit.setOnClickListener(barListener);

		// The order figures come straight from the intent item, so they appear before the account
		// request finishes; the item extra must be present or this call throws.
		initOrderView();

		initAccountInfoData();
	}

	/**
	 * Called after each successful account load and after an address edit. This is where the
	 * recharge button gets its listener, so recharge is unavailable until an account has loaded.
	 */
	private void initAdderView(AccountInfo info) {

		topBar.setRightNameResource(R.string.recharge);
		// Tagging the account on the views lets the click handler pass it on to the next screen.
		topBar.setRightTag(info);
		topBar.setRightLayoutClickListener(barListener);

		addr_modify.setTag(info);

		String text = "可消费余额:" + info.getCoins_consume() + "金币";

		// The coin string is located in the assembled text so that only the number is coloured:
		// with 120 coins the prefix is six characters long, so the span runs from 6 to 9.
		int index = text.indexOf(info.getCoins_consume());

		new TextSelectOnClick(getThis(), payment_tail_balance,
				R.color.green2, text, index, index + info.getCoins_consume().length());

		StringUtils.initItemText(payment_tail_name, info.getRecvname());
		StringUtils.initItemText(payment_tail_addr, info.getRecvtel());
		StringUtils.initItemText(payment_tail_tel, info.getRecvaddr());
		StringUtils.initItemText(payment_tail_zip, info.getRecvzip());
	}

	private void initOrderView() {
		StringUtils.initItemText(payment_tail_money,
				String.valueOf(item.getPrice()) + "金币");

		StringUtils.initItemText(payment_tail_payment,
				String.valueOf(item.getDeposit()) + "金币(保证金)");

		StringUtils.initItemText(payment_tail_residual_payment,
				String.valueOf(item.getNeed_pay()) + "金币");
	}

	private void submit() {
		// Sends the order id and the account's receiving-address id; accountInfo must be non-null,
		// which the submit handler checks before calling.
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result<AccountInfo>>() {

			@Override
			protected void onPreExecute() {
				getNetInfo = true;
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result<AccountInfo> doInBackground(Object... params) {
				return NetAccess.settlementOfBalance(item.getOrder_id(),
						String.valueOf(accountInfo.getRecvid()));
			}

			@Override
			protected void onPostExecute(Result<AccountInfo> result) {
				getNetInfo = false;
				hideProgressDialog();
				showToast(result.getMsg());
				if (result.isSuccess()) {
					sendBroadcast(new Intent("com.obtelor.yaoji.ORDER_STATUS_UPDATE"));
					finish();
				} else {
					// Only GOLD_SHORTAGE triggers a follow-up, which opens a recharge prompt with
					// the server message; other error codes end with the toast already shown.
					if (null != result.isErrorCode()) {

						AccountStatus errorCode = result.isErrorCode();

						switch (errorCode) {
						case GOLD_SHORTAGE:
							/* 金币不足,弹出充值框 */
							UserUtils.rechargeGold(getThis(), accountInfo,
									result.getMsg());
							break;
						}
					}
				}
			}
		});
	}

	private void initAccountInfoData() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result<AccountInfo>>() {

			@Override
			protected void onPreExecute() {
				isNet = true;
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result<AccountInfo> doInBackground(Object... params) {
				return NetAccess.getAccountInfo(UserUtils.loginUserId());
			}

			@Override
			protected void onPostExecute(Result<AccountInfo> result) {
				isNet = false;
				hideProgressDialog();
				// If the first load fails, the views stay empty and the tags stay unset, so
				// address edit and submit both report that the address could not be fetched.
				if (result.isDataSuccess()) {
					accountInfo = result.getData();
					initAdderView(accountInfo);
				}
			}

		});
	}

	private void initBarUi() {
		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);

		topBar.setLeftLayoutClickListener(barListener);
	}

	private View.OnClickListener barListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.left_layout:

				finish();

				break;

			case R.id.addr_modify:

				if (isNet) {
					showToast("请稍候,正在获取您的收货地址!");
					return;
				}

				// Only initAdderView sets this tag, so it stays null until an account load has
				// succeeded.
				if (v.getTag() != null) {
					intentActivityForResult((AccountInfo) v.getTag(),
							SettingsReceivingAddress.class);

				} else {
					showToast("未获取到您的收货地址,请查看网络是否正常!!!");
				}
				break;

			case R.id.payment_tail_submit:

				if (getNetInfo) {
					showToast("请稍候...!");
					return;
				}

				if (null == accountInfo) {
					showToast("未获取到您的收货地址,请查看网络是否正常!!!");
					return;
				}

				String name = payment_tail_name.getText().toString();
				String addr = payment_tail_addr.getText().toString();
				String tel = payment_tail_tel.getText().toString();
				String zip = payment_tail_zip.getText().toString();

				// All four displayed receiving fields must be non-empty before settlement is
				// attempted.
				if (StringUtils.isEmpty(name) || StringUtils.isEmpty(addr)
						|| StringUtils.isEmpty(tel) || StringUtils.isEmpty(zip)) {
					showToast("请补齐你的收货信息");
					return;
				}

				/* 结算尾款,提交订单 */

				submit();

				break;

			// This is the recharge button on the title bar; its tag holds the loaded account and
			// stays null until one loads.
			case R.id.right_layout:

				/* 充值金币 */

				if (v.getTag() == null) {
					showToast("null  account info");
					return;
				}

				intentActivityForResult((AccountInfo) v.getTag(), Recharge.class);

				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// GOODS_PAYMENTTAIL_REQUEST: request code used when opening the address and recharge screens
		switch (requestCode) {
		case Constants.GOODS_PAYMENTTAIL_REQUEST:
			switch (resultCode) {
			// Only result ACCOUNT_INFO_UPDATE with an account_info extra updates the screen. Other results are
			// ignored.
			case Constants.ACCOUNT_INFO_UPDATE:

				if (null != data.getSerializableExtra("account_info")) {

					AccountInfo info = (AccountInfo) data
							.getSerializableExtra("account_info");

					// Only the four receiving fields are copied, and the rest of the loaded
					// account, such as its coin balance, stays as it was.
					accountInfo.setRecvname(info.getRecvname());
					accountInfo.setRecvtel(info.getRecvtel());
					accountInfo.setRecvaddr(info.getRecvaddr());
					accountInfo.setRecvzip(info.getRecvzip());

					initAdderView(accountInfo);
				}

				break;
			}
			break;
		}
	}

	/**
	 * The address and recharge screens both open with GOODS_PAYMENTTAIL_REQUEST, so their results share the handler
	 * above.
	 */
	private void intentActivityForResult(AccountInfo info, Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("account_info", info);
		startActivityForResult(intent, Constants.GOODS_PAYMENTTAIL_REQUEST);
	}

	private class GoldUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Reloads the account whenever this broadcast arrives so that the balance shown is
			// current.
			if ("com.obtelor.yaoji.GOLD_UPDATE".equals(action)) {
				initAccountInfoData();
			}
		}
	}

	private void initReceiver() {
		updateReceiver = new GoldUpdateReceiver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.obtelor.yaoji.GOLD_UPDATE");
		iFilter.setPriority(506);
		registerReceiver(updateReceiver, iFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering throws if the receiver is not registered; the exception is caught and
		// ignored so that teardown continues.
		try {
			unregisterReceiver(updateReceiver);
		} catch (Exception e) {

		}
	}

}
