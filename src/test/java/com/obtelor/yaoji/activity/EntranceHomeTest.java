package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.net.NetAccess;

public class EntranceHomeTest extends PostDriver {

	@Test
	public void theHomeTabLetsGoOfItsReceiverWhenDestroyed() {
		register("13900000002", "小明", "1");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(login("13900000002", "secret12")).getNextStartedActivity()).setup();
		settle();
		main.get().findViewById(R.id.main_home).performClick();
		settle();
		main.destroy();
		Intent update = new Intent("com.obtelor.yaoji.UPDATE_APP_VERSION");
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(update).size());
	}

	@Test
	public void tabsRefreshAndMoreListThePostsNewestFirst() {
		int author = register("13900000001", "小美", "2");
		register("13900000002", "小明", "1");
		login("13900000001", "secret12");
		for (int i = 1; i <= 11; i++) {
			post("第" + i + "帖", null);
		}
		EntranceHome home = home("13900000002");
		ViewPager pager = (ViewPager) home.findViewById(R.id.mViewPager);

		// 推荐: a page of ten, newest first; pulling up loads the rest
		View page = shown(pager);
		assertEquals("第11帖", cells(page).get(0));
		assertEquals(10, cells(page).size());
		GridView grid = (GridView) page.findViewById(R.id.home_theme_grid);
		grid.setSelection(grid.getCount() - 1);
		settle();
		View refresh = page.findViewById(R.id.refresh_view);
		drag(refresh, refresh.getHeight() - 10, 10);
		assertEquals(11, cells(page).size());
		assertEquals("第1帖", cells(page).get(10));

		// a new post shows on top after pulling down
		post("新来的帖", null);
		grid.setSelection(0);
		settle();
		drag(refresh, 10, refresh.getHeight() - 10);
		assertEquals("新来的帖", cells(page).get(0));
		assertEquals(10, cells(page).size());

		// 浪漫: one card of the other sex's newest post; a pull shows the next, a tap opens it
		tab(home, 1);
		page = shown(pager);
		assertEquals("第11帖", ((TextView) page.findViewById(R.id.home_dynamic_item_name)).getText().toString());
		refresh = page.findViewById(R.id.refresh_view);
		drag(refresh, 10, refresh.getHeight() - 10);
		assertEquals("第10帖", ((TextView) page.findViewById(R.id.home_dynamic_item_name)).getText().toString());
		tap(refresh);
		assertEquals("第10帖", ((ThemeDetailInfo) started(home).getSerializableExtra("item")).getMessage());

		// 最新: the same posts by date; a tap on a card opens its detail
		tab(home, 3);
		page = shown(pager);
		assertEquals("新来的帖", cells(page).get(0));
		grid = (GridView) page.findViewById(R.id.home_theme_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		PostDetailActivity detail = follow(home, PostDetailActivity.class);
		detail.finish();

		// 热门: only the post that was read, with its view count
		tab(home, 2);
		page = shown(pager);
		assertEquals("[新来的帖]", cells(page).toString());
		View cell = ((GridView) page.findViewById(R.id.home_theme_grid)).getChildAt(0);
		assertEquals("1", ((TextView) cell.findViewById(R.id.home_theme_grid_cat_count)).getText().toString());

		// 点赞: only the praised post, with its praise count
		NetAccess.postPraise(PostType.forum, String.valueOf(author), 5);
		tab(home, 4);
		page = shown(pager);
		assertEquals("[第5帖]", cells(page).toString());
		cell = ((GridView) page.findViewById(R.id.home_theme_grid)).getChildAt(0);
		assertEquals("1", ((TextView) cell.findViewById(R.id.home_theme_grid_cat_count)).getText().toString());
	}

	/** Taps a category title of the home screen. */
	private void tab(EntranceHome home, int index) {
		tap(((ViewGroup) home.findViewById(R.id.title_cat_layout)).getChildAt(index));
		// the pager scrolls to the page, frame by frame as drawing would move it
		View pager = home.findViewById(R.id.mViewPager);
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			pager.computeScroll();
		}
	}

	/** The page that the pager shows now. */
	static View shown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	/** The text of each card of a page's grid, as its adapter draws them. */
	static List<String> cells(View page) {
		GridView grid = (GridView) page.findViewById(R.id.home_theme_grid);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			texts.add(((TextView) cell.findViewById(R.id.home_theme_grid_introduction)).getText().toString());
		}
		return texts;
	}
}
