package com.obtelor.yaoji.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.jivesoftware.smack.packet.Message;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.domain.IMessage;
import com.obtelor.yaoji.receiver.AppActive;
import com.obtelor.yaoji.utils.NotificationUtil;

/**
 * J41: the old services and receiver run when Android starts them (nothing in the app starts them).
 */
public class LegacyServicesTest extends AppDriver {

	private List<Intent> broadcasts() {
		return shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	private List<Notification> notifications() {
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void imChatServiceStoresAndAnnouncesAnIncomingChatMessage() {
		Robolectric.buildService(IMChatService.class).create().startCommand(0, 1);
		settle();

		// a chat message from the XMPP server, its body the app's json form of IMessage
		Message packet = new Message("10000@im.chat.example", Message.Type.chat);
		packet.setBody(new com.google.gson.Gson().toJson(IMessage.sendMessage("20001", "小红", "10000", "你好")));
		XmppConnectionManager.getInstance().getConnection().processPacket(packet);
		settle();

		Intent arrived = broadcasts().get(broadcasts().size() - 1);
		assertEquals("chat.newmessage", arrived.getAction());
		assertEquals("你好", ((IMessage) arrived.getSerializableExtra("msg")).getContent());
		assertEquals("新消息", String.valueOf(notifications().get(0).tickerText));
	}

	@Test
	public void chatNotificationOpensTheChatOfTheLatestSender() {
		Robolectric.buildService(IMChatService.class).create().startCommand(0, 1);
		settle();

		Message first = new Message("10000@im.chat.example", Message.Type.chat);
		first.setBody(new com.google.gson.Gson().toJson(IMessage.sendMessage("20001", "小红", "10000", "你好")));
		XmppConnectionManager.getInstance().getConnection().processPacket(first);
		settle();
		Message second = new Message("10000@im.chat.example", Message.Type.chat);
		second.setBody(new com.google.gson.Gson().toJson(IMessage.sendMessage("20002", "小蓝", "10000", "在吗")));
		XmppConnectionManager.getInstance().getConnection().processPacket(second);
		settle();

		// tapping the notification opens the chat with the one who wrote last
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals("20002", open.getStringExtra("to"));
		assertEquals("小蓝", open.getStringExtra("toName"));
	}

	@Test
	public void topicServiceReportsTheFailedUploadAndStops() {
		Robolectric.buildService(TopicService.class).create().startCommand(0, 1);
		settle();

		assertEquals("com.obtelor.yaoji.TOPIC_UPLOAD_FORUM_FAILED", broadcasts().get(broadcasts().size() - 1).getAction());
		// the service posts through NotificationUtil, under its own id
		Notification shown = shadowOf(NotificationUtil.getNotificationManager()).getNotification(1111);
		assertEquals("帖子发布失败", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(TopicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void appActiveReceivesQuietly() {
		int before = broadcasts().size();
		new AppActive().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_USER_PRESENT));
		assertEquals(before, broadcasts().size());
		assertTrue(notifications().isEmpty());
	}
}
