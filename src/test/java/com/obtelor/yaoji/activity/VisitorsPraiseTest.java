package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.obtelor.yaoji.MeTabDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.LocalTopic;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.SelectSwitch;
import com.obtelor.yaoji.net.NetAccess;

import backend.Backend;

/** J23: who visited me (needs a level) and who praised my posts, from the Me tab. */
public class VisitorsPraiseTest extends MeTabDriver {

	/** uid's visitor opens uid's profile through the app's call. */
	private void visit(String visitor, int uid) {
		login(visitor, "secret12");
		assertTrue(NetAccess.personalHomeDetail(String.valueOf(uid)).isSuccess());
	}

	@Test
	public void visitorsBelowTheLevelTheyNeedShowTheLimit() {
		int uid = register("13800000071", "secret12", "小安");
		register("13800000072", "secret12", "小北");
		visit("13800000072", uid);
		EntranceMy my = me("13800000071");
		assertEquals("1", textOf(my.findViewById(R.id.entrance_my_visitor_count)).trim());
		my.findViewById(R.id.entrance_my_visitor_view).performClick();
		settle();
		String tips = textOf(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_detail));
		assertTrue(tips, tips.contains("3级") && tips.contains("查看访客"));
		assertNull(shadowOf(my).getNextStartedActivity());
	}

	@Test
	public void visitorsAreListedAtTheLevel() {
		int uid = register("13800000071", "secret12", "小安");
		int other = register("13800000072", "secret12", "小北");
		visit("13800000072", uid);
		Backend.setCoins(uid, 500);
		login("13800000071", "secret12");
		assertTrue(NetAccess.sendGifts("4", String.valueOf(other), "1", "").isSuccess());
		EntranceMy my = me("13800000071");
		assertEquals("LV 3", textOf(my.findViewById(R.id.entrance_my_level)).trim());
		my.findViewById(R.id.entrance_my_visitor_view).performClick();
		settle();
		VisitorsListActivity visitors = follow(my, VisitorsListActivity.class);
		ListView list = (ListView) visitors.findViewById(R.id.refresh_listview_divider1_item);
		assertTrue(rows(list).contains("小北"));
	}

	@Test
	public void aFailedLoadMoreLoadsThatPageAgain() throws IOException {
		int uid = register("13800000071", "secret12", "小安");
		int other = register("13800000072", "secret12", "小北");
		for (int i = 0; i < 11; i++) {
			visit("13800000072", uid);
		}
		Backend.setCoins(uid, 500);
		login("13800000071", "secret12");
		assertTrue(NetAccess.sendGifts("4", String.valueOf(other), "1", "").isSuccess());
		EntranceMy my = me("13800000071");
		my.findViewById(R.id.entrance_my_visitor_view).performClick();
		settle();
		VisitorsListActivity visitors = follow(my, VisitorsListActivity.class);
		ListView list = (ListView) visitors.findViewById(R.id.refresh_listview_divider1_item);
		assertAFailedPageLoadsAgain(list, visitors.findViewById(R.id.refresh_view));
	}

	@Test
	public void praisesOfMyPostsAreListed() {
		register("13800000071", "secret12", "小安");
		register("13800000072", "secret12", "小北");
		login("13800000071", "secret12");
		assertTrue(NetAccess.releaseForumTopic(new LocalTopic(PostType.forum, "第一次发帖", new String[0], new String[0], null, null,
				SelectSwitch.remove, "0", null)).isSuccess());
		login("13800000072", "secret12");
		assertTrue(NetAccess.postPraise(PostType.forum, "1", 1).isSuccess());
		EntranceMy my = me("13800000071");
		assertEquals("1", textOf(my.findViewById(R.id.entrance_my_praise_count)).trim());
		my.findViewById(R.id.entrance_my_praise_view).performClick();
		UserPraiseDetailsActivity praises = follow(my, UserPraiseDetailsActivity.class);
		String shown = rows((ListView) praises.findViewById(R.id.list_container));
		assertTrue(shown, shown.contains("小北") && shown.contains("第一次发帖"));
	}
}
