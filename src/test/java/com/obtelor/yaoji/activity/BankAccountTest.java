/*
 * Covers the payout-account list reached from the profile details: adding, editing, making an
 * account the default and deleting. The same list then drives the wallet's cash-out. Accounts are
 * added and edited through SttingsAlipayAccount: fill completes the form with a phone number, and
 * returnTo brings its result back to the list. Each check reads rows through the list's adapter,
 * or reopens the screen to see what the server kept.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.obtelor.yaoji.R;

/** J26: payout accounts, added, edited, made default and deleted; each save confirmed by an SMS code. */
public class BankAccountTest extends MoneyDriver {

	/** Me -> profile details -> union account. */
	private BankAccount accounts() {
		EntranceMy my = me("13800000001");
		my.findViewById(R.id.entrance_my_user_details).performClick();
		AccountDetails details = follow(my, AccountDetails.class);
		details.findViewById(R.id.settings_union_account_view).performClick();
		return follow(details, BankAccount.class);
	}

	private void add(BankAccount accounts, String account, String name) {
		accounts.findViewById(R.id.bank_account_add_item).performClick();
		SttingsAlipayAccount form = follow(accounts, SttingsAlipayAccount.class);
		// The phone given is the user's own registered number, 13800000001.
		fill(form, account, name, "13800000001");
		returnTo(accounts, form);
	}

	/** Taps a button of a row of the account list. */
	private void tap(BankAccount accounts, int position, int buttonId) {
		ListView list = (ListView) accounts.findViewById(R.id.bank_account_list);
		list.getAdapter().getView(position, null, list).findViewById(buttonId).performClick();
		settle();
	}

	private int count(BankAccount accounts) {
		return ((ListView) accounts.findViewById(R.id.bank_account_list)).getAdapter().getCount();
	}

	@Test
	public void accountsAreAddedEditedMadeDefaultAndDeleted() {
		register("13800000001", "secret12", "小白");
		BankAccount accounts = accounts();
		// A freshly registered user starts with no accounts.
		assertEquals(0, count(accounts));
		add(accounts, "xiaobai@example.com", "小白");
		add(accounts, "6222000011112222", "白小");
		assertEquals(2, count(accounts));
		String first = row(accounts, R.id.bank_account_list, 0);
		// The first account added becomes the default and sits in row 0.
		assertTrue(first, first.contains("xiaobai@example.com") && first.contains("默认账户"));

		tap(accounts, 1, R.id.bank_account_info_item_edit);
		SttingsAlipayAccount form = follow(accounts, SttingsAlipayAccount.class);
		assertEquals("白小", ((TextView) form.findViewById(R.id.alipay_name)).getText().toString());
		// Switches the form's category to the wx choice, which the row must then show as 微信支付.
		tap(form.findViewById(R.id.alipay_cat_wx));
		fill(form, "6222000033334444", "白小", "13800000001");
		returnTo(accounts, form);
		assertTrue(row(accounts, R.id.bank_account_list, 1).contains("6222000033334444"));
		assertTrue(row(accounts, R.id.bank_account_list, 1).contains("微信支付"));

		tap(accounts, 1, R.id.bank_account_info_item_def);
		first = row(accounts, R.id.bank_account_list, 0);
		// Making row 1 the default moves it to row 0.
		assertTrue(first, first.contains("6222000033334444") && first.contains("默认账户"));
		// Reopening the screen shows the default as the server kept it, not as the old list left
		// it.
		accounts = accounts();
		assertTrue(row(accounts, R.id.bank_account_list, 0).contains("6222000033334444"));

		tap(accounts, 1, R.id.bank_account_info_item_delete);
		assertEquals(1, count(accounts));
		assertEquals(1, count(accounts()));

		// the wallet's cash-out goes to the list's default account
		Backend.setVerify(Backend.uidOf("13800000001"), 1);
		Backend.setCoins(Backend.uidOf("13800000001"), 100);
		EntranceMy my = me("13800000001");
		my.findViewById(R.id.entrance_my_wallet).performClick();
		FundsManagement wallet = follow(my, FundsManagement.class);
		wallet.findViewById(R.id.funds_cash_exchange).performClick();
		CashExchange exchange = follow(wallet, CashExchange.class);
		exchange.findViewById(R.id.cash_exchange_swap).performClick();
		settle();
		// Joins the shown payout number and the toast with a space, so one assertion checks both.
		assertEquals("6222000033334444 申请已提交", ((TextView) exchange.findViewById(R.id.cash_exchange_my_number)).getText()
				+ " " + ShadowToast.getTextOfLatestToast());
	}
}
