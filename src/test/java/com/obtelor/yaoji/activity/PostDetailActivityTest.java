/*
 * Drives the post detail screen end to end. Users are registered through the app's own calls, one
 * of them posts, and others act through NetAccess while logged in as themselves; the reader then
 * opens the post from the Home tab and taps the header, the menu, the picture strip and the
 * bullet-comment toggle. The header is group 0 of the comment list rather than a fixed view, so
 * after each settled click the test fetches it again through header(). Backend.setCoins and
 * Backend.coins set and read a user's coin balance, so the unlock price can be checked by
 * subtraction. Every NetAccess call acts as whoever logged in last, so each login must come before
 * the calls it is meant to own.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.CatMethod;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.net.NetAccess;

public class PostDetailActivityTest extends PostDriver {

	@Test
	public void readPraiseFollowCollectUnlockAndToggleBarrages() {
		// The author registers first, and both uids are kept for the praise call and the coin
		// balance below.
		int author = register("13900000001", "小美", "2");
		int reader = register("13900000002", "小明", "1");
		// Seven extra users are made only so that they can praise; their mobiles are the prefix
		// with i appended.
		for (int i = 1; i <= 7; i++) {
			register("1390000010" + i, "粉丝" + i, "1");
		}
		login("13900000001", "secret12");
		// The post costs 10 coins and has two photos; the second photo is child 1 of the picture
		// strip in every check below.
		post("锁住的帖", "10", new String[] { PHOTO, PHOTO });
		// The author is still logged in here, so this one comment is posted as the author.
		NetAccess.replyForumPostComment("1", null, null, CatMethod.topic_detail, "沙发");
		// Each fan logs in before praising, so each praise counts for a different user and the
		// header starts at 7.
		for (int i = 1; i <= 7; i++) {
			login("1390000010" + i, "secret12");
			NetAccess.postPraise(PostType.forum, String.valueOf(author), 1);
		}
		// 30 coins, so that unlocking at 10 leaves 20, as checked after the unlock.
		Backend.setCoins(reader, 30);
		// home() logs in as the reader, so every tap from here on acts as the reader.
		PostDetailActivity detail = detail(home("13900000002"));
		View header = header(detail);
		String text = textOf(header);
		assertTrue(text, text.contains("锁住的帖") && text.contains("小美") && text.contains("7人点赞"));
		ViewGroup pictures = (ViewGroup) header.findViewById(R.id.post_detail_picture_view);
		// The second photo shows its lock because the post is priced and the reader has not paid
		// yet.
		assertEquals(View.VISIBLE, pictures.getChildAt(1).findViewById(R.id.post_detail_picture_encryption_locks).getVisibility());

		// praise: eight now, and the list of all who praised
		header.findViewById(R.id.topic_praise_button).performClick();
		// settle() lets the praise call answer before the toast is read.
		settle();
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		// getGroupView builds a fresh view each time, so the old reference would still read 7.
		header = header(detail);
		assertTrue(textOf(header), textOf(header).contains("8人点赞"));
		((View) header.findViewById(R.id.praise_more).getParent()).performClick();
		ThemePraiseListActivity praises = follow(detail, ThemePraiseListActivity.class);
		// 8 praisers: the seven fans plus the reader who just praised.
		assertEquals(8, ((ListView) praises.findViewById(R.id.list_container)).getAdapter().getCount());
		assertTrue(textOf(praises.findViewById(R.id.list_container)).contains("小明"));

		// follow the author: the button gives way to chat
		header.findViewById(R.id.topic_concerns).performClick();
		settle();
		header = header(detail);
		// After the follow, the follow button is hidden and the chat button takes its place.
		assertEquals(View.GONE, header.findViewById(R.id.topic_concerns).getVisibility());
		assertEquals(View.VISIBLE, header.findViewById(R.id.topic_to_chat).getVisibility());

		// collect from the menu
		detail.findViewById(R.id.right_layout).performClick();
		// right_layout opens a button-list dialog; dialog() returns it as the latest one shown.
		ListView menu = (ListView) dialog().findViewById(R.id.dialog_button_list);
		// The item is looked up by its label, so a change in the menu's order does not break the
		// test.
		int collect = position(menu, "收藏");
		// performItemClick needs a row view, so the adapter draws one for that position.
		menu.performItemClick(menu.getAdapter().getView(collect, null, menu), collect, 0);
		settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		// unlock for ten coins; the photos then open in the slide viewer
		pictures = (ViewGroup) header.findViewById(R.id.post_detail_picture_view);
		// Tapping a locked photo asks for confirmation first; yes() confirms it and waits for the
		// unlock call.
		pictures.getChildAt(1).performClick();
		yes();
		assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
		// 30 - 10 = 20 coins left on the backend.
		assertEquals(20, Backend.coins(reader));
		pictures = (ViewGroup) header(detail).findViewById(R.id.post_detail_picture_view);
		// The header is drawn again after the unlock, and the lock icon on the second photo is now
		// gone.
		assertEquals(View.GONE, pictures.getChildAt(1).findViewById(R.id.post_detail_picture_encryption_locks).getVisibility());
		pictures.getChildAt(1).performClick();
		PictureSlideActivity slide = follow(detail, PictureSlideActivity.class);
		ViewPager gallery = (ViewPager) slide.findViewById(R.id.picture_gallery_pager);
		// The viewer holds both photos and opens on the one tapped, index 1.
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(1, gallery.getCurrentItem());

		// bullet comments: on, off, on
		View barrages = detail.findViewById(R.id.barrage_view);
		// No settle() between clicks: each click on barrage_show flips the visibility at once.
		assertEquals(View.VISIBLE, barrages.getVisibility());
		detail.findViewById(R.id.barrage_show).performClick();
		assertEquals(View.GONE, barrages.getVisibility());
		detail.findViewById(R.id.barrage_show).performClick();
		assertEquals(View.VISIBLE, barrages.getVisibility());
	}

	@Test
	public void unlockWithTooFewCoinsOffersRecharge() {
		register("13900000001", "小美", "2");
		int reader = register("13900000002", "小明", "1");
		login("13900000001", "secret12");
		post("锁住的帖", "10", new String[] { PHOTO, PHOTO });
		// On the author's own post the follow button is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, header(detail(home("13900000001"))).findViewById(R.id.topic_concerns).getVisibility());
		// 5 coins is less than the post's price of 10.
		Backend.setCoins(reader, 5);
		PostDetailActivity detail = detail(home("13900000002"));
		((ViewGroup) header(detail).findViewById(R.id.post_detail_picture_view)).getChildAt(1).performClick();
		// The first yes confirms the unlock, which fails, so the balance below is still 5.
		yes();
		assertEquals(5, Backend.coins(reader));
		// The failed unlock opens a second dialog saying there are not enough coins.
		assertTrue(textOf(dialog().getWindow().getDecorView()), textOf(dialog().getWindow().getDecorView()).contains("金币不足"));
		// Its yes opens Recharge; follow() fails the test if any other screen starts.
		yes();
		follow(detail, Recharge.class);
	}

	@Test
	public void refreshFromTheMenuShowsEachCommentOnce() {
		register("13900000001", "小美", "2");
		register("13900000002", "小明", "1");
		login("13900000001", "secret12");
		// A post with one photo and no price.
		post("今天的照片", null);
		NetAccess.replyForumPostComment("1", null, null, CatMethod.topic_detail, "沙发");
		PostDetailActivity detail = detail(home("13900000002"));
		ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.post_comment_view);
		// Two groups: the post header plus the one comment.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		detail.findViewById(R.id.right_layout).performClick();
		ListView menu = (ListView) dialog().findViewById(R.id.dialog_button_list);
		int refresh = position(menu, "刷新帖子");
		menu.performItemClick(menu.getAdapter().getView(refresh, null, menu), refresh, 0);
		settle();
		// The count is still 2 after the refresh, so the refresh replaces the comments instead of
		// adding them again.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
	}

	/** The post header as the list draws it now. */
	static View header(PostDetailActivity detail) {
		ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.post_comment_view);
		// A null convertView makes the adapter build a new header from its current data.
		return list.getExpandableListAdapter().getGroupView(0, true, null, list);
	}

	/**
	 * Returns the index of the first row whose drawn text contains the label, or throws
	 * AssertionError naming the label, so a missing menu item fails with a clear message.
	 */
	static int position(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (textOf(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no " + text);
	}
}
