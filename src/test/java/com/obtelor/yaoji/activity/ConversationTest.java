package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.utils.JabberUtil;

/** J17: the Messages tab's conversations, and one-to-one chat. */
public class ConversationTest extends AppDriver {

	/** Logs in through the Login screen and opens the main frame, with a fresh IM session. */
	protected MainActivity start(String mobile, String nick) {
		EMChatManager.getInstance().logout();
		register(mobile, "secret12", nick);
		MainActivity main = follow(login(mobile, "secret12"), MainActivity.class);
		EMChatManager.getInstance().getAllConversations().clear();
		return main;
	}

	/** A message from another user arrives through the IM. */
	protected void receive(int fromUid, String fromName, String text, long time) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(JabberUtil.toUsername(String.valueOf(fromUid)));
		message.addBody(new TextMessageBody(text));
		message.setAttribute("from_user_name", fromName);
		message.setMsgTime(time);
		assertTrue(EMChatManager.getInstance().receiveMessage(message));
		settle();
	}

	protected EntranceConversation messagesTab(MainActivity main) {
		main.findViewById(R.id.main_conversation).performClick();
		settle();
		return (EntranceConversation) main.getCurrentActivity();
	}

	@Test
	public void conversationsByLastTimeWithUnreadBadgesAndSwipeToDelete() {
		int lan = register("13800000002", "secret12", "小蓝");
		int lv = register("13800000003", "secret12", "小绿");
		MainActivity main = start("13800000001", "小白");
		long now = System.currentTimeMillis();
		receive(lan, "小蓝", "你好", now - 3000);
		receive(lv, "小绿", "在吗", now - 2000);
		receive(lan, "小蓝", "晚上见", now - 1000);
		assertEquals("3", ((TextView) main.findViewById(R.id.main_mail_count)).getText().toString());

		EntranceConversation tab = messagesTab(main);
		ListView list = (ListView) tab.findViewById(R.id.swipemenu_listview);
		assertEquals(2, list.getAdapter().getCount());
		String first = textOf(list.getChildAt(0));
		assertTrue(first, first.contains("小蓝") && first.contains("晚上见") && first.contains("2"));
		String second = textOf(list.getChildAt(1));
		assertTrue(second, second.contains("小绿") && second.contains("在吗") && second.contains("1"));

		// swipe the second row left and tap 删除
		ViewGroup row = (ViewGroup) list.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 20, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y, 0));
		ViewGroup menu = (ViewGroup) row.getChildAt(1);
		assertEquals("删除", textOf(menu.getChildAt(1)).trim());
		menu.getChildAt(1).performClick();
		settle();
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(textOf(list.getChildAt(0)).contains("小蓝"));
	}
}
