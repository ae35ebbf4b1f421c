package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.EventsItem;
import com.obtelor.yaoji.domain.ForumCommentItem;
import com.obtelor.yaoji.domain.HomeForumItemInfo;
import com.obtelor.yaoji.domain.LocalTopic;
import com.obtelor.yaoji.domain.PostFriendsShare;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.domain.SoldPersonalWorksItem;
import com.obtelor.yaoji.domain.Enum.CatMethod;
import com.obtelor.yaoji.domain.Enum.EncryptionStatus;
import com.obtelor.yaoji.domain.Enum.ForumSequence;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.SelectSwitch;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;

/**
 * J42/J43: the old-version screens, which nothing in the app starts, open with the extras that their code reads
 * and show what the stand-in server holds.
 */
public class LegacyScreensTest extends AppDriver {

	@Test
	public void oldPostScreensShowThePostItsCommentsAndTheNewReplies() {
		int author = loggedIn("13800000061", "小蓝");
		ThemeRelatedTest.post("旧版帖子内容在此", new PostLabel("1", "旅行", true));
		int commenter = loggedIn("13800000062", "小绿");
		assertTrue(NetAccess.uploadForumComment("1", "旧版评论一条").isSuccess());
		ForumCommentItem comment = (ForumCommentItem) first(NetAccess.getForumComment(1, new ArrayList<BasicNameValuePair>()));
		assertTrue(NetAccess.updateCommentReply("1", String.valueOf(comment.getId()), null, CatMethod.topic_detail, "楼中回复")
				.isSuccess());

		// the old home category list hands its item to the old post detail
		HomeForumItemInfo listed = (HomeForumItemInfo) first(NetAccess.getHomeCatForumList(ForumSequence.FIRST,
				new ArrayList<BasicNameValuePair>(), 1, null));
		String topic = shown(launch(TopicDetails.class, extra("item", listed)));
		assertTrue(topic, topic.contains("旧版帖子内容在此") && topic.contains("旧版评论一条") && topic.contains("楼中回复"));
		Intent floor = extra("commentItem", comment).putExtra("topicUserID", String.valueOf(author));
		String replies = shown(launch(CommentsReplyDetail.class, floor));
		assertTrue(replies, replies.contains("旧版评论一条") && replies.contains("楼中回复"));

		// the commenter's old profile lists: the comments tab
		PostsAndComments hers = launch(PostsAndComments.class, new Intent().putExtra("author_id", String.valueOf(commenter)));
		((ViewGroup) hers.findViewById(R.id.posts_and_comments_view)).getChildAt(1).performClick();
		settle();
		String commented = shown(hers);
		assertTrue(commented, commented.contains("[原帖]旧版帖子内容在此") && commented.contains("旧版评论一条"));

		// the author's old "comments on me" list, and from it the post
		login("13800000061", "secret12");
		PostNewComment news = launch(PostNewComment.class, new Intent());
		String newReplies = shown(news);
		assertTrue(newReplies, newReplies.contains("小绿") && newReplies.contains("旧版评论一条"));
		AbsListView list = list(news.getWindow().getDecorView()); // row 0: the pull-to-refresh header
		list.getAdapter().getView(1, null, list).findViewById(R.id.topic_info_view).performClick();
		assertTrue(shown(follow(news, TopicDetails.class)).contains("旧版帖子内容在此"));
	}

	@Test
	public void oldEventScreensShowTheEntriesOfAnEvent() {
		loggedIn("13800000063", "小蓝");
		EventsItem event = (EventsItem) first(NetAccess.getEvents());
		assertTrue(NetAccess.releaseActivityTopic(new LocalTopic(PostType.activity, event.getFid(), "活动投稿内容",
				new String[0], new String[0], new ArrayList<PostLabel>(), new PostFriendsShare(), SelectSwitch.remove,
				"1700000100")).isSuccess());

		String entries = shown(launch(EventsContents.class, extra("item", event)));
		assertTrue(entries, entries.contains(event.getFname()) && entries.contains("活动投稿内容"));
	}

