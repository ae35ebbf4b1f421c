/*
 * Drives the wallet under Me: a recharge paid through WXPayEntryActivity, the coin history, and a
 * cash exchange to a payout account. In the paid case, the last recharge order is marked paid on
 * the backend and the SDK stub's paid flag is set before the payment screen is followed. The
 * unpaid case does neither and expects a cancel toast and no coins.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** J25: the wallet, its history, a recharge by WeChat Pay and a cash exchange. */
public class FundsManagementTest extends MoneyDriver {

	/** Logs in and opens Me -> wallet. */
	private FundsManagement wallet(String mobile) {
		EntranceMy my = me(mobile);
		my.findViewById(R.id.entrance_my_wallet).performClick();
		return follow(my, FundsManagement.class);
	}

	/** Opens the recharge screen from the wallet, picks 300 coins and pays by WeChat. */
	private Recharge rechargeByWechat(FundsManagement wallet) {
		wallet.findViewById(R.id.funds_gold_recharge).performClick();
		Recharge recharge = follow(wallet, Recharge.class);
		// Grid position 1 is the choice the tests expect to add 300 coins.
		pick(recharge, R.id.gridView, 1);
		recharge.findViewById(R.id.recharge_submit).performClick();
		settle();
		return recharge;
	}

	@Test
	public void aPaidRechargeShowsItsCoinsAndACertifiedUserExchangesThemForCash() {
		int me = register("13800000001", "secret12", "小白");
		// The exchange at the end needs a certified user, and this flag is set directly on the
		// backend.
		Backend.setVerify(me, 1);
		FundsManagement wallet = wallet("13800000001");
		assertTrue(textOf(wallet.findViewById(R.id.funds_gold_balance)).contains("总余额：0金币"));

		Recharge recharge = rechargeByWechat(wallet);
		// Both the backend order and the stub flag are set before the payment screen is followed,
		// so the result it reports is a paid one.
		assertTrue(Backend.markRechargePaid(Backend.lastRechargeOrder(me)));
		WXAPIFactory.setTestPaid(true);
		follow(recharge, WXPayEntryActivity.class);
		settle();
		// The recharge screen and the wallet screen behind it both show the new balance after the
		// payment.
		assertEquals("300金币", textOf(recharge.findViewById(R.id.recharge_balance)).trim());
		assertTrue(textOf(wallet.findViewById(R.id.funds_gold_balance)).contains("总余额：300金币"));

		wallet.findViewById(R.id.funds_gold_info).performClick();
		FundsGoldInfo history = follow(wallet, FundsGoldInfo.class);
		String row = row(history, R.id.refresh_listview_divider1_item, 0);
		assertTrue(row, row.contains("充值") && row.contains("300"));

		wallet.findViewById(R.id.funds_cash_exchange).performClick();
		CashExchange exchange = follow(wallet, CashExchange.class);
		exchange.findViewById(R.id.cash_exchange_modify).performClick();
		SttingsAlipayAccount alipay = follow(exchange, SttingsAlipayAccount.class);
		fill(alipay, "xiaobai@example.com", "小白", "13800000001");
		// returnTo brings the exchange screen back, and the account just saved must now be shown
		// on it.
		returnTo(exchange, alipay);
		assertEquals("xiaobai@example.com", ((TextView) exchange.findViewById(R.id.cash_exchange_my_number)).getText().toString());
		exchange.findViewById(R.id.cash_exchange_swap).performClick();
		settle();
		assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
		// The recharge gave 300 coins and 200 remain, so the swap took 100.
		assertEquals(200, Backend.coins(me));
	}

	@Test
	public void anUnpaidRechargeAddsNoCoins() {
		int me = register("13800000001", "secret12", "小白");
		FundsManagement wallet = wallet("13800000001");
		Recharge recharge = rechargeByWechat(wallet);
		follow(recharge, WXPayEntryActivity.class);
		settle();
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Backend.coins(me));
		assertEquals("0金币", textOf(recharge.findViewById(R.id.recharge_balance)).trim());
		assertTrue(textOf(wallet.findViewById(R.id.funds_gold_balance)).contains("总余额：0金币"));
	}
}
