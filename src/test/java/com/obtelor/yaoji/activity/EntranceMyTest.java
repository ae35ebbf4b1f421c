/*
 * Checks the Me tab using accounts and coins set up directly on the backend and through NetAccess.
 * Gifts sent between the accounts give the figures the tab must show, for charm on one account and
 * for wealth on the other. Tapping that figure must open the matching records with a gift entry.
 * The avatar test plays the album pick and the crop through their activity results, then checks on
 * the server that an uploaded avatar was stored.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.MeTabDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.Enum.CodeType;
import com.obtelor.yaoji.domain.Enum.ShareLogin;

import backend.Backend;

/** J20: the Me tab shows the logged-in user's avatar, level, coins and wealth; a new avatar from the album. */
public class EntranceMyTest extends MeTabDriver {

	@Test
	public void meTabShowsLevelCoinsAndCharm() {
		int uid = register("13800000011", "secret12", "小红");
		int giver = register("13800000013", "secret12", "阿明");
		// The giver gets ten coins, so its spending on the gift can be worked out later from what
		// remains.
		Backend.setCoins(giver, 10);
		login("13800000013", "secret12");
		assertTrue(NetAccess.sendGifts("2", String.valueOf(uid), "1", "").isSuccess());
		// The coins are set after the gift so that the 120金币 shown does not depend on the gift's
		// effect on 小红's balance.
		Backend.setCoins(uid, 120);
		EntranceMy my = me("13800000011");
		String shown = textOf(my.findViewById(R.id.entrance_my_name).getRootView());
		assertTrue(shown, shown.contains("小红") && shown.contains("LV 1") && shown.contains("120金币")
				&& shown.contains("魅力") && shown.contains("妖姬号 " + uid));
		// The expected charm is the coins the giver spent: 10 minus its remaining balance.
		assertEquals(String.valueOf(10 - Backend.coins(giver)), textOf(my.findViewById(R.id.entrance_my_charm_count)).trim());
		tap(my.findViewById(R.id.entrance_my_charm_view));
		MyCharmDetails charm = follow(my, MyCharmDetails.class);
		ListView list = (ListView) charm.findViewById(R.id.charm_details_list);
		// The list's rows are populated first so that textOf has row views to read.
		shadowOf(list).populateItems();
		String records = textOf(list);
		assertTrue(records, records.contains("收到礼物"));
	}

	@Test
	public void newAvatarFromTheAlbumIsUploaded() {
		int uid = register("13800000012", "secret12", "小红");
		EntranceMy my = me("13800000012");
		tap(my.findViewById(R.id.entrance_my_avatar));
		// Option 1 of the chooser must lead to a PICK intent. The next started-for-result intent
		// is that pick.
		choose(1);
		Intent pick = shadowOf(my).getNextStartedActivityForResult().intent;
		assertEquals("android.intent.action.PICK", pick.getAction());
		// The pick result carries a content Uri, and handling it must start a crop for result.
		shadowOf(my).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(my).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 40 by 40 bitmap under the data extra, which the tab then
		// uploads.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		shadowOf(my).receiveResult(crop, Activity.RESULT_OK, cropped);
		settle();
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// The avatar is checked through the server's profile data, not through the view.
		AccountInfo account = (AccountInfo) NetAccess.personalHomeDetail(String.valueOf(uid)).getData();
		assertTrue(account.getAvatar(), account.getAvatar().contains("/upload/"));
	}

	@Test
	public void manSeesWealthAndItsRecords() {
		int woman = register("13800000011", "secret12", "小红");
		NetAccess.getCode("13800000014", CodeType.reg);
		// The man's account is registered through NetAccess with the code the backend recorded for
		// the SMS. This registration path lets it take a different third argument than register.
		assertTrue(NetAccess.regist("阿明", "2", "1990-01-01", "13800000014", Backend.lastSmsCode("13800000014"), "secret12",
				ShareLogin.mobile, null, null, null).isSuccess());
		Backend.setCoins(Backend.uidOf("13800000014"), 10);
		login("13800000014", "secret12");
		assertTrue(NetAccess.sendGifts("2", String.valueOf(woman), "1", "").isSuccess());
		EntranceMy my = me("13800000014");
		assertEquals("富豪", textOf(my.findViewById(R.id.entrance_my_charm_name)).trim());
		// The wealth figure is the 10 coins spent on the gift.
		assertEquals("10", textOf(my.findViewById(R.id.entrance_my_charm_count)).trim());
		tap(my.findViewById(R.id.entrance_my_charm_view));
		MyRegalDetails regal = follow(my, MyRegalDetails.class);
		ListView list = (ListView) regal.findViewById(R.id.regal_details_list);
		shadowOf(list).populateItems();
		String records = textOf(list);
		// The wealth records must include the gift that was sent.
		assertTrue(records, records.contains("赠送礼物"));
	}
}
