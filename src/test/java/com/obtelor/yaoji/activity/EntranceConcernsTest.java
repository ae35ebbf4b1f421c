/*
 * Drives the Concerns tab end to end against the test server. Each test first creates its fixtures
 * through api calls. It then logs in through the UI and checks what each of the three tabs lists
 * and which screen a row tap starts. concernsTab and openTab are the shared steps. A tab must be
 * opened with openTab before its list is read, because the label list is only looked up after
 * switching to it.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.domain.ThemeDetailInfo;

/** J13: the Concerns tab shows the posts of followed users, the followed labels and the goods of followed sellers. */
public class EntranceConcernsTest extends ServerDriver {

	/** Logs in through the Login screen and opens the Concerns tab as the user does. */
	private EntranceConcerns concernsTab(String mobile) {
		// The password must be the one the fixtures register with. follow is given the class of
		// the screen expected after logging in.
		MainActivity main = follow(login(mobile, "secret12"), MainActivity.class);
		main.findViewById(R.id.main_concerns).performClick();
		settle();
		// The tabs live in the main activity's current child activity, so this cast relies on the
		// Concerns button having switched to it.
		return (EntranceConcerns) main.getCurrentActivity();
	}

	private void openTab(EntranceConcerns concerns, int index) {
		ViewGroup tabs = (ViewGroup) concerns.findViewById(R.id.top_tab_layout);
		// Tabs are found by their position in top_tab_layout: 1 is labels and 2 is goods, as the
		// test uses them. The click goes to the title view inside the tab, not to the tab
		// container.
		tabs.getChildAt(index).findViewById(R.id.entrance_concerns_tab_title).performClick();
		settle();
	}

	@Test
	public void showsPostsLabelsAndGoodsOfWhatTheUserFollows() {
		String red = member("13800000002", "小红");
		// The author's uid is needed as a string, both as authorid and later as the match_id being
		// followed.
		String author = String.valueOf(backend.Backend.uidOf("13800000002"));
		api("forum/topic_post", "authorid", author, "user_token", red, "message", "今天去爬山了", "tagids", "1");
		api("products/product_add", "uid", author, "user_token", red, "subject", "手作陶杯", "content_text", "一只杯子",
				"price", "30", "inventory", "2");
		// A second author whose post must not appear, so the feed is shown to be filtered by
		// follows rather than listing every post.
		String other = member("13800000003", "路人");
		api("forum/topic_post", "authorid", String.valueOf(backend.Backend.uidOf("13800000003")), "user_token", other,
				"message", "路人的帖子", "tagids", "2");
		String mine = member("13800000001", "阿关");
		String me = String.valueOf(backend.Backend.uidOf("13800000001"));
		// Following the user by match_id feeds the posts and goods tabs. The forum follow with a
		// tid below feeds the labels tab.
		api("collection/follow_add", "uid", me, "user_token", mine, "match_id", author);
		api("forum/follow_add", "uid", me, "user_token", mine, "tid", "1");

		EntranceConcerns concerns = concernsTab("13800000001");
		ListView posts = listShowing(concerns, "今天去爬山了");
		assertFalse(textOf(posts).contains("路人的帖子"));
		// Position 0 works because the followed author has exactly one post.
		posts.performItemClick(posts.getChildAt(0), 0, 0);
		Intent detail = shadowOf(concerns).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("今天去爬山了", ((ThemeDetailInfo) detail.getSerializableExtra("item")).getSubject());

		openTab(concerns, 1);
		ListView labels = (ListView) concerns.findViewById(R.id.entrance_concerns_label_list);
		// The list's own text is the failure message, so a failing run shows what was actually
		// listed.
		assertTrue(textOf(labels), textOf(labels).contains("旅行") && !textOf(labels).contains("美食"));
		// Row 1 is clicked, not 0, because row 0 of the label list is the header that the
		// empty-feed test counts.
		labels.performItemClick(labels.getChildAt(1), 1, 0);
		Intent label = shadowOf(concerns).getNextStartedActivity();
		assertEquals(SimilarLabelPostActivity.class.getName(), label.getComponent().getClassName());
		assertEquals("旅行", ((PostLabel) label.getSerializableExtra("label")).getTname());

		openTab(concerns, 2);
		ListView goods = listShowing(concerns, "手作陶杯");
		// Goods rows carry the seller's nickname, which ties the item to the followed user.
		assertTrue(textOf(goods), textOf(goods).contains("小红"));
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		Intent item = shadowOf(concerns).getNextStartedActivity();
		assertEquals(ItemGoodsDetailActivity.class.getName(), item.getComponent().getClassName());
	}

	@Test
	public void followingNobodyShowsAnEmptyFeed() {
		register("13800000001", "secret12", "阿关");
		EntranceConcerns concerns = concernsTab("13800000001");
		// With nothing followed there is no text to locate the list by, so it is looked up by its
		// id.
		ListView posts = (ListView) concerns.findViewById(R.id.refresh_listview_padding10_divider10_item);
		assertEquals(0, posts.getAdapter().getCount());
		openTab(concerns, 1);
		ListView labels = (ListView) concerns.findViewById(R.id.entrance_concerns_label_list);
		assertEquals(1, labels.getAdapter().getCount()); // the "mark all read" header only
	}
}
