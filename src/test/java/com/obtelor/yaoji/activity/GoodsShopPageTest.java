package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;

/** J31: a buyer opens a seller's profile from the mall, then her shop page: goods, notice, reputation; asks for a made-to-order item. */
public class GoodsShopPageTest extends GoodsShopDriver {

	@Test
	public void buyerSeesTheShopAndRequestsAMadeToOrderItem() {
		seller();
		int buyer = buyer();
		login(SELLER, PASS);
		listed("毛线帽", 1200);
		NetAccess.mallNoticeSetting("新品每周五上架");
		Backend.setCoins(buyer, 100);
		EntranceFoundGoodsShop mall = mall(as(BUYER));
		ListView list = (ListView) mall.findViewById(R.id.refresh_listview_divider10_item);
		row(list, 1).findViewById(R.id.entrance_concerns_pager_goods_avatar).performClick();
		FragmentBaseHinge profile = follow(mall, FragmentBaseHinge.class);
		click(profile, R.id.user_info_bottom_personal_works);
		FragmentBaseHinge shop = follow(profile, FragmentBaseHinge.class);
		String page = screen(shop);
		assertTrue(page, page.contains("小红的私品") && page.contains("毛线帽") && page.contains("新品每周五上架"));

		click(shop, R.id.indivdual_goodsshop_view);
		GoodsShopReputation reputation = follow(shop, GoodsShopReputation.class);
		assertTrue(screen(reputation), screen(reputation).contains("5分"));
		assertEquals(1, ((ViewGroup) reputation.findViewById(R.id.reputation_seller_grading)).getChildCount());

		click(shop, R.id.right_layout);
		GoodsSubscribe subscribe = follow(shop, GoodsSubscribe.class);
		click(subscribe, R.id.goods_subscribe_sub);
		assertEquals(subscribe.getString(R.string.subscribe_input_empty), ShadowToast.getTextOfLatestToast());
		type(subscribe, R.id.goods_subscribe_input, "定制一条粉色围巾");
		click(subscribe, R.id.goods_subscribe_sub);
		settle();
		assertEquals("定制已提交", ShadowToast.getTextOfLatestToast());
		assertTrue(subscribe.isFinishing());
		assertEquals(90, Backend.coins(buyer));
	}

	@Test
	public void theShopPageShowsItsGoodsAgainWhenRecreated() {
		seller();
		buyer();
		login(SELLER, PASS);
		listed("毛线帽", 1200);
		EntranceFoundGoodsShop mall = mall(as(BUYER));
		ListView list = (ListView) mall.findViewById(R.id.refresh_listview_divider10_item);
		row(list, 1).findViewById(R.id.entrance_concerns_pager_goods_avatar).performClick();
		FragmentBaseHinge profile = follow(mall, FragmentBaseHinge.class);
		click(profile, R.id.user_info_bottom_personal_works);
		ActivityController<FragmentBaseHinge> shop = Robolectric.buildActivity(FragmentBaseHinge.class,
				shadowOf(profile).getNextStartedActivity()).setup();
		settle();
		String page = screen(recreate(shop));
		assertTrue(page, page.contains("小红的私品") && page.contains("毛线帽"));
	}
}
