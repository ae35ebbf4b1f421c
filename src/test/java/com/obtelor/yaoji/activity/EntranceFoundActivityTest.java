package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;

/** J15: the events of Discover, an event's entries, the ranking of its entrants, and joining it. */
public class EntranceFoundActivityTest extends ServerDriver {

	/** Logs in, opens Discover → Events and taps the named event. */
	private FragmentBaseHinge openEvent(String mobile, String name) {
		return follow(pickEvent(mobile, name), FragmentBaseHinge.class);
	}

	/** Logs in, opens Discover → Events and taps the named event; returns the events screen. */
	private EntranceFoundActivity pickEvent(String mobile, String name) {
		EntranceFound found = discoverTab(mobile);
		tap(found.findViewById(R.id.entrance_found_activity_view));
		EntranceFoundActivity events = follow(found, EntranceFoundActivity.class);
		ExpandableListView list = (ExpandableListView) events.findViewById(R.id.entrance_found_event_expandable);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (textOf(list.getChildAt(i)).contains(name)) {
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
			}
		}
		return events;
	}

	@Test
	public void anEventShowsItsRankingAgainWhenRecreated() {
		String blue = member("13800000003", "小蓝");
		api("activity/topic_post", "authorid", String.valueOf(Backend.uidOf("13800000003")), "user_token", blue, "fid",
				"201", "message", "西瓜和蝉鸣");
		register("13800000001", "secret12", "阿关");
		ActivityController<FragmentBaseHinge> event = Robolectric.buildActivity(FragmentBaseHinge.class,
				shadowOf(pickEvent("13800000001", "夏日摄影大赛")).getNextStartedActivity()).setup();
		settle();
		tap(event.get().findViewById(R.id.theme_sort_hot));
		tap(recreate(event).findViewById(R.id.theme_sort_hot));
		String board = rows(page(event.get().getWindow().getDecorView(), R.id.viewpager, 2));
		assertTrue(board, board.startsWith("小蓝\n"));
	}

	@Test
	public void browsesAnEventsEntriesAndRankingAndJoinsIt() {
		String red = member("13800000002", "小红");
		String redId = String.valueOf(Backend.uidOf("13800000002"));
		api("activity/topic_post", "authorid", redId, "user_token", red, "fid", "201", "message", "海边的夏天");
		String blue = member("13800000003", "小蓝");
		String blueId = String.valueOf(Backend.uidOf("13800000003"));
		api("activity/topic_post", "authorid", blueId, "user_token", blue, "fid", "201", "message", "西瓜和蝉鸣");
		api("activity/topic_post", "authorid", blueId, "user_token", blue, "fid", "202", "message", "别的活动");
		api("activity/topic_praise", "uid", redId, "user_token", red, "aid", "2");
		register("13800000001", "secret12", "阿关");

		FragmentBaseHinge event = openEvent("13800000001", "夏日摄影大赛");
		View screen = event.getWindow().getDecorView();
		assertEquals("夏日摄影大赛", textOf(event.findViewById(R.id.title_bar_view)).trim());
		ListView latest = page(screen, R.id.viewpager, 1);
		String entries = rows(latest);
		assertTrue(entries, entries.indexOf("西瓜和蝉鸣") >= 0 && entries.indexOf("西瓜和蝉鸣") < entries.indexOf("海边的夏天"));
		assertTrue(entries, !entries.contains("别的活动"));
		latest.performItemClick(latest.getChildAt(0), 0, 0);
		Intent detail = shadowOf(event).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("西瓜和蝉鸣", ((ThemeDetailInfo) detail.getSerializableExtra("item")).getSubject());

		// the ranking: 小蓝's entry has one praise, 小红's none
		tap(event.findViewById(R.id.theme_sort_hot));
		ListView ranking = page(screen, R.id.viewpager, 2);
		String board = rows(ranking);
		assertTrue(board, board.startsWith("小蓝\nLV 1 新手\n1\n1\n--\n小红\n"));
		ranking.performItemClick(ranking.getChildAt(0), 0, 0);
		assertEquals("小蓝", ShadowToast.getTextOfLatestToast());
		IntentFragmentMethod<?> profile = (IntentFragmentMethod<?>) shadowOf(event).getNextStartedActivity()
				.getSerializableExtra("intent");
		assertEquals(ActivityFragmentEnum.user_info, profile.getQueue());
		assertEquals(blueId, profile.getData());

		// joining: the finger opens the release screen for this event
		tap(event.findViewById(R.id.entrance_found_topic_finger));
		Intent release = shadowOf(event).getNextStartedActivity();
		assertEquals(ThemeRelease.class.getName(), release.getComponent().getClassName());
		assertEquals(PostType.activity, release.getSerializableExtra("postType"));
		assertEquals("201", release.getStringExtra("category"));
	}

	@Test
	public void anEventWithoutEntriesShowsEmptyLists() {
		register("13800000001", "secret12", "阿关");
		FragmentBaseHinge event = openEvent("13800000001", "春游记");
		View screen = event.getWindow().getDecorView();
		assertEquals(0, items(page(screen, R.id.viewpager, 0)));
		assertEquals(0, items(page(screen, R.id.viewpager, 2)));
	}

	@Test
	public void pullingUpBelowTheOnlyPageOfEventsSaysItIsTheLast() {
		register("13800000001", "secret12", "阿关");
		EntranceFound found = discoverTab("13800000001");
		tap(found.findViewById(R.id.entrance_found_activity_view));
		EntranceFoundActivity events = follow(found, EntranceFoundActivity.class);
		ExpandableListView list = (ExpandableListView) events.findViewById(R.id.entrance_found_event_expandable);
		list.setSelection(list.getCount() - 1);
		settle();
		View refresh = events.findViewById(R.id.refresh_view);
		long t = SystemClock.uptimeMillis();
		int height = refresh.getHeight();
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, height - 10, 0));
		for (int i = 1; i <= 10; i++) {
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, height - 10 - height * i / 12, 0));
		}
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, height - 10 - height * 10 / 12, 0));
		settle();
		assertEquals(events.getString(R.string.toast_last_page), ShadowToast.getTextOfLatestToast());
	}
}
