/*
 * Shared setup and UI helpers for the shop tests. Setup methods register the fixed seller and
 * buyer, and steps that need a session run as whoever is logged in, so callers log in as the right
 * party before each of them. UI helpers find views on an activity or on the latest dialog, click
 * or type into them, and call settle() before results are read. The seller screen's tabs sit in a
 * ViewPager, and the current page is found by each child's layout position.
 */
package com.obtelor.yaoji.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.Enum.GoodsSellerStatus;
import com.obtelor.yaoji.domain.MallInfo;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.domain.Enum.CodeType;
import com.obtelor.yaoji.domain.Enum.ShareLogin;
import com.obtelor.yaoji.net.NetAccess;

/**
 * Shop tests (J27-J31): a certified woman sells, a man buys; the earlier steps of an order go through the app's own
 * calls as the logged-in party.
 */
public abstract class GoodsShopDriver extends AppDriver {

	/**
	 * Fixed numbers and password shared by every shop test; seller() and buyer() register these,
	 * so a test calls each of them once.
	 */
	protected static final String SELLER = "13900000001", BUYER = "13900000002", PASS = "secret12";

	/** Registers the seller (a woman, as register does) and has her certified. */
	protected int seller() {
		int uid = register(SELLER, PASS, "小红");
		Backend.setVerify(uid, 1);
		return uid;
	}

	/** Registers the buyer, a man. */
	protected int buyer() {
		NetAccess.getCode(BUYER, CodeType.reg);
		// regist is called directly, not through register, with the SMS code the backend has just
		// issued; a failed sign-up stops the test at once.
		if (!NetAccess.regist("阿强", "2", "1990-01-01", BUYER, Backend.lastSmsCode(BUYER), PASS, ShareLogin.mobile, null,
				null, null).isSuccess()) {
			throw new AssertionError("could not register the buyer");
		}
		return Backend.uidOf(BUYER);
	}

	/** Logs in and opens the Me tab; returns the main frame. */
	protected MainActivity as(String mobile) {
		// login returns the login screen, and the main frame is the activity it started next.
		return follow(login(mobile, PASS), MainActivity.class);
	}

	/** Discover tab -> goods shop. */
	protected EntranceFoundGoodsShop mall(MainActivity main) {
		tap(main.findViewById(R.id.main_events));
		EntranceFound found = (EntranceFound) main.getCurrentActivity();
		tap(found.findViewById(R.id.entrance_found_goods_view));
		return follow(found, EntranceFoundGoodsShop.class);
	}

	/** As the logged-in seller: lists an item with one photo. */
	protected void listed(String subject, int price) {
		// The listing runs as the logged-in party, so callers log in as the seller first.
		if (!NetAccess.editingPersonalWorks("picture", new String[] { photo() }, subject, "手工编织", "3",
				String.valueOf(price), "顺丰").isSuccess()) {
			throw new AssertionError("could not list " + subject);
		}
	}

	/** As the logged-in buyer: saves the receiving address. */
	protected void addressed() {
		if (!NetAccess.editingConsigneeInfo("阿强", "北京市朝阳区1号", "13900000002", "100000").isSuccess()) {
			throw new AssertionError("could not save the address");
		}
	}

	/** The seller lists an item and the buyer orders it through the app's calls. */
	protected void ordered(String subject, int price) {
		seller();
		int buyer = buyer();
		login(SELLER, PASS);
		listed(subject, price);
		login(BUYER, PASS);
		addressed();
		// 500 coins is the base the tests count from, for example 380 after a 120 order.
		Backend.setCoins(buyer, 500);
		MallInfo mall = (MallInfo) NetAccess.initEntranceFound_Mall(null).getData();
		// The mall's first product is taken, and it is the only item listed.
		if (!NetAccess.buyItemGoods(String.valueOf(mall.getProducts().get(0).getId()), String.valueOf(buyer)).isSuccess()) {
			throw new AssertionError("could not order " + subject);
		}
	}

	/** The buyer asks the seller for a made-to-order item (the shop page's call). */
	protected void requested(String demand) {
		int seller = seller();
		int buyer = buyer();
		login(BUYER, PASS);
		addressed();
		Backend.setCoins(buyer, 1500);
		// The request is made as the logged-in buyer, against the seller's uid; 1500 coins is what
		// GoodsBuyerOrdersTest counts from.
		if (!NetAccess.goodsShop_SalesRecord(String.valueOf(seller), demand).isSuccess()) {
			throw new AssertionError("could not request " + demand);
		}
	}

