/*
 * Test helpers for the Messages tab and one-to-one chat, shared by subclasses. Other users'
 * messages are produced by logging in as them and sending from their own chat screen, so each send
 * switches the logged-in user. After sending, a test calls start again to come back as the
 * receiver. followController keeps the Robolectric controller so a test can later pause and resume
 * a chat to make it reload.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.easemob.chat.EMChatManager;
import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.utils.JabberUtil;

/** Drives the Messages tab: logs in with a fresh IM session; other users' messages come from their own chat screens. */
public abstract class ChatDriver extends AppDriver {

	/** Logs in through the Login screen and opens the main frame, with a fresh IM session. */
	protected MainActivity start(String mobile, String nick) {
		// Every user is registered with the password "secret12", which start(mobile) relies on.
		register(mobile, "secret12", nick);
		return start(mobile);
	}

	/** Logs a registered user in through the Login screen and opens the main frame, with a fresh IM session. */
	protected MainActivity start(String mobile) {
		// Ends the IM session a previous user left, before the next login.
		EMChatManager.getInstance().logout();
		return follow(login(mobile, "secret12"), MainActivity.class);
	}

	/** A registered user logs in, opens the chat with another user as a profile's chat button does, and sends each text. */
	protected ChatActivity send(String mobile, int toUid, String toName, String... texts) {
		start(mobile);
		// The extras are the other user's IM username and display name, which a profile's chat
		// button also passes.
		ChatActivity chat = launch(ChatActivity.class, new Intent()
				.putExtra("username", JabberUtil.toUsername(String.valueOf(toUid))).putExtra("name", toName));
		for (String text : texts) {
			((EditText) chat.findViewById(R.id.chat_input_box)).setText(text);
			// Each text is typed and sent in order, so the receiver sees them in the same order.
			tap(chat.findViewById(R.id.btn_send));
		}
		return chat;
	}

	protected EntranceConversation messagesTab(MainActivity main) {
		tap(main.findViewById(R.id.main_conversation));
		// The Messages tab is whatever activity the main frame shows after the tap.
		return (EntranceConversation) main.getCurrentActivity();
	}

	/** Starts the activity that the given one started last, keeping its controller to resume it later. */
	protected <T extends Activity> ActivityController<T> followController(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the queue and checks its class. setup() then
		// runs the activity through create, start and resume.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
		settle();
		return controller;
	}
}
