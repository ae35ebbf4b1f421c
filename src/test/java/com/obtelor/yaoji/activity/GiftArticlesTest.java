/*
 * Sends a gift from a user's profile and follows its effects. The sender's coins drop, the
 * sender's wealth record, the receiver's gift list and the receiver's charm record all show the
 * gift, and from the gift list the receiver can open the sender and start a gift back. registerMan
 * signs up through NetAccess, giftsFor launches UserDetail for a uid and taps its gift button, and
 * send picks a gift from the grid and confirms a count in the tips dialog. With too few coins the
 * send leaves the balance unchanged and offers a recharge.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.CodeType;
import com.obtelor.yaoji.domain.Enum.ShareLogin;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;

/** J24: a gift sent from a profile, paid in coins; the gifts received, charm and wealth records. */
public class GiftArticlesTest extends MoneyDriver {

	/** Registers a man (the wealth record is a man's); returns his uid. */
	private int registerMan(String mobile, String nickname) {
		// The code is requested first so that lastSmsCode has one to return for regist.
		NetAccess.getCode(mobile, CodeType.reg);
		NetAccess.regist(nickname, "2", "1990-01-01", mobile, Backend.lastSmsCode(mobile), "secret12", ShareLogin.mobile,
				null, null, null);
		return Backend.uidOf(mobile);
	}

	/** Opens the gift screen from the profile of the given user. */
	private GiftArticles giftsFor(int uid) {
		Intent intent = new Intent();
		intent.putExtra("authorId", String.valueOf(uid));
		UserDetail profile = launch(UserDetail.class, intent);
		profile.findViewById(R.id.user_detail_bottom_gift_giving).performClick();
		return follow(profile, GiftArticles.class);
	}

	/** Taps a gift of the first category and sends that many from the tips dialog. */
	private void send(GiftArticles gifts, int position, String count) {
		GridView grid = (GridView) gifts.findViewById(R.id.gift_articles_pager).findViewById(R.id.home_theme_grid);
		// The grid has no child views until it is populated; getView with a null convert view then
		// builds the row passed as the clicked view.
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		Dialog tips = ShadowDialog.getLatestDialog();
		// Every call expects position 1 to be the cake, so the count sent is always of that gift.
		assertEquals("蛋糕", textOf(tips.findViewById(R.id.dialog_gift_item_name)).trim());
		((EditText) tips.findViewById(R.id.dialog_gift_item_count)).setText(count);
		tips.findViewById(R.id.dialog_gift_item_button).performClick();
		settle();
	}

	@Test
	public void aGiftCostsTheSenderCoinsAndShowsInTheRecordsOfBoth() {
		int her = register("13800000002", "secret12", "小红");
		int him = registerMan("13800000001", "小黑");
		Backend.setCoins(him, 50);
		EntranceMy my = me("13800000001");
		GiftArticles gifts = giftsFor(her);
		assertTrue(textOf(gifts.findViewById(R.id.gift_articles_account_balance)).contains("总余额：50金币"));
		// Two cakes at 10 coins each cost 20, so 50 becomes 30, and 20 appears in both records.
		send(gifts, 1, "2");
		assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(30, Backend.coins(him));
		assertTrue(textOf(gifts.findViewById(R.id.gift_articles_account_balance)).contains("总余额：30金币"));
		my.findViewById(R.id.entrance_my_charm_view).performClick();
		String wealth = row(follow(my, MyRegalDetails.class), R.id.regal_details_list, 0);
		assertTrue(wealth, wealth.contains("赠送礼物") && wealth.contains("20"));

		// From here on the screens and records are the receiver's.
		my = me("13800000002");
		my.findViewById(R.id.entrance_my_gifts_view).performClick();
		UserGiftDetails received = follow(my, UserGiftDetails.class);
		String gift = row(received, R.id.refresh_listview_divider1_item, 0);
		assertTrue(gift, gift.contains("小黑") && gift.contains("礼物: 蛋糕 x 2"));
		assertTrue(gift, gift.contains("价格: 10 x 2"));
		ListView list = (ListView) received.findViewById(R.id.refresh_listview_divider1_item);
		list.getAdapter().getView(0, null, list).findViewById(R.id.gift_details_item_avatar).performClick();
		FragmentBaseHinge sender = follow(received, FragmentBaseHinge.class);
		sender.findViewById(R.id.user_info_bottom_gift_giving).performClick();
		GiftArticles reply = follow(sender, GiftArticles.class);
		// The screen opened from the sender's page carries the uid under author_id, while giftsFor
		// passes it to UserDetail as authorId.
		assertEquals(String.valueOf(him), reply.getIntent().getStringExtra("author_id"));
		my.findViewById(R.id.entrance_my_charm_view).performClick();
		String charm = row(follow(my, MyCharmDetails.class), R.id.charm_details_list, 0);
		assertTrue(charm, charm.contains("收到礼物") && charm.contains("+20"));
	}

	@Test
	public void tooFewCoinsLeadToRecharge() {
		int her = register("13800000002", "secret12", "小红");
		int me = loggedIn("13800000001", "小白");
		// 5 coins is less than one 10-coin cake, so the send must fail and leave the 5 untouched.
		Backend.setCoins(me, 5);
		GiftArticles gifts = giftsFor(her);
		send(gifts, 1, "1");
		assertEquals(5, Backend.coins(me));
		Dialog shortage = ShadowDialog.getLatestDialog();
		assertEquals("金币不足，请充值", textOf(shortage.findViewById(R.id.dialog_title)).trim());
		shortage.findViewById(R.id.dialog_yes).performClick();
		Recharge recharge = follow(gifts, Recharge.class);
		// The recharge screen shows the same unchanged 5.
		assertEquals("5金币", textOf(recharge.findViewById(R.id.recharge_balance)).trim());
	}
}
