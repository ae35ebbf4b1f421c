package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.MallInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pull.BaseRefreshLayout;

/** J29: Me -> my shop: list an item with photos and price, see it on sale, edit it; set the shop notice. */
public class GoodsSellerTest extends GoodsShopDriver {

	@Test
	public void aFailedLoadMoreLoadsThatPageAgain() throws IOException {
		seller();
		login(SELLER, PASS);
		for (int i = 1; i <= 11; i++) {
			listed("围巾" + i, 100);
		}
		MainActivity main = as(SELLER);
		EntranceMy my = (EntranceMy) main.getCurrentActivity();
		click(my, R.id.left_layout);
		GoodsSellerActivity shop = follow(my, GoodsSellerActivity.class);
		ListView onSale = currentList(shop);
		assertAFailedPageLoadsAgain(onSale, (View) onSale.getParent());
	}

	@Test
	public void sellerListsEditsAndSetsTheNotice() {
		seller();
		MainActivity main = as(SELLER);
		EntranceMy my = (EntranceMy) main.getCurrentActivity();
		click(my, R.id.left_layout);
		GoodsSellerActivity shop = follow(my, GoodsSellerActivity.class);

		click(shop, R.id.right_layout);
		pickMenu(R.string.goods_sale_layout);
		GoodsSaleActivity sale = follow(shop, GoodsSaleActivity.class);
		answer(true);
		type(sale, R.id.sale_works_title, "手织围巾");
		type(sale, R.id.sale_works_content, "纯羊毛手工编织的围巾，长一米八，柔软保暖不扎人");
		type(sale, R.id.sale_works_inventory, "围巾一条，礼盒一个");
		type(sale, R.id.sale_works_price, "1200");
		type(sale, R.id.sale_works_express_name, "顺丰");
		click(sale, R.id.right_layout);
		assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
		click(sale, R.id.sale_add_picture);
		pickMenu(R.string.take_album);
		pickPhotos(sale);
		click(sale, R.id.right_layout);
		settle();
		assertTrue(ShadowToast.getTextOfLatestToast(), sale.isFinishing());

		((BaseRefreshLayout) shop.findViewById(R.id.base_refresh_view)).autoRefresh();
		settle();
		ListView onSale = (ListView) shop.findViewById(R.id.base_refresh_list_divider10_view);
		assertTrue(textOf(onSale), textOf(onSale).contains("手织围巾"));
		tapRow(onSale, 0);
		ItemGoodsDetailActivity detail = follow(shop, ItemGoodsDetailActivity.class);
		assertTrue(screen(detail), screen(detail).contains("1200金币"));
		click(detail, R.id.right_layout);
		GoodsSaleDetailsUpdateActivity edit = follow(detail, GoodsSaleDetailsUpdateActivity.class);
		type(edit, R.id.sale_works_price, "1500");
		click(edit, R.id.right_layout);
		settle();
		assertTrue(edit.isFinishing());
		assertTrue(screen(detail), screen(detail).contains("1500金币"));

		click(shop, R.id.right_layout);
		pickMenu(R.string.shop_notice);
		GoodsShopNoticeActivity notice = follow(shop, GoodsShopNoticeActivity.class);
		type(notice, R.id.shop_notice_content, "新品每周五上架");
		click(notice, R.id.right_layout);
		settle();
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertTrue(notice.isFinishing());

		// a buyer orders it, and a second time: it is sold once, its order shows the list as written
		int buyer = buyer();
		login(BUYER, PASS);
		addressed();
		Backend.setCoins(buyer, 5000);
		String pid = String.valueOf(((MallInfo) NetAccess.initEntranceFound_Mall(null).getData()).getProducts().get(0).getId());
		NetAccess.buyItemGoods(pid, String.valueOf(buyer));
		NetAccess.buyItemGoods(pid, String.valueOf(buyer));
		login(SELLER, PASS);
		click(shop, R.id.goods_seller_tab_pending);
		settle();
		assertTrue(textOf(currentList(shop)), Backend.coins(buyer) == 3500
				&& textOf(currentList(shop)).contains("私品清单: 围巾一条，礼盒一个"));
	}
}
