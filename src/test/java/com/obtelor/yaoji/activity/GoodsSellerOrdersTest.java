/*
 * Works the seller's pending tab. A made-to-order request is accepted with a price, photos and an
 * item list; the buyer pays the balance through NetAccess; the seller ships it. A plain order is
 * closed, which refunds the buyer. openOrder first asserts that the current tab's list shows the
 * expected text, then opens its first row.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.net.NetAccess;

/** J30: the seller's pending orders: accept a made-to-order request, ship it; close an order. */
public class GoodsSellerOrdersTest extends GoodsShopDriver {

	private GoodsOrderDetails_Seller openOrder(GoodsSellerActivity shop, String shown) {
		assertTrue(textOf(currentList(shop)), textOf(currentList(shop)).contains(shown));
		tapRow(currentList(shop), 0);
		return follow(shop, GoodsOrderDetails_Seller.class);
	}

	@Test
	public void sellerAcceptsARequestAndShipsIt() {
		requested("定制一条粉色围巾");
		GoodsSellerActivity shop = pendingOrders(as(SELLER));
		GoodsOrderDetails_Seller order = openOrder(shop, "定制一条粉色围巾");
		assertEquals("接受定制", ((TextView) order.findViewById(R.id.next_action)).getText().toString());
		click(order, R.id.next_action);
		GoodsAcceptSubscribe accept = follow(order, GoodsAcceptSubscribe.class);
		type(accept, R.id.goods_accept_subscribe_price, "1000");
		click(accept, R.id.goods_subscribe_acceptance);
		// A price of 1000 is refused because the floor is above 1000, so the retry with 1200
		// passes.
		assertEquals("私品总额不得少于或者等于1000金币", ShadowToast.getTextOfLatestToast());
		type(accept, R.id.goods_accept_subscribe_price, "1200");
		click(accept, R.id.upload_add_button);
		pickMenu(R.string.take_album);
		pickPhotos(accept);
		type(accept, R.id.accept_subscribe_goods_inventory, "围巾一条");
		click(accept, R.id.goods_subscribe_acceptance);
		settle();
		assertTrue(accept.isFinishing());

		login(BUYER, PASS);
		// The balance is paid as the buyer, on the first order in the buyer's list, with an empty
		// second argument.
		assertTrue(NetAccess.settlementOfBalance(firstOrder(true).getOrder_id(), "").isSuccess());
		login(SELLER, PASS);
		// The same seller screen is reused, and its list now shows the accepted request's item
		// list.
		order = openOrder(shop, "私品清单: 围巾一条");
		assertEquals("发货", ((TextView) order.findViewById(R.id.next_action)).getText().toString());
		click(order, R.id.next_action);
		GoodsShipmentsActivity ship = follow(order, GoodsShipmentsActivity.class);
		type(ship, R.id.goods_shipments_logistics_name, "顺丰");
		type(ship, R.id.goods_shipments_logistics_code, "SF2002");
		click(ship, R.id.goods_shipments_confirm_shipments);
		settle();
		assertEquals("已发货", ShadowToast.getTextOfLatestToast());
		login(BUYER, PASS);
		assertEquals("SF2002", firstOrder(true).getExpress_id());
	}

	@Test
	public void sellerClosesAnOrderAndTheBuyerIsRefunded() {
		ordered("毛线帽", 120);
		// ordered gave the buyer 500 coins and the order took 120, leaving 380; closing returns
		// the 120, back to 500.
		assertEquals(380, Backend.coins(Backend.uidOf(BUYER)));
		GoodsOrderDetails_Seller order = openOrder(pendingOrders(as(SELLER)), "毛线帽");
		click(order, R.id.right_layout);
		pickMenu(R.string.close_trading);
		answer(true);
		assertEquals("交易已关闭", ShadowToast.getTextOfLatestToast());
		assertEquals(500, Backend.coins(Backend.uidOf(BUYER)));
	}
}
