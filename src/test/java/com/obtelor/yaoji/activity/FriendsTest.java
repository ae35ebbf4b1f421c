/*
 * Covers the friends screens reached from the Messages tab's plus menu. plusMenu logs in, opens
 * that tab and taps one entry of the popup the plus button shows; search fills the search bar and
 * submits it. One test has two users follow each other through NetAccess and then unfollows from
 * MyFriends. Another finds a user by id. The third installs Contacts as the device's contacts
 * provider, so InviteMobileFriends lists one registered number and one unknown number: it follows
 * the first and invites the second by SMS.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import com.obtelor.yaoji.MeTabDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.net.NetAccess;

/** J23: friends from the Messages tab's "+" menu: MyFriends, AddFriends and InviteMobileFriends. */
public class FriendsTest extends MeTabDriver {

	/** The phone's address book: one registered friend and one number the server doesn't know. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// MatrixCursor takes its columns from the caller's projection, and addRow rejects a
			// row whose length differs. So this works only for a query that asks for exactly two
			// columns, and every query gets the same two rows whatever its uri or selection.
			MatrixCursor cursor = new MatrixCursor(projection);
			// The first row names the user the test registers; the second is a number no test
			// registers, and the invite SMS goes to it.
			cursor.addRow(new Object[] { "小北", "138-0000-0062" });
			cursor.addRow(new Object[] { "王阿姨", "13900000099" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Messages tab → "+" → one of its two entries. */
	private EntranceConversation plusMenu(String mobile, int entry) {
		MainActivity main = main(mobile);
		tap(main.findViewById(R.id.main_conversation));
		EntranceConversation conversation = (EntranceConversation) main.getCurrentActivity();
		tap(conversation.findViewById(R.id.right_layout));
		// The plus menu is a popup window, not a view of the activity, so it is looked for among
		// the views the shadow window manager holds; the last one added is taken as the open menu.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(conversation.getSystemService(Context.WINDOW_SERVICE)))
				.getViews();
		windows.get(windows.size() - 1).findViewById(entry).performClick();
		return conversation;
	}


	private void search(View screen, String text) {
		ViewGroup bar = (ViewGroup) screen.findViewById(R.id.search_bar_view);
		((TextView) bar.getChildAt(0)).setText(text);
		bar.findViewById(R.id.search_to).performClick();
		settle();
	}

	@Test
	public void mutualFriendIsListedAndUnfollowed() {
		int me = register("13800000061", "secret12", "小安");
		int friend = register("13800000062", "secret12", "小北");
		login("13800000062", "secret12");
		// Each follow is made while the follower is logged in, so both directions exist and the
		// pair counts as mutual.
		assertTrue(NetAccess.addConcerns(String.valueOf(me)).isSuccess());
		login("13800000061", "secret12");
		assertTrue(NetAccess.addConcerns(String.valueOf(friend)).isSuccess());
		EntranceConversation conversation = plusMenu("13800000061", R.id.friends_my_friend);
		MyFriends friends = follow(conversation, MyFriends.class);
		ListView list = (ListView) friends.findViewById(R.id.refresh_listview_divider_item);
		assertTrue(rows(list).contains("小北"));
		// The friend is expected in the first row; choose(1) answers the dialog the mutual-concern
		// button opens.
		list.getChildAt(0).findViewById(R.id.contact_person_mutual_concern).performClick();
		choose(1);
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		assertFalse(rows(list).contains("小北"));
	}

	@Test
	public void userIsFoundByIdAndFollowed() {
		register("13800000061", "secret12", "小安");
		int other = register("13800000062", "secret12", "小北");
		EntranceConversation conversation = plusMenu("13800000061", R.id.friends_add_friend);
		AddFriends add = follow(conversation, AddFriends.class);
		// The test expects no user with id 99, so the toast reports that no user was found.
		search(add.getWindow().getDecorView(), "99");
		assertEquals("没有找到该用户", ShadowToast.getTextOfLatestToast());
		search(add.getWindow().getDecorView(), String.valueOf(other));
		assertTrue(textOf(add.findViewById(R.id.friends_item_view)).contains("小北"));
		add.findViewById(R.id.mobile_friend_mobile_concerns).performClick();
		settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneContactsAreFollowedOrInvited() {
		// Registering under the contacts authority routes the app's address-book query to
		// Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		register("13800000061", "secret12", "小安");
		register("13800000062", "secret12", "小北");
		EntranceConversation conversation = plusMenu("13800000061", R.id.friends_add_friend);
		AddFriends add = follow(conversation, AddFriends.class);
		add.findViewById(R.id.add_iphone_friends).performClick();
		InviteMobileFriends invite = follow(add, InviteMobileFriends.class);
		ExpandableListView list = (ExpandableListView) invite.findViewById(R.id.iphone_contact_person_list);
		String shown = rows(list);
		assertTrue(shown, shown.contains("小北") && shown.contains("王阿姨"));
		// findViewById returns the first matching button in the expanded list; the toast shows it
		// is a follow the server accepts.
		list.findViewById(R.id.mobile_friend_mobile_concerns).performClick();
		settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.mobile_friend_mobile_invite).performClick();
		// The invite starts an SMS intent, not a screen of the app. The intent is read from the
		// shadow's queue of started activities and must address the unknown number and carry a
		// non-empty body.
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals("smsto:13900000099", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").length() > 0);
	}
}
