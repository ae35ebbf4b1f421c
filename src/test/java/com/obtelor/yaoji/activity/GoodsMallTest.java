/*
 * Orders an item from the goods shop as the buyer. orderScreen sets up a seller with one listed
 * item and a buyer with a saved address and the given coins. It then opens the item from the list,
 * submits the order and confirms the dialog that shows the address. With 500 coins the order goes
 * through and 500 - 120 = 380 remain. With 50 coins a shortage dialog offers a recharge and the
 * coins stay at 50.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

import backend.Backend;

import com.obtelor.yaoji.R;

/** J27: Discover -> goods shop -> an item -> order it with the saved address, paid in coins. */
public class GoodsMallTest extends GoodsShopDriver {

	private ItemGoodsOrderInfo orderScreen(int coins) {
		seller();
		int buyer = buyer();
		login(SELLER, PASS);
		listed("毛线帽", 120);
		Backend.setCoins(buyer, coins);
		MainActivity main = as(BUYER);
		addressed();
		EntranceFoundGoodsShop shop = mall(main);
		assertTrue(screen(shop), screen(shop).contains("毛线帽"));
		// Row 1 of this list is the one that opens the item.
		tapRow((ListView) shop.findViewById(R.id.refresh_listview_divider10_item), 1);
		ItemGoodsDetailActivity detail = follow(shop, ItemGoodsDetailActivity.class);
		assertTrue(screen(detail), screen(detail).contains("120金币"));
		click(detail, R.id.collect_works);
		ItemGoodsOrderInfo order = follow(detail, ItemGoodsOrderInfo.class);
		assertTrue(screen(order), screen(order).contains("北京市朝阳区1号"));
		click(order, R.id.order_submit);
		assertTrue(dialogText(), dialogText().contains("北京市朝阳区1号"));
		answer(true);
		return order;
	}

	@Test
	public void buyerOrdersAnItemPaidInCoins() {
		ItemGoodsOrderInfo order = orderScreen(500);
		assertTrue(order.isFinishing());
		assertEquals(380, Backend.coins(Backend.uidOf(BUYER)));
	}

	@Test
	public void tooFewCoinsLeadsToRecharge() {
		ItemGoodsOrderInfo order = orderScreen(50);
		assertTrue(dialogText(), dialogText().contains("金币不足"));
		answer(true);
		follow(order, Recharge.class);
		assertEquals(50, Backend.coins(Backend.uidOf(BUYER)));
	}
}