	/** Discover -> goods shop -> the buyer's orders (a man's menu button). */
	protected GoodsBuyersActivity buyerOrders(MainActivity main) {
		EntranceFoundGoodsShop mall = mall(main);
		// The same right button leads to the buyer's orders for the buyer and to the seller screen
		// for the seller.
		click(mall, R.id.right_layout);
		return follow(mall, GoodsBuyersActivity.class);
	}

	/** Discover -> goods shop -> sell -> the pending tab; returns the seller screen. */
	protected GoodsSellerActivity pendingOrders(MainActivity main) {
		EntranceFoundGoodsShop mall = mall(main);
		click(mall, R.id.right_layout);
		GoodsSellerActivity shop = follow(mall, GoodsSellerActivity.class);
		click(shop, R.id.goods_seller_tab_pending);
		settle();
		return shop;
	}

	/** The list of the seller screen's current tab (the pager's page at its current position). */
	protected static ListView currentList(GoodsSellerActivity shop) {
		ViewPager pager = (ViewPager) shop.findViewById(R.id.mGoodsSellerViewPager);
		// A pager's child order need not match page positions, so each child's layout position is
		// compared with the current item; if no such child is loaded, the lookup fails.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (pageOf(page) == pager.getCurrentItem()) {
				return (ListView) page.findViewById(R.id.base_refresh_list_divider10_view);
			}
		}
		throw new AssertionError("no page at " + pager.getCurrentItem());
	}

	private static int pageOf(View page) {
		try {
			// ViewPager.LayoutParams keeps the page position in a field that is not public, so it
			// is read by reflection.
			Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
			position.setAccessible(true);
			return position.getInt(page.getLayoutParams());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The logged-in party's first order in the list the buyer or the seller (pending tab) sees. */
	protected static ConcernsGoodsItem firstOrder(boolean buyer) {
		Result result = buyer ? NetAccess.initBuyerGoodsList(null) : NetAccess.initSellerGoodsList(GoodsSellerStatus.pending, null);
		return ((ArrayList<ConcernsGoodsItem>) result.getData()).get(0);
	}

	/** A small picture file on the device, as the gallery gives. */
	protected static String photo() {
		try {
			File file = File.createTempFile("goods", ".png");
			FileOutputStream out = new FileOutputStream(file);
			// Each call creates a new temp file with the same few bytes, so the paths never
			// repeat.
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Clicks a row of a list as a user taps it. */
	protected void tapRow(ListView list, int position) {
		// The row's view and the adapter's id for that position are passed, as a real tap would
		// pass them.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		settle();
	}

	/** The view of a list row as laid out on screen. */
	protected static View row(ListView list, int position) {
		shadowOf(list).populateItems();
		// Children are indexed from the first visible row, so a row scrolled out of view gives
		// null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Answers the dialog on screen with its "yes" (or "no") button. */
	protected void answer(boolean yes) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the latest dialog is answered; if another dialog opened after the intended one,
		// that later dialog is the one clicked.
		dialog.findViewById(yes ? R.id.dialog_yes : R.id.dialog_no).performClick();
		settle();
	}

	/** Taps the row of a menu dialog (DialogUtil.dialogMoreButtons) that shows the given text. */
	protected void pickMenu(int label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.dialog_button_list);
		String text = dialog.getContext().getString(label);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built fresh from the adapter to read their text, and the matching one is
			// clicked with its position as the id.
			View row = list.getAdapter().getView(i, null, list);
			if (textOf(row).contains(text)) {
				list.performItemClick(row, i, i);
				settle();
				return;
			}
		}
		throw new AssertionError("no menu row " + text + " in " + textOf(list));
	}

	/** Picks three photos in the album screen that the activity opened, and lets their compression run. */
	protected void pickPhotos(Activity activity) {
		// The album screen's intent is taken from the queue and answered with three file paths
		// under dataList.
		Intent album = shadowOf(activity).getNextStartedActivity();
		ArrayList<String> photos = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			photos.add(photo());
		}
		Intent data = new Intent();
		data.putExtra("dataList", photos);
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, data);
		// Four rounds of 300 ms, 1.2 s of looper time in all, each followed by settle, so that
		// work posted with a delay also runs.
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			settle();
		}
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The text a dialog on screen shows. */
	protected static String dialogText() {
		return textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	protected static String screen(Activity activity) {
		return textOf(activity.getWindow().getDecorView());
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (view == null) {
			// A missing view fails with its resource name instead of a null pointer.
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
		}
		view.performClick();
	}
}
