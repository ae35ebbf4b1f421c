/*
 * Checks the three lists behind Me → Posts, using two users and a fresh server. The test builds
 * every post, comment and collection through direct NetAccess calls as the logged-in user, not
 * through the UI. It then opens ThemeRelatedActivity and reads each pager page by asking that
 * page's adapter for every row. The static `post` helper is also used by UserTaskTest to create a
 * post in one call.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.SelectSwitch;
import com.obtelor.yaoji.domain.LocalTopic;
import com.obtelor.yaoji.domain.PostFriendsShare;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.net.NetAccess;

/** J12: Me → Posts shows my posts, the posts I commented on and the posts I collected. */
public class ThemeRelatedTest extends AppDriver {

	@Test
	public void myPostsCommentsAndCollections() {
		// The returned id of this first user is later passed with the collect call for her post.
		int other = loggedIn("13800000021", "小黄");
		post("别人的帖子，写写今天的心情", new PostLabel("2", "美食", true));
		// Logging in as a second user switches the acting user, so every later NetAccess call runs
		// as this user.
		register("13800000022", "secret12", "小紫");
		MainActivity main = follow(login("13800000022", "secret12"), MainActivity.class);
		post("我自己的帖子，去海边旅行了", new PostLabel("1", "旅行", true));
		// the first post on a fresh server has id 1
		assertTrue(NetAccess.uploadForumComment("1", "我来评论一下这个帖子").isSuccess());
		// Collects post 1, the other user's post, which is what the collection tab is later
		// expected to show.
		assertTrue(NetAccess.postCollectAdd(PostType.forum, 1, String.valueOf(other)).isSuccess());

		// `items` reads pages by index: 0 is my posts, 1 is my comments and 2 is my collection.
		// Each page is read only after its tab was clicked and `settle` has run.
		ThemeRelatedActivity related = openMyPosts(main);
		String mine = items(related, 0);
		assertTrue(mine, mine.contains("我自己的帖子") && !mine.contains("别人的帖子"));
		related.findViewById(R.id.theme_tab_my_comments).performClick();
		settle();
		String comments = items(related, 1);
		assertTrue(comments, comments.contains("别人的帖子") && comments.contains("我来评论一下这个帖子"));
		related.findViewById(R.id.theme_tab_my_collection).performClick();
		settle();
		String collected = items(related, 2);
		assertTrue(collected, collected.contains("别人的帖子"));
		assertFalse(collected, collected.contains("我自己的帖子"));
	}

	/** Me → Posts. */
	ThemeRelatedActivity openMyPosts(MainActivity main) {
		main.findViewById(R.id.main_my).performClick();
		settle();
		// The Me screen is the main frame's current activity after the tab click, so the entrance
		// is looked up there and not on `main`.
		main.getCurrentActivity().findViewById(R.id.entrance_my_posts).performClick();
		return follow(main.getCurrentActivity(), ThemeRelatedActivity.class);
	}

	/** What the list of the given tab shows, item by item. */
	static String items(ThemeRelatedActivity related, int tab) {
		ViewPager pager = (ViewPager) related.findViewById(R.id.my_fans_pager);
		// The list id is the one each pager page's layout uses; the child index picks the page.
		ListView list = (ListView) pager.getChildAt(tab).findViewById(R.id.baserefresh_listview_divider10_view);
		StringBuilder text = new StringBuilder();
		// `getView` with a null convertView builds a new row for every adapter item, so rows that
		// were never laid out on screen are read too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			text.append(textOf(list.getAdapter().getView(i, null, list)));
		}
		return text.toString();
	}

	/** Posts as the logged-in user through the app's own upload call. */
	static void post(String text, PostLabel label) {
		ArrayList<PostLabel> labels = new ArrayList<PostLabel>();
		labels.add(label);
		// Empty arrays mean no photos; the time is sent in seconds.
		LocalTopic topic = new LocalTopic(PostType.forum, text, new String[0], new String[0], labels,
				new PostFriendsShare(), SelectSwitch.remove, "0", String.valueOf(System.currentTimeMillis() / 1000));
		assertTrue(NetAccess.releaseForumTopic(topic).isSuccess());
	}
}
