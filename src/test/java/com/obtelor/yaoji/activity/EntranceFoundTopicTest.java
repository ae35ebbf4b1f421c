package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.domain.TopicCat;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;

/** J14: the Discover hub with its new-item marks, the topic banner and lists, following a topic, its posts. */
public class EntranceFoundTopicTest extends ServerDriver {

	@Test
	public void hubMarksNewEventsAndGoods() {
		String red = member("13800000002", "小红");
		api("products/product_add", "uid", String.valueOf(Backend.uidOf("13800000002")), "user_token", red, "subject",
				"手作陶杯", "price", "30", "inventory", "2");
		register("13800000001", "secret12", "阿关");
		EntranceFound found = discoverTab("13800000001");
		assertEquals(View.VISIBLE, found.findViewById(R.id.entrance_found_event_tips_mark).getVisibility());
		assertEquals("活动有更新夏日摄影大赛", textOf(found.findViewById(R.id.entrance_found_event_tips)).trim());
		assertEquals(View.VISIBLE, found.findViewById(R.id.entrance_found_goods_tips_mark).getVisibility());

		tap(found.findViewById(R.id.entrance_found_activity_view));
		assertEquals(EntranceFoundActivity.class.getName(), shadowOf(found).getNextStartedActivity().getComponent().getClassName());
		tap(found.findViewById(R.id.entrance_found_goods_view));
		assertEquals(EntranceFoundGoodsShop.class.getName(), shadowOf(found).getNextStartedActivity().getComponent().getClassName());
		tap(found.findViewById(R.id.entrance_found_task_view));
		assertEquals(UserTaskActivity.class.getName(), shadowOf(found).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, found.findViewById(R.id.entrance_found_event_tips_mark).getVisibility());
		assertEquals(View.GONE, found.findViewById(R.id.entrance_found_goods_tips_mark).getVisibility());
		assertEquals("", textOf(found.findViewById(R.id.entrance_found_event_tips)));
	}

	/** 小红 posts into the 旅行 topic (fid 101); a new user logs in and opens Discover → topics. */
	private FragmentBaseHinge openTopics() {
		String red = member("13800000002", "小红");
		api("topics/topic_post", "authorid", String.valueOf(Backend.uidOf("13800000002")), "user_token", red, "fid", "101",
				"message", "洱海边的日落", "anonymous", "0");
		register("13800000001", "secret12", "阿关");
		EntranceFound found = discoverTab("13800000001");
		tap(found.findViewById(R.id.entrance_found_topic_view));
		return follow(found, FragmentBaseHinge.class);
	}

	@Test
	public void browsesFollowsAndReadsATopic() {
		FragmentBaseHinge topics = openTopics();
		ListView all = page(topics.getWindow().getDecorView(), R.id.mViewPager, 0);
		ListView followed = page(topics.getWindow().getDecorView(), R.id.mViewPager, 1);
		assertEquals("旅行 美食 萌宠", names(all));
		assertEquals("", names(followed)); // no topic followed yet: the list is empty

		// follow 美食 from its row, the banner swiped up out of the way
		View scrollable = topics.findViewById(R.id.entrance_found_topic_fragmentcontainer_scrollablelayout);
		scrollable.scrollTo(0, Integer.MAX_VALUE);
		all.setSelection(1);
		settle();
		View row = all.getChildAt(1 - all.getFirstVisiblePosition());
		assertEquals("美食", textOf(row.findViewById(R.id.entrance_found_dynamic_topics_item_title)).trim());
		tap(row.findViewById(R.id.entrance_found_dynamic_topics_item_concerns));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.entrance_found_dynamic_topics_item_concerns).getVisibility());
		assertEquals("美食", names(followed));

		// the banner's first slide opens the 旅行 topic with its posts
		ViewGroup slides = (ViewGroup) topics.getFragmentManager()
				.findFragmentById(R.id.entrance_found_topic_fragmentcontainer_head).getView();
		ViewPager banner = (ViewPager) slides.getChildAt(0);
		scrollable.scrollTo(0, 0);
		banner.setCurrentItem(1, false);
		settle();
		for (int i = 0; i < banner.getChildCount(); i++) {
			if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
				tap(banner.getChildAt(i));
			}
		}
		FragmentBaseHinge travel = follow(topics, FragmentBaseHinge.class);
		String header = textOf(travel.getWindow().getDecorView());
		assertTrue(header, header.contains("旅行\n") && header.contains("在路上的风景"));
		ListView posts = listShowing(travel, "洱海边的日落");
		posts.performItemClick(posts.getChildAt(0), 0, 0);
		Intent detail = shadowOf(travel).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("洱海边的日落", ((ThemeDetailInfo) detail.getSerializableExtra("item")).getSubject());

		// follow it from the title bar, then post into it
		tap(travel.findViewById(R.id.right_layout));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已关注", textOf(travel.findViewById(R.id.right_name)).trim());
		assertEquals("美食 旅行", names(followed));
		tap(travel.findViewById(R.id.entrance_found_topic_finger));
		Intent release = shadowOf(travel).getNextStartedActivity();
		assertEquals(ThemeRelease.class.getName(), release.getComponent().getClassName());
		assertEquals(PostType.topics, release.getSerializableExtra("postType"));
		assertEquals("101", release.getStringExtra("category"));
	}

	@Test
	public void topicPagesShowTheirListsAgainWhenRecreated() {
		FragmentBaseHinge topics = openTopics();

		// the system re-creates a page from its class name and arguments alone
		Fragment page = topics.getSupportFragmentManager().findFragmentById(R.id.pager_category_fragment_hinge_container)
				.getChildFragmentManager().getFragments().get(0);
		Fragment restored = Fragment.instantiate(topics, page.getClass().getName(), page.getArguments());
		topics.getSupportFragmentManager().beginTransaction().add(R.id.pager_category_fragment_hinge_container, restored)
				.commitNow();
		settle();
		assertEquals("旅行 美食 萌宠", names((ListView) restored.getView().findViewById(R.id.refresh_list)));

		// a topic's own screen, re-created after a rotation
		ListView all = page(topics.getWindow().getDecorView(), R.id.mViewPager, 0);
		all.performItemClick(all.getChildAt(0), 0, 0);
		ActivityController<FragmentBaseHinge> travel = Robolectric.buildActivity(FragmentBaseHinge.class,
				shadowOf(topics).getNextStartedActivity()).setup();
		settle();
		listShowing(recreate(travel), "洱海边的日落");
	}

	/** The topic names a topic list holds, in order. */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof TopicCat) {
				names.append(names.length() > 0 ? " " : "").append(((TopicCat) item).getFname());
			}
		}
		return names.toString();
	}
}
