package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.MallInfo;
import com.obtelor.yaoji.net.NetAccess;

/** J28: the buyer's orders: remind the seller, confirm receipt; pay the balance of a made-to-order item. */
public class GoodsBuyerOrdersTest extends GoodsShopDriver {

	private GoodsOrderDetails openOrder(GoodsBuyersActivity orders) {
		ListView list = (ListView) orders.findViewById(R.id.base_refresh_list_divider10_view);
		tapRow(list, 0);
		return follow(orders, GoodsOrderDetails.class);
	}

	@Test
	public void buyerRemindsTheSellerAndConfirmsReceipt() {
		ordered("毛线帽", 120);
		GoodsBuyersActivity orders = buyerOrders(as(BUYER));
		assertTrue(screen(orders), screen(orders).contains("毛线帽"));
		GoodsOrderDetails order = openOrder(orders);
		assertTrue(screen(order), screen(order).contains("北京市朝阳区1号"));
		click(order, R.id.right_layout);
		pickMenu(R.string.remind_delivery);
		assertEquals("已提醒对方", ShadowToast.getTextOfLatestToast());

		login(SELLER, PASS);
		assertTrue(NetAccess.goodsShipments(firstOrder(false).getOrder_id(), "顺丰", "SF1001").isSuccess());
		login(BUYER, PASS);
		order = openOrder(orders);
		assertTrue(screen(order), screen(order).contains("SF1001"));
		assertEquals("确认收货", ((TextView) order.findViewById(R.id.next_action)).getText().toString());
		click(order, R.id.next_action);
		GoodsConfirmReceiving confirm = follow(order, GoodsConfirmReceiving.class);
		((LinearLayout) confirm.findViewById(R.id.goods_confirm_receiving_describe)).getChildAt(3).performClick();
		type(confirm, R.id.goods_confirm_receiving_evaluation, "做工很好");
		click(confirm, R.id.goods_confirm_receiving_submit);
		answer(true);
		assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
		assertTrue(confirm.isFinishing());
		assertEquals(120, Backend.coins(Backend.uidOf(SELLER)));
	}

	@Test
	public void aFailedLoadMoreLoadsThatPageAgain() throws IOException {
		seller();
		int buyer = buyer();
		Backend.setCoins(buyer, 5000);
		login(BUYER, PASS);
		addressed();
		for (int i = 1; i <= 11; i++) {
			login(SELLER, PASS);
			listed("毛线帽" + i, 100);
			login(BUYER, PASS);
			MallInfo mall = (MallInfo) NetAccess.initEntranceFound_Mall(null).getData();
			assertTrue(NetAccess.buyItemGoods(String.valueOf(mall.getProducts().get(0).getId()), String.valueOf(buyer)).isSuccess());
		}
		GoodsBuyersActivity orders = buyerOrders(as(BUYER));
		ListView list = (ListView) orders.findViewById(R.id.base_refresh_list_divider10_view);
		assertAFailedPageLoadsAgain(list, orders.findViewById(R.id.base_refresh_view));
	}

	@Test
	public void buyerPaysTheBalanceOfAMadeToOrderItem() {
		requested("定制一条粉色围巾");
		login(SELLER, PASS);
		assertTrue(NetAccess.acceptSubscribeGoods(firstOrder(false).getOrder_id(), "1200").isSuccess());
		GoodsOrderDetails order = openOrder(buyerOrders(as(BUYER)));
		assertEquals("支付尾款", ((TextView) order.findViewById(R.id.next_action)).getText().toString());
		click(order, R.id.next_action);
		GoodsPaymentTailActivity pay = follow(order, GoodsPaymentTailActivity.class);
		assertTrue(screen(pay), screen(pay).contains("1190金币"));
		click(pay, R.id.payment_tail_submit);
		settle();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(300, Backend.coins(Backend.uidOf(BUYER)));
	}
}