	@Test
	public void oldEventScreenEndsItsSpinnerWhenPulledUpAtTheLastPage() {
		loggedIn("13800000060", "小红");
		EventsItem event = (EventsItem) first(NetAccess.getEvents());
		EventsContents contents = launch(EventsContents.class, extra("item", event));
		View scroll = contents.findViewById(R.id.event_scroll_layout);
		// the first drag stops the scroll back to the top that the first page started
		pullUp(scroll);
		pullUp(scroll);
		assertEquals(contents.getString(R.string.toast_last_page), ShadowToast.getTextOfLatestToast());
		String screen = textOf(contents.getWindow().getDecorView());
		assertTrue(screen, !screen.contains(contents.getString(R.string.zh_loading)));
	}

	@Test
	public void oldEventPostingStoresTheEnteredPostForUpload() {
		loggedIn("13800000169", "小蓝");
		EventsItem event = (EventsItem) first(NetAccess.getEvents());
		Posting posting = launch(Posting.class, extra("item", event));
		((EditText) posting.findViewById(R.id.posting_title)).setText("活动标题");
		((EditText) posting.findViewById(R.id.posting_contents)).setText("活动投稿内容一共十几个字");
		posting.findViewById(R.id.top_right_view).performClick();

		LocalTopic stored = (LocalTopic) Application.getSpDomain("ing_upload_activity_topic");
		assertEquals("活动投稿内容一共十几个字", stored.getContent());
		assertEquals(event.getCat_id(), stored.getCategory_id());
	}

	@Test
	public void oldShowResendStoresTheEditedTitle() {
		loggedIn("13800000170", "小蓝");
		Application.setSpDomain("ing_upload_show_topic", new LocalTopic("1", "旧的标题", "秀的内容一共有十几个字",
				new String[] { "a.jpg", "b.jpg", "c.jpg" }, EncryptionStatus.encryption_no, "0"));
		UploadShow show = launch(UploadShow.class, new Intent().putExtra("resend", true));
		((EditText) show.findViewById(R.id.upload_show_title)).setText("新的标题");
		show.findViewById(R.id.top_right_view).performClick();

		assertEquals("新的标题", ((LocalTopic) Application.getSpDomain("ing_upload_show_topic")).getTitle());
	}

	@Test
	public void oldProfileScreensShowFansAndGifts() {
		int her = loggedIn("13800000064", "小蓝");
		int him = loggedIn("13800000065", "小绿");
		assertTrue(NetAccess.addConcerns(String.valueOf(her)).isSuccess());
		Backend.setCoins(him, 50);
		assertTrue(NetAccess.sendGifts("1", String.valueOf(her), "2", "1").isSuccess());
		login("13800000064", "secret12");

		String profile = shown(launch(UserDetail.class, new Intent().putExtra("authorId", String.valueOf(him))));
		assertTrue(profile, profile.contains("小绿"));
		String fans = shown(launch(FansAndConcerns.class, new Intent().putExtra("author_id", String.valueOf(her))));
		assertTrue(fans, fans.contains("小绿"));
		String gifts = shown(launch(YouGifts.class, new Intent().putExtra("author_id", String.valueOf(her))));
		assertTrue(gifts, gifts.contains("小绿") && gifts.contains("玫瑰 x 2"));
	}

