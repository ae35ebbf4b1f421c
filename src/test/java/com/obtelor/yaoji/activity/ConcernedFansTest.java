package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.obtelor.yaoji.MeTabDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;

/** J23: fans and follows (ConcernedFansActivity with ConcernedFansPager), follow back, blacklist, MyBlackList. */
public class ConcernedFansTest extends MeTabDriver {

	/** The list of a ConcernedFansActivity page: 0 fans, 1 follows. */
	private static ListView page(ConcernedFansActivity screen, int index) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.my_fans_pager);
		return (ListView) pager.getChildAt(index).findViewById(R.id.base_refresh_list_divider1_view);
	}

	@Test
	public void fanIsFollowedBackFromTheFansList() {
		int uid = register("13800000051", "secret12", "小安");
		register("13800000052", "secret12", "小北");
		login("13800000052", "secret12");
		assertTrue(NetAccess.addConcerns(String.valueOf(uid)).isSuccess());
		EntranceMy my = me("13800000051");
		assertEquals("1", textOf(my.findViewById(R.id.entrance_my_fans_count)).trim());
		my.findViewById(R.id.entrance_my_fans_view).performClick();
		ConcernedFansActivity fans = follow(my, ConcernedFansActivity.class);
		ListView fansList = page(fans, 0);
		assertTrue(rows(fansList).contains("小北"));
		fansList.performItemClick(fansList.getChildAt(0), 0, 0);
		assertTrue(textOf(follow(fans, FragmentBaseHinge.class).getWindow().getDecorView()).contains("小北"));
		fansList.getChildAt(0).findViewById(R.id.user_relation_status).performClick();
		choose(1);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		fans.findViewById(R.id.fans_tab_user_concerned).performClick();
		settle();
		assertTrue(rows(page(fans, 1)).contains("小北"));
	}

	@Test
	public void followedUserIsBlacklistedThenRestored() {
		register("13800000051", "secret12", "小安");
		int other = register("13800000053", "secret12", "小西");
		login("13800000051", "secret12");
		assertTrue(NetAccess.addConcerns(String.valueOf(other)).isSuccess());
		EntranceMy my = me("13800000051");
		my.findViewById(R.id.entrance_my_fans_view).performClick();
		ConcernedFansActivity fans = follow(my, ConcernedFansActivity.class);
		fans.findViewById(R.id.fans_tab_user_concerned).performClick();
		settle();
		ListView follows = page(fans, 1);
		assertTrue(rows(follows).contains("小西"));
		follows.getChildAt(0).findViewById(R.id.user_relation_status).performClick();
		choose(1);
		assertEquals("已加入黑名单", ShadowToast.getTextOfLatestToast());
		assertFalse(rows(follows).contains("小西"));

		my.findViewById(R.id.entrance_my_setting).performClick();
		AccountSettings settings = follow(my, AccountSettings.class);
		settings.findViewById(R.id.settings_blacklist).performClick();
		MyBlackList black = follow(settings, MyBlackList.class);
		ListView blocked = (ListView) black.findViewById(R.id.refresh_listview_divider1_item);
		assertTrue(rows(blocked).contains("小西"));
		blocked.getChildAt(0).findViewById(R.id.user_relation_item_listener).performClick();
		choose(1);
		assertEquals("已移出黑名单", ShadowToast.getTextOfLatestToast());
		assertFalse(rows(blocked).contains("小西"));
	}
}
