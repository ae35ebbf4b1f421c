/*
 * Tests the Messages tab and one-to-one chat with several registered users. Each send from
 * ChatDriver logs in as the sender, so the other users' messages exist before the receiver starts.
 * The tests cover the conversation list's order, unread badges and swipe-to-delete, and sending
 * text with emoji, a gift and a burn-after-reading photo. They also check chats refused through
 * blacklist or anti-harassment, voice playback, the background picker and a received location
 * message. MediaScanner and findGrid are small helpers for the camera path and the emoji dialog.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import me.mivador.core.android.ActivityGlobal;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.VoicePlayClickListener;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.JabberUtil;

/** J17: the Messages tab's conversations, and one-to-one chat. */
public class ConversationTest extends ChatDriver {

	@Test
	public void conversationsByLastTimeWithUnreadBadgesAndSwipeToDelete() {
		int bai = register("13800000001", "secret12", "小白");
		register("13800000002", "secret12", "小蓝");
		register("13800000003", "secret12", "小绿");
		send("13800000002", bai, "小白", "你好");
		send("13800000003", bai, "小白", "在吗");
		send("13800000002", bai, "小白", "晚上见");
		MainActivity main = start("13800000001");
		// Three messages arrive from two users, so the main frame's mail badge shows the total of
		// 3.
		assertEquals("3", ((TextView) main.findViewById(R.id.main_mail_count)).getText().toString());

		EntranceConversation tab = messagesTab(main);
		ListView list = (ListView) tab.findViewById(R.id.swipemenu_listview);
		assertEquals(2, list.getAdapter().getCount());
		String first = textOf(list.getChildAt(0));
		// Conversations are ordered by their last message. 小蓝 sent last ("晚上见"), so that row comes
		// first with 2 unread; 小绿's row shows 1.
		assertTrue(first, first.contains("小蓝") && first.contains("晚上见") && first.contains("2"));
		String second = textOf(list.getChildAt(1));
		assertTrue(second, second.contains("小绿") && second.contains("在吗") && second.contains("1"));

		// swipe the second row left and tap 删除
		ViewGroup row = (ViewGroup) list.getChildAt(1);
		// The touch rides along the row's vertical middle.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		// Ten moves of 20 px each drag from x=300 to x=100 within 100 ms. The up event ends the
		// 200 px left swipe that opens the row's menu.
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 20, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y, 0));
		settle();
		// After the swipe, the row's second child is the menu, and its second item is 删除.
		ViewGroup menu = (ViewGroup) row.getChildAt(1);
		assertEquals("删除", textOf(menu.getChildAt(1)).trim());
		tap(menu.getChildAt(1));
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(textOf(list.getChildAt(0)).contains("小蓝"));

		// the "+" menu leads to the friends list
		tap(tab.findViewById(R.id.right_layout));
		// The "+" menu is a popup window, looked up through the application's shadow.
		PopupWindow plus = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(plus.isShowing());
		tap(plus.getContentView().findViewById(R.id.friends_my_friend));
		assertTrue(!plus.isShowing());
		assertEquals(MyFriends.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chatShowsFlaggedWordsAndSendsTextEmojiGiftAndBurnPhoto() throws Exception {
		int me = register("13800000001", "secret12", "小白");
		int lan = register("13800000002", "secret12", "小蓝");
		send("13800000002", me, "小白", "你好", "可以转账给我吗");
		MainActivity main = start("13800000001");
		EntranceConversation tab = messagesTab(main);
		ListView rows = (ListView) tab.findViewById(R.id.swipemenu_listview);
		// 小蓝's two texts give 小白's row an unread count of 2.
		assertEquals("2", textOf(rows.getChildAt(0).findViewById(R.id.entrance_mail_list_item_comment_count)).trim());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// The controller is kept so the chat can be paused and resumed below, which makes it show
		// messages sent from other screens.
		ActivityController<ChatActivity> controller = followController(tab, ChatActivity.class);
		ChatActivity chat = controller.get();
		ListView list = chat.getListView();
		assertTrue(textOf(list).contains("你好"));

		// a received message with a sensitive word is flagged
		assertTrue(textOf(list), textOf(list).contains("涉及转账的内容请谨慎，谨防诈骗"));

		// text with an emoji
		((EditText) chat.findViewById(R.id.chat_input_box)).setText("晚上见");
		tap(chat.findViewById(R.id.button_face));
		Dialog emoji = ShadowDialog.getLatestDialog();
		// The emoji picker is a dialog; findGrid searches its views for the first grid that has
		// items.
		GridView faces = findGrid(emoji.getWindow().getDecorView());
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		String typed = ((EditText) chat.findViewById(R.id.chat_input_box)).getText().toString();
		// The first face adds a bracketed code after the typed text.
		assertTrue(typed, typed.startsWith("晚上见[") && typed.endsWith("]"));
		tap(chat.findViewById(R.id.btn_send));
		// The conversation is keyed by 小蓝's IM username, and its last message must be the one just
		// sent.
		EMMessage sent = EMChatManager.getInstance().getConversation(JabberUtil.toUsername(String.valueOf(lan)))
				.getLastMessage();
		assertEquals(typed, ((TextMessageBody) sent.getBody()).getMessage());
		assertEquals(EMMessage.Status.SUCCESS, sent.status);
		assertTrue(textOf(list), textOf(list).contains("晚上见"));

		// a gift
		Backend.setCoins(me, 100);
		tap(chat.findViewById(R.id.button_add));
		tap(chat.findViewById(R.id.gift_send_view));
		GiftArticles gifts = follow(chat, GiftArticles.class);
		GridView grid = (GridView) gifts.findViewById(R.id.home_theme_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		settle();
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gift_item_button));
		assertTrue(gifts.isFinishing());
		// GiftArticles sent the gift, so pausing and resuming the chat makes it list the new
		// message.
		controller.pause().resume();
		settle();
		assertTrue(textOf(list), textOf(list).contains("玫瑰x1"));
		assertEquals(99, Backend.coins(me));

		// a burn-after-reading photo taken with the camera
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		tap(chat.findViewById(R.id.photo_send_view));
		ListView buttons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_list);
		// Row 0 of the dialog's buttons is the camera; the next line checks for an
		// ACTION_IMAGE_CAPTURE request.
		buttons.performItemClick(buttons.getChildAt(0), 0, 0);
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// Writes a 64×48 PNG to the output path, as a camera app would. The result then carries
		// null data, because the picture is at that path.
		FileOutputStream out = new FileOutputStream(output.getPath());
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		ChatPhotoSendActivity photo = follow(chat, ChatPhotoSendActivity.class);
		// The burn-after-reading choice is selected by default.
		assertTrue(photo.findViewById(R.id.browse_destruction).isSelected());
		tap(photo.findViewById(R.id.send_photo));
		assertTrue(photo.isFinishing());
		controller.pause().resume();
		settle();
		sent = EMChatManager.getInstance().getConversation(JabberUtil.toUsername(String.valueOf(lan))).getLastMessage();
		// The photo goes out with both image attributes set to true.
		assertTrue(sent.getBooleanAttribute("is_image_message", false));
		assertTrue(sent.getBooleanAttribute("is_image_message_burn", false));
		assertEquals(EMMessage.Status.SUCCESS, sent.status);
		View last = list.getChildAt(list.getChildCount() - 1);
		assertEquals(View.VISIBLE, last.findViewById(R.id.talk_photo).getVisibility());

		// 小蓝 logs in: the row with three unread, and the text, the gift and the burn-after-reading photo, seen once
		main = start("13800000002");
		tab = messagesTab(main);
		rows = (ListView) tab.findViewById(R.id.swipemenu_listview);
		assertTrue(textOf(rows.getChildAt(0)), textOf(rows.getChildAt(0)).contains("小白"));
		// 小蓝 sees 3 unread messages from 小白: the text, the gift and the photo.
		assertEquals("3", textOf(rows.getChildAt(0).findViewById(R.id.entrance_mail_list_item_comment_count)).trim());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		controller = followController(tab, ChatActivity.class);
		chat = controller.get();
		list = chat.getListView();
		list.setSelection(list.getAdapter().getCount() - 1); // scrolls down to the latest
		settle();
		// Index 2 follows 小蓝's two texts, so it is 小白's emoji message. Only its first three
		// characters, 晚上见, are compared, since the bracketed emoji code need not appear as text.
		String text = textOf(list.getAdapter().getView(2, null, list));
		assertTrue(text, text.contains(typed.substring(0, 3)));
		assertTrue(textOf(list), textOf(list).contains("玫瑰x1"));
		last = list.getChildAt(list.getChildCount() - 1);
		tap(last.findViewById(R.id.talk_photo));
		ShowBigImage big = follow(chat, ShowBigImage.class);
		assertTrue(!big.isFinishing());
		// Opening the big image counts as the one viewing. After the chat reloads, the photo is
		// hidden and the burnt notice shows.
		controller.pause().resume();
		settle();
		last = list.getChildAt(list.getChildCount() - 1);
		assertEquals(View.GONE, last.findViewById(R.id.talk_photo).getVisibility());
		assertTrue(textOf(last), textOf(last).contains("该图片已焚毁"));
	}

	@Test
	public void chatRefusedWhenTheOtherBlacklistedMe() {
		int bai = register("13800000001", "secret12", "小白");
		int lan = register("13800000002", "secret12", "小蓝");
		send("13800000002", bai, "小白", "你好");
		// 小蓝 is still logged in from send, so this is 小蓝 putting 小白 on the blacklist.
		assertTrue(NetAccess.addBlacklist(String.valueOf(bai)).isSuccess());
		MainActivity main = start("13800000001");
		EntranceConversation tab = messagesTab(main);
		ListView rows = (ListView) tab.findViewById(R.id.swipemenu_listview);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ChatActivity chat = follow(tab, ChatActivity.class);
		TextView tips = (TextView) chat.findViewById(R.id.msg_tips);
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals("对方已将你加入黑名单，无法发送消息", tips.getText().toString());

		((EditText) chat.findViewById(R.id.chat_input_box)).setText("在吗");
		tap(chat.findViewById(R.id.btn_send));
		assertEquals("对方已将你加入黑名单，无法发送消息", ShadowToast.getTextOfLatestToast());
		// The refused "在吗" is not added: the conversation holds only 小蓝's 你好.
		assertEquals(1, EMChatManager.getInstance().getConversation(JabberUtil.toUsername(String.valueOf(lan))).getMsgCount());
	}

	@Test
	public void chatRefusedByTheOthersAntiHarassment() {
		int bai = register("13800000001", "secret12", "小白");
		register("13800000002", "secret12", "小蓝");
		send("13800000002", bai, "小白", "你好");
		AccountInfo filter = new AccountInfo();
		// Still logged in as 小蓝; setting infest_filter to "1" turns on 小蓝's anti-harassment.
		filter.setInfest_filter("1");
		assertTrue(NetAccess.updateAccountInfo(filter).isSuccess());
		MainActivity main = start("13800000001");
		EntranceConversation tab = messagesTab(main);
		ListView rows = (ListView) tab.findViewById(R.id.swipemenu_listview);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ChatActivity chat = follow(tab, ChatActivity.class);
		assertEquals("对方开启了防骚扰，暂时无法发送消息", ((TextView) chat.findViewById(R.id.msg_tips)).getText().toString());
	}

	@Test
	public void chatPlaysAVoiceMessageAndTakesANewBackground() throws Exception {
		int lan = register("13800000002", "secret12", "小蓝");
		MainActivity main = start("13800000001", "小白");
		File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
		// An empty file is enough, because ShadowMediaPlayer is given the media's details for this
		// path: a duration of 3000 ms and no preparation delay.
		new FileOutputStream(voice).close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
		message.setFrom(JabberUtil.toUsername(String.valueOf(lan)));
		// The body's length of 3 is shown on the row as 3".
		message.addBody(new VoiceMessageBody(voice.getPath(), null, 3));
		message.setAttribute("from_user_name", "小蓝");
		assertTrue(EMChatManager.getInstance().receiveMessage(message));
		settle();
		EntranceConversation tab = messagesTab(main);
		ListView rows = (ListView) tab.findViewById(R.id.swipemenu_listview);
		assertTrue(textOf(rows.getChildAt(0)).contains("语音"));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ChatActivity chat = follow(tab, ChatActivity.class);

		// the voice message plays, and its unheard mark goes
		View row = chat.getListView().getChildAt(0);
		assertTrue(textOf(row), textOf(row).contains("3\""));
		assertEquals(View.VISIBLE, row.findViewById(R.id.talk_unread_voice).getVisibility());
		// On a voice row, talk_photo is the play control. A first tap starts playback and clears
		// the unheard mark, and a second tap stops it.
		tap(row.findViewById(R.id.talk_photo));
		assertTrue(VoicePlayClickListener.isPlaying);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.talk_unread_voice).getVisibility());
		assertTrue(message.isListened());
		tap(row.findViewById(R.id.talk_photo));
		assertTrue(!VoicePlayClickListener.isPlaying);

		// a new chat background
		tap(chat.findViewById(R.id.button_add));
		tap(chat.findViewById(R.id.background_select_view));
		ChatBackgroundSelect select = follow(chat, ChatBackgroundSelect.class);
		GridView grid = (GridView) select.findViewById(R.id.chat_bg_grid);
		assertEquals(3, grid.getAdapter().getCount()); // the default and two from the server
		View blue = grid.getAdapter().getView(2, null, grid);
		assertTrue(textOf(blue), textOf(blue).contains("淡蓝"));
		// Position 2 is the second background from the server, 淡蓝. Choosing it saves its server
		// address under "chat_background".
		grid.performItemClick(blue, 2, 0);
		tap(select.findViewById(R.id.right_layout));
		assertTrue(select.isFinishing());
		assertEquals(Backend.HOST + "img/chat_bg_2.png", ActivityGlobal.getSpString("chat_background", null));
		// the picture comes from the server in the background: give a loaded machine a few more rounds
		ImageView background = (ImageView) chat.findViewById(R.id.chat_background);
		// Settles up to ten more times, stopping as soon as the background has a picture.
		for (int i = 0; i < 10 && background.getDrawable() == null; i++) {
			settle();
		}
		assertTrue(background.getDrawable() != null);
	}

	@Test
	public void chatOpensWithAReceivedLocationMessage() {
		int lan = register("13800000002", "secret12", "小蓝");
		start("13800000001", "小白");
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.LOCATION);
		message.setFrom(JabberUtil.toUsername(String.valueOf(lan)));
		message.addBody(new LocationMessageBody("北京", 39.9, 116.4));
		message.setAttribute("from_user_name", "小蓝");
		assertTrue(EMChatManager.getInstance().receiveMessage(message));
		settle();
		ChatActivity chat = launch(ChatActivity.class, new Intent()
				.putExtra("username", JabberUtil.toUsername(String.valueOf(lan))).putExtra("name", "小蓝"));
		// One received location message gives exactly one row.
		assertEquals(1, chat.getListView().getChildCount());
	}

	/** The system media scanner, which Android asks about a camera's output file: it keeps the file as it is. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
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

	/**
	 * Depth-first search that skips grids with no children, so an empty grid does not hide a
	 * filled one. It returns null when the tree holds no filled grid.
	 */
	private static GridView findGrid(View view) {
		if (view instanceof GridView && ((GridView) view).getChildCount() > 0) {
			return (GridView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
				if (grid != null) {
					return grid;
				}
			}
		}
		return null;
	}
}
