/*
 * Shared steps for the money tests: logging in to the Me tab, reading and tapping adapter rows,
 * filling the payout-account form, and handing a finished screen's result back by hand. Rows are
 * built from adapters with no convert view, so they can be read before the list has been laid out.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;

/** Helpers shared by the gift, wallet and payout-account tests (J24-J26). */
public abstract class MoneyDriver extends AppDriver {

	/** Logs in and returns the Me tab. */
	protected EntranceMy me(String mobile) {
		MainActivity main = follow(login(mobile, "secret12"), MainActivity.class);
		// The cast fails if the main screen's current tab is not the Me tab after login.
		return (EntranceMy) main.getCurrentActivity();
	}

	/** The text of a list's row, as the list shows it. */
	protected static String row(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		return textOf(list.getAdapter().getView(position, null, list));
	}

	/** Taps an amount of a rules grid (recharge or exchange). */
	protected static void pick(Activity screen, int gridId, int position) {
		GridView grid = (GridView) screen.findViewById(gridId);
		// The tap goes to the recharge_gold view inside the cell, not to the cell itself.
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.recharge_gold).performClick();
	}

	/** Fills the payout account form, asks for the SMS code, enters it and saves. */
	protected void fill(SttingsAlipayAccount form, String account, String name, String mobile) {
		((TextView) form.findViewById(R.id.alipay_number)).setText(account);
		((TextView) form.findViewById(R.id.alipay_name)).setText(name);
		((TextView) form.findViewById(R.id.alipay_phone)).setText(mobile);
		form.findViewById(R.id.alipay_get_code).performClick();
		// This settle must come before lastSmsCode, so that the code request has reached the
		// backend.
		settle();
		((TextView) form.findViewById(R.id.alipay_code)).setText(Backend.lastSmsCode(mobile));
		form.findViewById(R.id.top_right_view).performClick();
		settle();
	}

	/** Hands a finished screen's result back to the screen that started it, as Android does. */
	protected void returnTo(Activity caller, Activity done) {
		ShadowActivity finished = shadowOf(done);
		// receiveResult is used only once the screen has finished; the done screen's own start
		// intent is passed as the request intent.
		assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(done.getIntent(), finished.getResultCode(), finished.getResultIntent());
		settle();
	}
}
