/*
 * Checks another user's profile as seen by a second user. `poster` registers the profile's owner
 * and posts once through NetAccess. `profileOf` opens the viewer's main frame and starts the
 * profile for the owner's id. Follows and gifts are made beforehand as the viewer. The tests then
 * check the profile text, following, the level gate on chat, the details page, the fans list, and
 * the gift and report links.
 */
package com.obtelor.yaoji.pager_header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obtelor.yaoji.MeTabDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.ChatActivity;
import com.obtelor.yaoji.activity.ConcernedFansActivity;
import com.obtelor.yaoji.activity.GiftArticles;
import com.obtelor.yaoji.activity.MainActivity;
import com.obtelor.yaoji.activity.ReportActivity;
import com.obtelor.yaoji.domain.LocalTopic;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.SelectSwitch;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.CommonTool;

import backend.Backend;

/** J19: another user's profile: posts and details, follow, and the level-gated chat. */
public class UserInfoTest extends MeTabDriver {

	/** Registers a user who posts once through the app's call; returns the uid. */
	private int poster(String mobile, String nickname, String message) {
		// Logs in as the poster; the caller must register or log in the viewer afterwards.
		int uid = register(mobile, "secret12", nickname);
		login(mobile, "secret12");
		if (!NetAccess.releaseForumTopic(new LocalTopic(PostType.forum, message, new String[0], new String[0], null, null,
				SelectSwitch.remove, "0", null)).isSuccess()) {
			throw new AssertionError("could not post");
		}
		return uid;
	}

	private FragmentBaseHinge profileOf(int uid) {
		MainActivity main = main("13800000021");
		// Starts the profile for the given uid from the viewer's current screen; `follow` picks up
		// that start, and `settle` lets the profile load.
		CommonTool.toUserInfoActivity(main.getCurrentActivity(), String.valueOf(uid), 0);
		FragmentBaseHinge profile = follow(main.getCurrentActivity(), FragmentBaseHinge.class);
		settle();
		return profile;
	}

	@Test
	public void profileShowsPostsAndFollowCounts() {
		int other = poster("13800000022", "小美", "今天的晚霞真好看");
		register("13800000021", "secret12", "阿强");
		FragmentBaseHinge profile = profileOf(other);
		String shown = textOf(profile.getWindow().getDecorView());
		assertTrue(shown, shown.contains("小美") && shown.contains("今天的晚霞真好看") && shown.contains("关注"));
		profile.findViewById(R.id.user_info_bottom_concerns).performClick();
		// `choose(1)` picks the second choice that the follow tap offers; the test expects this to
		// follow the user.
		choose(1);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已关注", textOf(profile.findViewById(R.id.user_info_concerns_text)).trim());
		// The viewer is now the profile owner's one fan.
		assertEquals("1", textOf(profile.findViewById(R.id.user_info_fans_count)).trim());
	}

	@Test
	public void chatNeedsALevel() {
		int other = poster("13800000022", "小美", "今天的晚霞真好看");
		register("13800000021", "secret12", "阿强");
		FragmentBaseHinge profile = profileOf(other);
		profile.findViewById(R.id.user_info_bottom_chat).performClick();
		settle();
		Dialog tips = ShadowDialog.getLatestDialog();
		String shown = textOf(tips.findViewById(R.id.dialog_detail));
		// A new viewer below the needed level gets a tip naming level 2 and private chat, and no
		// chat is started.
		assertTrue(shown, shown.contains("2级") && shown.contains("私信聊天"));
	}

	@Test
	public void chatOpensAtTheLevel() {
		int other = poster("13800000022", "小美", "今天的晚霞真好看");
		int me = register("13800000021", "secret12", "阿强");
		// Gives the viewer 100 coins and has them send gift "3" to the poster. The test expects
		// this to reach the chat level.
		Backend.setCoins(me, 100);
		login("13800000021", "secret12");
		assertTrue(NetAccess.sendGifts("3", String.valueOf(other), "1", "").isSuccess());
		FragmentBaseHinge profile = profileOf(other);
		profile.findViewById(R.id.user_info_bottom_chat).performClick();
		settle();
		Intent chat = shadowOf(profile).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is started with the poster's nickname under "name".
		assertEquals("小美", chat.getStringExtra("name"));
	}

	@Test
	public void profileDetailsAndItsLinks() {
		int other = poster("13800000022", "小美", "今天的晚霞真好看");
		register("13800000021", "secret12", "阿强");
		login("13800000021", "secret12");
		// Follows the poster through NetAccess beforehand, so the viewer is listed among the
		// poster's fans.
		assertTrue(NetAccess.addConcerns(String.valueOf(other)).isSuccess());
		FragmentBaseHinge profile = profileOf(other);
		profile.findViewById(R.id.type_cat_details_view).performClick();
		settle();
		// The details page is child 1 of the profile's pager. `populateItems` makes the list build
		// its rows so their text can be read.
		ListView details = (ListView) ((ViewPager) profile.findViewById(R.id.mViewPager)).getChildAt(1).findViewById(R.id.refresh_list);
		shadowOf(details).populateItems();
		String shown = textOf(details);
		assertTrue(shown, shown.contains("LV 1") && shown.contains("岁"));
		profile.findViewById(R.id.user_info_fans_view).performClick();
		ConcernedFansActivity fans = follow(profile, ConcernedFansActivity.class);
		// The fans list is the first page of the fans screen's pager.
		ListView fansList = (ListView) ((ViewPager) fans.findViewById(R.id.my_fans_pager)).getChildAt(0)
				.findViewById(R.id.base_refresh_list_divider1_view);
		shadowOf(fansList).populateItems();
		assertTrue(textOf(fansList).contains("阿强"));
		profile.findViewById(R.id.user_info_bottom_gift_giving).performClick();
		follow(profile, GiftArticles.class);
		profile.findViewById(R.id.right_layout).performClick();
		ReportActivity report = follow(profile, ReportActivity.class);
		// The report screen receives the profile owner's id as a string under "author_id".
		assertEquals(String.valueOf(other), report.getIntent().getStringExtra("author_id"));
	}
}
