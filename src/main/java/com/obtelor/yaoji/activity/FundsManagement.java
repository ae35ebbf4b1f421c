/*
 * Shows the user's coin balances and links to gold details, recharge and cash exchange, starting
 * from an AccountInfo passed under "account_info". onCreate binds the views, registers a receiver
 * for the GOLD_UPDATE broadcast, sets cash-exchange visibility from gender, and then draws the
 * balance. Three things redraw the balance and overwrite myInfo: the starting extra, results that
 * child screens return under FUNDS_MANAGEMENT_REQUEST, and a refetch of the account when
 * GOLD_UPDATE arrives. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.TextViewSelectClick.SelectClickable;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import me.mivador.core.Callback;

public class FundsManagement extends Base {

	private TopTitleBar topBar;
	private TextView funds_gold_balance, goldInfo, goldRecharge, cashExchange;
	private AccountInfo myInfo;
	private GoldUpdateReceiver updateReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.funds_management);

		// When this extra is absent, myInfo stays null. The balance is then not drawn, cash
		// exchange stays hidden, and child screens receive a null "account_info".
		this.myInfo = (AccountInfo) this.getIntent().getSerializableExtra(
				"account_info");

		this.initTopBar();
		this.funds_gold_balance = (TextView) findViewById(R.id.funds_gold_balance);
		this.goldInfo = (TextView) findViewById(R.id.funds_gold_info);
		this.goldRecharge = (TextView) findViewById(R.id.funds_gold_recharge);
		this.cashExchange = (TextView) findViewById(R.id.funds_cash_exchange);
		this.goldInfo.setOnClickListener(this.buttonListener);
		this.goldRecharge.setOnClickListener(this.buttonListener);
		this.cashExchange.setOnClickListener(this.buttonListener);
		this.initReceiver();
		this.initCash();
		if (this.myInfo != null) {
			this.initGoldCount(this.myInfo);
		}
	}

	/**
	 * The view is hidden first, so it stays hidden when myInfo is null or the gender is SECRET.
	 * Only WOMAN makes it visible, and SECRET also shows a toast.
	 */
	private void initCash() {
		this.cashExchange.setVisibility(View.GONE);
		if (this.myInfo != null) {
			switch (myInfo.isUserGander()) {
			case SECRET:
				this.showToast("null gander");
				break;
			case MALE:
				this.cashExchange.setVisibility(View.GONE);
				break;
			case WOMAN:
				this.cashExchange.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	private void initTopBar() {
		this.topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		this.topBar.setLeftLayoutClickListener(buttonListener);
	}

	/**
	 * One listener serves the top bar's back area and the three text links, and it dispatches on
	 * view id.
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_layout:
				FundsManagement.this.finish();
				break;
			case R.id.funds_gold_info:
				toActivity(myInfo, FundsGoldInfo.class);
				break;
			case R.id.funds_gold_recharge:
				toActivity(myInfo, Recharge.class);
				break;
			case R.id.funds_cash_exchange:
				// Cash exchange depends on verification status. Unverified users get a tips
				// dialog, certified users open CashExchange, and users under review get a toast.
				switch (UserUtils.verifyStatus()) {
				case not:
					DialogUtil.tipsDialog(FundsManagement.this.getThis(),
							R.string.tips, R.string.cash_exchange_not_vip,
							R.string.legalize, R.string.yj_know,
							new Callback<Boolean>() {

								@Override
								public void call(Boolean... values) {
									// A false value from the dialog opens UserLegalizeAct, and a
									// true value does nothing.
									boolean value = values[0];
									if (!value) {
										FundsManagement.this
												.startActivity(new Intent(
														getThis(),
														UserLegalizeAct.class));
									}
								}
							});
					break;
				case certified:
					toActivity(myInfo, CashExchange.class);
					break;
				case auditing:
					showToast("亲!您的认证申请正在审核中,请耐心等待!!!");
					break;

				}

				break;
			}

		}
	};

	/**
	 * The account is passed under the same "account_info" key that onCreate reads, so each child
	 * screen starts from the latest myInfo.
	 */
	private void toActivity(AccountInfo accountInfo, Class<?> tClass) {
		Intent intent = new Intent(this, tClass);
		intent.putExtra("account_info", accountInfo);
		// All three targets share request code FUNDS_MANAGEMENT_REQUEST, so onActivityResult cannot tell which of them
		// returned.
		startActivityForResult(intent, Constants.FUNDS_MANAGEMENT_REQUEST);
	}

	/**
	 * This is set to true each time a child screen returns an updated account.
	 */
	private boolean refreshData = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constants.FUNDS_MANAGEMENT_REQUEST:
			switch (resultCode) {
			// Result codes CASH_EXCHANGE_RESULT and RECHARGE_RESULT are handled the same way: the balance is redrawn only if
			// the result carries a "myInfo" extra.
			case Constants.CASH_EXCHANGE_RESULT:
				if (data.getSerializableExtra("myInfo") != null) {
					this.refreshData = true;
					myInfo = (AccountInfo) data
							.getSerializableExtra("myInfo");
					if (myInfo != null) {
						initGoldCount(myInfo);
					}
				}
				break;
			case Constants.RECHARGE_RESULT:
				if (data.getSerializableExtra("myInfo") != null) {
					this.refreshData = true;
					myInfo = (AccountInfo) data
							.getSerializableExtra("myInfo");
					if (myInfo != null) {
						initGoldCount(myInfo);
					}
				}

				break;
			default:
				break;
			}
			break;
		}
	}

	/**
	 * Builds the balance label, finds each number in it and colours it. For example, with
	 * coins_consume "30" and coins "100", "30" is found at index 6 and coloured over [6,8), and
	 * "100" is found at index 15 and coloured over [15,18). When both values are equal, indexOf
	 * and lastIndexOf still land on different occurrences.
	 */
	private void initGoldCount(AccountInfo info) {
		String sb = "可消费余额:" + info.getCoins_consume() + "金币,总余额："
				+ info.getCoins() + "金币";
		int indexOf_balance = sb.indexOf(info.getCoins_consume());
		// the total comes last, so search from the end
		int indexOf_ = sb.lastIndexOf(info.getCoins());

		SpannableString spannableString = new SpannableString(sb);
		spannableString.setSpan(
				new SelectClickable(this, R.color.green2),
				indexOf_balance,
				indexOf_balance + info.getCoins_consume().length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(
				new SelectClickable(this, R.color.yj_yellow1), indexOf_,
				indexOf_ + info.getCoins().length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		this.funds_gold_balance.setText(spannableString);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is ignored.
		try {
			this.unregisterReceiver(updateReceiver);
		} catch (Exception e) {
		}
	}

	private void initReceiver() {
		this.updateReceiver = new GoldUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obtelor.yaoji.GOLD_UPDATE");
		filter.setPriority(507);
		this.registerReceiver(updateReceiver, filter);
	}

	/**
	 * GOLD_UPDATE is sent, for example, by GiftArticles after a gift succeeds, and it makes this
	 * screen refetch the account.
	 */
	private class GoldUpdateReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.obtelor.yaoji.GOLD_UPDATE".equals(action)) {
				FundsManagement.this.initAccountInfoData();
			}
		}
	}

	/**
	 * myInfo and the label change only when the callback delivers a non-null account.
	 */
	private void initAccountInfoData() {
		UserUtils.checkAccountDetail(new Callback<AccountInfo>() {
			@Override
			public void call(AccountInfo... values) {
				if (values[0] != null) {
					FundsManagement.this.myInfo = values[0];
					FundsManagement.this.initGoldCount(values[0]);
				}
			}
		});
	}
}
