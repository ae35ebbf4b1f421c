/*
 * Builds one notification of each kind for 小白 from 小蓝's actions, then opens the Messages tab and
 * follows each row to its list and on to the post, floor thread or profile it links to. Rows are
 * found by the reserved username values on their EntranceMailItem, not by position. NetAccess
 * calls act for whoever logged in last, so the login order in the setup decides who does what. The
 * end checks that reading the rows cleared their badges, while a reply added later marks only the
 * reply row unread.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;

import backend.Backend;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.EntranceMailItem;
import com.obtelor.yaoji.domain.LocalTopic;
import com.obtelor.yaoji.domain.PostFriendsShare;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.SelectSwitch;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.net.NetAccess;

/** J18: the Messages tab's notification rows (reply, @, praise, new fans, gifts), each opening its list and from there the post, thread or user. */
public class NotificationsTest extends ChatDriver {

	/**
	 * at is null for a plain post and a PostFriendsShare when friends are to be mentioned.
	 */
	private static LocalTopic post(String text, PostFriendsShare at) {
		return new LocalTopic(PostType.forum, text, new String[0], new String[0], new ArrayList(), at, SelectSwitch.remove,
				"0", "0");
	}

	/** Clicks the notification row of the reserved sender, checks its name, and starts what it opens. */
	private <T extends Activity> T open(EntranceConversation tab, String from, String name, Class<T> type) {
		ListView rows = (ListView) tab.findViewById(R.id.swipemenu_listview);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (from.equals(((EntranceMailItem) rows.getAdapter().getItem(i)).getUsername())) {
				View row = rows.getAdapter().getView(i, null, rows);
				assertTrue(textOf(row), textOf(row).contains(name));
				// The click at position i runs the tab's item listener, which starts the screen
				// followed next.
				rows.performItemClick(row, i, 0);
				return follow(tab, type);
			}
		}
		throw new AssertionError(from + " not listed");
	}

	/** The post that the activity asked PostDetailActivity to show. */
	private static ThemeDetailInfo postOpened(Activity from) {
		// Reads the next started intent, so each call uses up one start; the post detail must be
		// what the screen started.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), next.getComponent().getClassName());
		return (ThemeDetailInfo) next.getSerializableExtra("item");
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	@Test
	public void notificationRowsOpenRepliesMentionsPraiseFansAndGifts() {
		int bai = register("13800000001", "secret12", "小白");
		int lan = register("13800000002", "secret12", "小蓝");
		login("13800000001", "secret12");
		assertTrue(NetAccess.releaseForumTopic(post("今天去爬山了", null)).isSuccess());
		// Her newest post is read back to get the id used for the reply and the praise.
		int pid = ((ArrayList<ThemeDetailInfo>) NetAccess.getUserTopic(String.valueOf(bai), null, null).getData()).get(0)
				.getId();
		// 小白 follows 小蓝 here, and 小蓝 follows back below, which gives 小白 a new-fan notification.
		assertTrue(NetAccess.addConcerns(String.valueOf(lan)).isSuccess());
		login("13800000002", "secret12");
		assertTrue(NetAccess.replyForumPostComment(String.valueOf(pid), null, null, null, "风景真好").isSuccess());
		assertTrue(NetAccess.postPraise(PostType.forum, String.valueOf(bai), pid).isSuccess());
		assertTrue(NetAccess.addConcerns(String.valueOf(bai)).isSuccess());
		// Posting with friends shared produces the @ notification for 小白.
		assertTrue(NetAccess.releaseForumTopic(post("周末一起去吧", new PostFriendsShare(true))).isSuccess());
		Backend.setCoins(lan, 100);
		// 小蓝 is given coins first, then sends gift 1 to 小白.
		assertTrue(NetAccess.sendGifts("1", String.valueOf(bai), "1", "profile").isSuccess());

		MainActivity main = start("13800000001");
		// Five actions were aimed at 小白 (a reply, a praise, a follow, a mention and a gift), so
		// the badge reads 5 and the tab lists 5 rows.
		assertEquals("5", textOf(main.findViewById(R.id.main_mail_count)).trim());
		EntranceConversation tab = messagesTab(main);
		assertEquals(5, list(tab, R.id.swipemenu_listview).getAdapter().getCount());

		ConversationThemeReply replies = open(tab, "reply", "新评论", ConversationThemeReply.class);
		ListView replyList = list(replies, R.id.refresh_listview_divider10_item);
		assertTrue(textOf(replyList), textOf(replyList).contains("风景真好"));
		// getChildAt(0) is the first laid-out row, so the list must have been laid out by then.
		replyList.performItemClick(replyList.getChildAt(0), 0, 0);
		follow(replies, PostCommentReplyDetail.class);

		ConversationThemeAT mentions = open(tab, "at", "@我的", ConversationThemeAT.class);
		ListView atList = list(mentions, R.id.refresh_listview_divider1_item);
		assertTrue(textOf(atList), textOf(atList).contains("周末一起去吧"));
		atList.performItemClick(atList.getChildAt(0), 0, 0);
		assertEquals("周末一起去吧", postOpened(mentions).getMessage());

		ConversationThemePraise praises = open(tab, "praise", "新点赞", ConversationThemePraise.class);
		ListView praiseList = list(praises, R.id.refresh_listview_divider1_item);
		assertTrue(textOf(praiseList), textOf(praiseList).contains("小蓝"));
		praiseList.performItemClick(praiseList.getChildAt(0), 0, 0);
		assertEquals("今天去爬山了", postOpened(praises).getMessage());

		ConcernedFansActivity fans = open(tab, "friend", "新朋友", ConcernedFansActivity.class);
		// The fans list sits inside the fans pager; tapping a row's avatar opens that user's
		// profile.
		ListView fansList = (ListView) fans.findViewById(R.id.my_fans_pager).findViewById(R.id.base_refresh_list_divider1_view);
		assertTrue(textOf(fansList), textOf(fansList).contains("小蓝"));
		fansList.getChildAt(0).findViewById(R.id.user_relation_item_avatar).performClick();
		follow(fans, FragmentBaseHinge.class);

		UserGiftDetails gifts = open(tab, "gift", "新礼物", UserGiftDetails.class);
		ListView giftList = list(gifts, R.id.refresh_listview_divider1_item);
		assertTrue(textOf(giftList), textOf(giftList).contains("玫瑰") && textOf(giftList).contains("小蓝"));
		giftList.getChildAt(0).findViewById(R.id.gift_details_item_avatar).performClick();
		follow(gifts, FragmentBaseHinge.class);

		// the rows were read: no unread badge is left but that of a new reply
		start("13800000002");
		assertTrue(NetAccess.replyForumPostComment(String.valueOf(pid), null, null, null, "下次带上我").isSuccess());
		// The tab is read fresh after logging in again, so its badges reflect the new reply.
		tab = messagesTab(start("13800000001"));
		ListView rows = list(tab, R.id.swipemenu_listview);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			EntranceMailItem item = (EntranceMailItem) rows.getAdapter().getItem(i);
			View badge = rows.getAdapter().getView(i, null, rows).findViewById(R.id.entrance_mail_list_item_comment_count);
			// Read rows hide the badge with INVISIBLE, not GONE; only the reply row, which has an
			// unread reply, shows it.
			assertEquals(item.getUsername(), "reply".equals(item.getUsername()) ? View.VISIBLE : View.INVISIBLE,
					badge.getVisibility());
		}
	}
}
