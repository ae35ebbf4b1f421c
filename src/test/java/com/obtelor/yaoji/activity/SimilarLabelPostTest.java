package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.sun.net.httpserver.HttpServer;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.PostLabel;

/** J11: a label on a post opens the posts with that label; the user follows and unfollows it. */
public class SimilarLabelPostTest extends AppDriver {

	@Test
	public void labelShowsItsPostsAndIsFollowedThenUnfollowed() {
		loggedIn("13800000031", "小橙");
		ThemeRelatedTest.post("别人在海边旅行的照片", new PostLabel("1", "旅行", true));
		ThemeRelatedTest.post("别人做的家常菜", new PostLabel("2", "美食", true));
		register("13800000032", "secret12", "小绿");
		MainActivity main = follow(login("13800000032", "secret12"), MainActivity.class);
		ThemeRelatedTest.post("我也去旅行了，山里很凉快", new PostLabel("1", "旅行", true));

		main.getCurrentActivity().findViewById(R.id.entrance_my_posts).performClick();
		ThemeRelatedActivity related = follow(main.getCurrentActivity(), ThemeRelatedActivity.class);
		ListView mine = (ListView) related.findViewById(R.id.baserefresh_listview_divider10_view);
		ViewGroup card = (ViewGroup) mine.getAdapter().getView(0, null, mine);
		ViewGroup labels = (ViewGroup) card.findViewById(R.id.theme_related_release_pager_item_label_layout);
		labels.getChildAt(0).performClick();
		SimilarLabelPostActivity similar = follow(related, SimilarLabelPostActivity.class);

		String page = textOf(similar.getWindow().getDecorView());
		assertTrue(page, page.contains("旅行") && page.contains("关注"));
		ListView posts = (ListView) similar.findViewById(R.id.baserefresh_listview_divider10_view);
		assertEquals(2, posts.getAdapter().getCount());
		String list = textOf(posts);
		assertTrue(list, list.contains("别人在海边旅行的照片") && list.contains("我也去旅行了") && !list.contains("家常菜"));

		similar.findViewById(R.id.right_layout).performClick();
		settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue(textOf(similar.findViewById(R.id.title_bar_view)).contains(similar.getString(R.string.has_concerns)));
		similar.findViewById(R.id.right_layout).performClick();
		settle();
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		assertTrue(textOf(similar.findViewById(R.id.title_bar_view)).contains(similar.getString(R.string.main_concerns)));
	}

	@Test
	public void aFailedFirstPageLoadsItsPostsOnPullUp() throws IOException {
		loggedIn("13800000033", "小橙");
		PostLabel label = new PostLabel("1", "旅行", true);
		ThemeRelatedTest.post("别人在海边旅行的照片", label);
		HttpServer busy = serverBusy();
		SimilarLabelPostActivity similar = launch(SimilarLabelPostActivity.class, new Intent().putExtra("label", label));
		busy.stop(0);
		Backend.start();
		ListView posts = (ListView) similar.findViewById(R.id.baserefresh_listview_divider10_view);
		assertEquals(0, posts.getAdapter().getCount());
		pullUp(similar.findViewById(R.id.refresh_view));
		assertEquals(1, posts.getAdapter().getCount());
	}
}
