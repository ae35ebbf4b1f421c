/*
 * Checks the Discover leaderboards. One user earns posts, received gifts, a follower and a praise,
 * and another pays for the gifts. The monthly and total boards must each put the expected user
 * first with the expected figure. rankings opens the screen, and board pairs a tab with its pager
 * page. The empty test checks that a board with nobody on it hides its leader header and shows no
 * text.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;

import backend.Backend;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.pager_header.custom_fragment.EntranceFound_RankingFragmentHinge;

/** J16: the monthly and total leaderboards of Discover; a leader opens the profile. */
public class EntranceFoundRankingTest extends ServerDriver {

	private EntranceFound_RankingFragmentHinge rankings(String mobile) {
		EntranceFound found = discoverTab(mobile);
		tap(found.findViewById(R.id.entrance_found_ranking_view));
		// follow returns the ranking screen that the tap on entrance_found_ranking_view started.
		return follow(found, EntranceFound_RankingFragmentHinge.class);
	}

	/** Opens a board by its tab and returns what its list shows (the top three in its header). */
	private ListView board(EntranceFound_RankingFragmentHinge screen, int tab) {
		// Tab index and page index are assumed to match: the tab at position tab is tapped and
		// then the same page of mViewPager is read.
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.ranking_tab_layout);
		tap(tabs.getChildAt(tab));
		return page(screen.getWindow().getDecorView(), R.id.mViewPager, tab);
	}

	private static void assertLeads(ListView board, String leader) {
		// The list's text is the failure message. startsWith makes the named user the first entry
		// shown.
		assertTrue(textOf(board), textOf(board).startsWith(leader));
	}

	@Test
	public void boardsRankUsersAndALeaderOpensTheProfile() {
		String red = member("13800000002", "小红");
		String redId = String.valueOf(Backend.uidOf("13800000002"));
		api("forum/topic_post", "authorid", redId, "user_token", red, "message", "第一帖");
		String blue = member("13800000003", "小蓝");
		String blueId = String.valueOf(Backend.uidOf("13800000003"));
		// 小蓝 needs coins before the gift send below can be paid.
		Backend.setCoins(Backend.uidOf("13800000003"), 100);
		// Three gifts of gid 2 produce the 30 that both 小红's charm board and 小蓝's wealth board
		// expect.
		api("gifts/send", "uid", blueId, "user_token", blue, "gid", "2", "receiver_id", redId, "num", "3", "from", "user");
		api("collection/follow_add", "uid", blueId, "user_token", blue, "match_id", redId);
		api("forum/topic_praise", "uid", blueId, "user_token", blue, "pid", "1");
		register("13800000001", "secret12", "阿关");

		EntranceFound_RankingFragmentHinge screen = rankings("13800000001");
		// The monthly view has five boards: charm, wealth, fans, level and praise, at tabs 0 to 4.
		assertEquals(5, ((ViewGroup) screen.findViewById(R.id.ranking_tab_layout)).getChildCount());
		assertLeads(board(screen, 0), "小红\n暂无资料\n月魅力值\n30\n");
		assertLeads(board(screen, 1), "小蓝\n暂无资料\n月富豪值\n30\n");
		assertLeads(board(screen, 2), "小红\n暂无资料\n月增粉丝\n1\n");
		assertLeads(board(screen, 4), "小红\n暂无资料\n月增点赞\n1\n");
		String level = textOf(board(screen, 3));
		// 小蓝 leads the level board with 15, and 小红 must appear on it as well.
		assertTrue(level, level.startsWith("小蓝\n暂无资料\n月增经验\n15\n") && level.contains("小红\n月增经验\n"));

		// the total boards: charm, wealth, fans and praise
		tap(screen.findViewById(R.id.entrance_found_total_ranking));
		// Switching to the totals rebuilds the tab layout with four boards instead of five.
		assertEquals(4, ((ViewGroup) screen.findViewById(R.id.ranking_tab_layout)).getChildCount());
		ListView charm = board(screen, 0);
		assertLeads(charm, "小红\n暂无资料\n总魅力值\n30\n");

		// the leader opens the profile
		tap(charm.findViewById(R.id.home_leaderboard_1_view));
		IntentFragmentMethod<?> profile = (IntentFragmentMethod<?>) shadowOf(screen).getNextStartedActivity()
				.getSerializableExtra("intent");
		assertEquals(ActivityFragmentEnum.user_info, profile.getQueue());
		// The profile opened is the charm leader's, so its data is 小红's uid.
		assertEquals(redId, profile.getData());
	}

	@Test
	public void aBoardWithNobodyOnItIsEmpty() {
		register("13800000001", "secret12", "阿关");
		EntranceFound_RankingFragmentHinge screen = rankings("13800000001");
		// Tab 2 is the fans board, and nobody has followed anyone.
		ListView fans = board(screen, 2);
		assertEquals(0, items(fans));
		// With no leader, the header's first slot stays INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, fans.findViewById(R.id.home_leaderboard_1_view).getVisibility());
		assertEquals("", textOf(fans));
	}
}
