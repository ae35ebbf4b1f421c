package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.ForumCommentItem;
import com.obtelor.yaoji.domain.LocalTopic;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.domain.Enum.CatMethod;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.SelectSwitch;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.SmileUtils;

public class PostCommentReplyDetailTest extends PostDriver {

	@Test
	public void commentWithEmojiThenReplyInThePostAndInTheFloorThread() {
		register("13900000001", "小美", "2");
		register("13900000002", "小明", "1");
		login("13900000001", "secret12");
		post("今天的照片", null);
		PostDetailActivity detail = detail(home("13900000002"));

		// a comment with an emoji from the panel
		TextView input = (TextView) detail.findViewById(R.id.post_reply_msg_text);
		detail.findViewById(R.id.post_reply_symol_mark).performClick();
		settle();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.post_more_input_layout).getVisibility());
		ViewPager emoji = (ViewPager) detail.findViewById(R.id.post_more_input_emoji_pager);
		GridView faces = (GridView) emoji.getChildAt(0);
		faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
		input.append("好看");
		assertEquals(SmileUtils.comma_face_01 + "好看", input.getText().toString());
		detail.findViewById(R.id.post_reply_send).performClick();
		settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(SmileUtils.comma_face_01 + "好看", comment(detail, 1, -1));

		// a reply to that floor, and three more from elsewhere: the post shows three, the thread all
		ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.post_comment_view);
		list.getExpandableListAdapter().getGroupView(1, true, null, list).findViewById(R.id.group_comment_view).performClick();
		assertEquals("@小明", input.getHint().toString());
		input.setText("我也觉得");
		detail.findViewById(R.id.post_reply_send).performClick();
		settle();
		assertEquals("回复 “小明”：我也觉得", comment(detail, 1, 0));
		for (int i = 1; i <= 3; i++) {
			NetAccess.replyForumPostComment("1", "1", null, CatMethod.topic_detail, "楼中楼" + i);
		}
		drag(detail.findViewById(R.id.refresh_view), 10, 300);
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(1));
		View last = list.getExpandableListAdapter().getChildView(1, 2, true, null, list);
		TextView more = (TextView) last.findViewById(R.id.more_comment_button);
		assertTrue(more.getText().toString(), more.getText().toString().contains("4"));
		more.performClick();
		PostCommentReplyDetail floor = follow(detail, PostCommentReplyDetail.class);
		ExpandableListView thread = (ExpandableListView) floor.findViewById(R.id.post_comment_view);
		assertEquals(4, thread.getExpandableListAdapter().getChildrenCount(0));

		// a reply from the thread shows in it
		TextView floorInput = (TextView) floor.findViewById(R.id.post_reply_msg_text);
		floorInput.setText("楼里见");
		floor.findViewById(R.id.post_reply_send).performClick();
		settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(5, thread.getExpandableListAdapter().getChildrenCount(0));
		View reply = thread.getExpandableListAdapter().getChildView(0, 4, true, null, thread);
		assertTrue(textOf(reply), textOf(reply).contains("楼里见"));
	}

	@Test
	public void emptyCommentIsRefused() {
		register("13900000001", "小美", "2");
		register("13900000002", "小明", "1");
		login("13900000001", "secret12");
		post("今天的照片", null);
		PostDetailActivity detail = detail(home("13900000002"));
		TextView input = (TextView) detail.findViewById(R.id.post_reply_msg_text);
		// nothing typed: no send button
		assertEquals(View.GONE, detail.findViewById(R.id.post_reply_send).getVisibility());
		// only blanks: the server refuses it and the post has no comment
		input.setText("   ");
		detail.findViewById(R.id.post_reply_send).performClick();
		settle();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.post_comment_view);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
	}

	/** The text of a floor (child -1) or of a reply in it, as the post's list draws it. */
	static String comment(PostDetailActivity detail, int group, int child) {
		ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.post_comment_view);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		if (child < 0) {
			return ((TextView) adapter.getGroupView(group, true, null, list).findViewById(R.id.comment_group_item_comment))
					.getText().toString();
		}
		return ((TextView) adapter.getChildView(group, child, true, null, list).findViewById(R.id.comments_reply_text))
				.getText().toString();
	}

	@Test
	public void aReplyToTheAnonymousAuthorInTheFloorThreadNamesNoOne() {
		register("13900000011", "小美", "2");
		register("13900000012", "小明", "1");
		login("13900000011", "secret12");
		assertTrue(NetAccess.releaseTopicsTopic(new LocalTopic(PostType.topics, "101", "不想露面的话题内容", null, null,
				SelectSwitch.select, "1700000000")).isSuccess());
		ThemeDetailInfo post = (ThemeDetailInfo) NetAccess.getPostInfo(PostType.topics, 1).getData();
		assertTrue(NetAccess.replyTopicPostComment("101", "1", null, null, CatMethod.topic_detail, "楼主自己的评论").isSuccess());
		ForumCommentItem floor = (ForumCommentItem) ((List<?>) NetAccess.getPostComment(PostType.topics, 1, null).getData())
				.get(0);
		login("13900000012", "secret12");
		assertTrue(NetAccess.replyTopicPostComment("101", "1", String.valueOf(floor.getId()), null, CatMethod.topic_detail,
				"回复一下").isSuccess());
		floor.setAnonymousSet(true); // as the post's list marks the anonymous author's floor
		floor.setPostType(PostType.topics);

		PostCommentReplyDetail thread = launch(PostCommentReplyDetail.class,
				new Intent().putExtra("themeInfo", post).putExtra("commentItem", floor));
		ExpandableListView list = (ExpandableListView) thread.findViewById(R.id.post_comment_view);
		View reply = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		String text = ((TextView) reply.findViewById(R.id.comments_reply_text)).getText().toString();
		assertTrue(text, text.contains("回复 “匿名”：回复一下"));
	}
}