	@Test
	public void oldEventScreenKeepsItsTabWhileATabLoads() throws InterruptedException {
		loggedIn("13800000059", "小紫");
		EventsItem event = (EventsItem) first(NetAccess.getEvents());
		for (String entry : new String[] { "先投的稿", "后投的稿" }) {
			assertTrue(NetAccess.releaseActivityTopic(new LocalTopic(PostType.activity, event.getFid(), entry, new String[0],
					new String[0], new ArrayList<PostLabel>(), new PostFriendsShare(), SelectSwitch.remove, "1700000100"))
					.isSuccess());
		}
		assertTrue(NetAccess.postPraise(PostType.activity, String.valueOf(Backend.uidOf("13800000059")), 1).isSuccess());
		EventsContents contents = launch(EventsContents.class, extra("item", event));
		ViewGroup tabs = (ViewGroup) contents.findViewById(R.id.events_contents_cat_title);

		// 热门帖子 is tapped and its request sent; 最新发布 is tapped before it answers
		tabs.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(200);
		tabs.getChildAt(1).performClick();
		settle();
		assertEquals(contents.getResources().getColor(R.color.purple), ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
		String entries = shown(contents);
		assertTrue(entries, entries.indexOf("先投的稿") < entries.indexOf("后投的稿"));
	}

	@Test
	public void oldGiftsListLoadsAFailedPageAgain() throws IOException {
		int her = loggedIn("13800000064", "小蓝");
		int him = loggedIn("13800000065", "小绿");
		Backend.setCoins(him, 50);
		for (int i = 0; i < 11; i++) {
			assertTrue(NetAccess.sendGifts("1", String.valueOf(her), "1", "1").isSuccess());
		}
		YouGifts gifts = launch(YouGifts.class, new Intent().putExtra("author_id", String.valueOf(her)));
		ListView list = (ListView) gifts.findViewById(R.id.you_gifts_list);
		assertAFailedPageLoadsAgain(list, gifts.findViewById(R.id.you_gifts_pull_fresh));
	}

	@Test
	public void aVisitorTappedOnAProfileShowsNoMoodOfTheProfileBefore() {
		int her = loggedIn("13800000068", "小紫");
		assertTrue(NetAccess.updateAccountInfo(null, null, null, "今天很开心", null, "", null, null).isSuccess());
		loggedIn("13800000069", "小橙");
		assertTrue(NetAccess.personalHomeDetail(String.valueOf(her)).isSuccess());
		login("13800000068", "secret12");

		UserDetail profile = launch(UserDetail.class, new Intent().putExtra("authorId", String.valueOf(her)));
		assertEquals("今天很开心", textOf(profile.findViewById(R.id.user_detail_info_detail)).trim());
		AbsListView visitors = (AbsListView) profile.findViewById(R.id.user_detail_visitors);
		visitors.performItemClick(visitors.getAdapter().getView(0, null, visitors), 0, 0);
		settle();
		assertEquals("小橙", textOf(profile.findViewById(R.id.user_detail_name)).trim());
		assertEquals("", textOf(profile.findViewById(R.id.user_detail_info_detail)));
	}

	@Test
	public void oldWorksTradeBuysAWorkAndShowsTheOrderToTheSeller() {
		int seller = loggedIn("13800000066", "卖家");
		assertTrue(NetAccess.editingPersonalWorks("picture", new String[0], "手工陶杯", "亲手做的杯子", "3", "20", "顺丰")
				.isSuccess());
		int buyer = loggedIn("13800000067", "买家");
		Backend.setCoins(buyer, 100);
		assertTrue(NetAccess.editingConsigneeInfo("买家", "北京路1号", "13800000067", "100000").isSuccess());

		// the seller's works, one opened, bought on the order screen
		PersonalWorks works = launch(PersonalWorks.class, new Intent().putExtra("author_id", String.valueOf(seller)));
		AbsListView list = list(works.getWindow().getDecorView());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		PersonalWorksDetail detail = follow(works, PersonalWorksDetail.class);
		assertTrue(shown(detail).contains("亲手做的杯子"));
		detail.findViewById(R.id.collect_works).performClick();
		settle();
		OrderInfo order = follow(detail, OrderInfo.class);
		assertTrue(shown(order).contains("北京路1号"));
		order.findViewById(R.id.order_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
		settle();
		assertEquals(80, Backend.coins(buyer));

		login("13800000066", "secret12");
		SoldPersonalWorksItem sold = (SoldPersonalWorksItem) first(NetAccess.getSoldPersonalWorksList());
		String seen = shown(launch(OrderInfoSeller.class, extra("item", sold)));
		assertTrue(seen, seen.contains("手工陶杯") && seen.contains("买家") && seen.contains("北京路1号"));
	}

	private static Object first(Result result) {
		assertTrue(result.getMsg(), result.isDataSuccess());
		return ((List<?>) result.getData()).get(0);
	}

	private static Intent extra(String name, java.io.Serializable value) {
		return new Intent().putExtra(name, value);
	}

	/** The screen's texts and the rows of its lists. */
	private static String shown(Activity activity) {
		View root = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder(textOf(root));
		rows(root, text);
		return text.toString();
	}

	private static void rows(View view, StringBuilder text) {
		if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
			AbsListView list = (AbsListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (row != null) {
					text.append(textOf(row));
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				rows(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	private static AbsListView list(View view) {
		if (view instanceof AbsListView) {
			return (AbsListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AbsListView found = list(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
