package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.utils.JabberUtil;

/** Drives the Messages tab: logs in with a fresh IM session and lets messages arrive through the IM stand-in. */
public abstract class ChatDriver extends AppDriver {

	/** Logs in through the Login screen and opens the main frame, with a fresh IM session. */
	protected MainActivity start(String mobile, String nick) {
		register(mobile, "secret12", nick);
		return start(mobile);
	}

	/** Logs a registered user in through the Login screen and opens the main frame, with a fresh IM session. */
	protected MainActivity start(String mobile) {
		EMChatManager.getInstance().logout();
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

	/** Starts the activity that the given one started last, keeping its controller to resume it later. */
	protected <T extends Activity> ActivityController<T> followController(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
		settle();
		return controller;
	}
}
