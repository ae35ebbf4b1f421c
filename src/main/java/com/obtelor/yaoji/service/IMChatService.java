/*
 * Keeps an XMPP chat session alive in the background and turns incoming chat packets into stored
 * messages, receipts, broadcasts and status-bar notifications. onCreate registers a receiver for
 * screen and connectivity changes. It then calls initChatManager, which attaches packet and
 * connection listeners to the connection of the shared XmppConnectionManager singleton and logs
 * in. Regained connectivity, waking the screen while offline, a closed connection and a failed
 * reconnection each call login again, while losing internet disconnects. ChatListener parses each
 * chat-type body into an IMessage and handles it by its type.
 */
package com.obtelor.yaoji.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Start;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.IMessage;
import com.obtelor.yaoji.domain.IMessageStatus;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.PhoneUtil;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * IM 即时通讯服务
 */
public class IMChatService extends Service {
	private NotificationManager notificationManager;
	private ChatListener cListener;

	/**
	 * Handles the three actions registered in onCreate; SCREEN_OFF is received but deliberately
	 * does nothing.
	 */
	final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			XmppConnectionManager cm = XmppConnectionManager.getInstance();
			String action = intent.getAction();
			System.out.println("baby broadcast receiver action:" + action);
			if (Intent.ACTION_SCREEN_ON.equals(action)) {// 当屏幕打开的时候
				// Logs in again only when the network is up and the shared connection is not
				// already connected, so waking the screen does not repeat a live login.
				if (InternetUtil.hasInternet() && !cm.getConnection().isConnected()) {
					login(cm);
				}
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {// 当屏幕关闭的时候不做处理
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {// 当网络连接发生变化
				if (!InternetUtil.hasInternet()) {
					cm.disconnect();
				} else {
					login(cm);
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		Parcel obtain = Parcel.obtain();

		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Paired with unregisterReceiver in onDestroy; the receiver holds the service, so it must
		// be removed when the service ends.
		registerReceiver(broadcastReceiver, intentFilter);

		initChatManager();
	}

	/**
	 * Logs in on the shared connection with a fixed account and a resource built from the device
	 * id, formatted as "android:" followed by that id; the outcome is only logged.
	 */
	private void login(final XmppConnectionManager cm) {
		cm.login("10000", "123456", String.format("android:%s", PhoneUtil.getDeviceId(getApplicationContext())), new Callback<Boolean>() {
			@Override
			public void call(Boolean... values) {
				// values[0] carries the login outcome; it is unboxed here, so the callback must
				// pass a non-null Boolean.
				if (values[0]) {
					Log.d("Packet", "login success");
				} else {
					Log.d("Packet", "login failed.");
				}

			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable: returning null means clients can only start the service.
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	private void initChatManager() {
		final XmppConnectionManager cm = XmppConnectionManager.getInstance();
		XMPPConnection conn = cm.getConnection();

		// Kept in a field because setNotiType, reached from ChatListener, posts through it.
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		cListener = new ChatListener();
		// The filter accepts every packet, so each packet's XML is logged, separately from the
		// chat handling in cListener.
		conn.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				Log.d("Packet", packet.toXML());
			}
		}, new PacketFilter() {
			@Override
			public boolean accept(Packet packet) {
				return true;
			}
		});
		// Only chat-type Message packets reach ChatListener, which is what keeps its cast to
		// Message valid.
		conn.addPacketListener(cListener, new MessageTypeFilter(Message.Type.chat));
		conn.addConnectionListener(new ConnectionListener() {

			@Override
			public void connectionClosed() {
				Log.d("Packet", "connectionClosed");
				login(cm);
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				Log.d("Packet", "connectionClosedOnError");
				login(cm);
			}

			@Override
			public void reconnectingIn(int seconds) {
				Log.d("Packet", "reconnectingIn  " + seconds);

				Intent intent = new Intent("action_reconnect_state");
				// Reports whether the connection is currently connected while an automatic
				// reconnect is pending.
				intent.putExtra("reconnect_state", cm.getConnection().isConnected());
				sendBroadcast(intent);
			}

			@Override
			public void reconnectionSuccessful() {
				Log.d("Packet", "reconnectionSuccessful");

				Intent intent = new Intent("action_reconnect_state");
				intent.putExtra("reconnect_state", true);
				sendBroadcast(intent);

			}

			@Override
			public void reconnectionFailed(Exception e) {
				Log.d("Packet", "reconnectionFailed");
				Intent intent = new Intent("action_reconnect_state");
				intent.putExtra("reconnect_state", false);
				sendBroadcast(intent);

				// Once the automatic reconnection has failed, a fresh login is attempted.
				login(cm);
			}
		});

		// The first login runs only after all listeners are attached, so packets and close events
		// from it reach them.
		login(cm);
	}

	/**
	 * Opens activity with the sender as the "to" and "toName" extras. Request code 0 with
	 * FLAG_UPDATE_CURRENT, plus notify id 0, means each new message replaces the previous
	 * notification and its extras.
	 */
	private void setNotiType(int iconId, String contentTitle, IMessage iMessage, Class activity) {
		Intent intent = new Intent(this, activity);// 跳转目标
		intent.putExtra("to", iMessage.getFrom());
		intent.putExtra("toName", iMessage.getFromName());

		// 点击状态栏事件
		PendingIntent appIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 创建一个通知
		Notification myNoti = new Notification();
		// Tapping removes the notification; sound and vibration defaults are OR-ed in below.
		myNoti.flags = Notification.FLAG_AUTO_CANCEL;
		myNoti.icon = iconId;
		myNoti.tickerText = contentTitle;
		myNoti.defaults |= Notification.DEFAULT_SOUND;
		myNoti.defaults |= Notification.DEFAULT_VIBRATE;
		myNoti.setLatestEventInfo(this, contentTitle, iMessage.getContent(), appIntent);
		notificationManager.notify(0, myNoti);

	}

	class ChatListener implements PacketListener {
		public void processPacket(Packet packet) {
			Message message = (Message) packet;
			System.out.println("Packet message body:" + message.getBody());

			// Skips a missing body and the literal text "null" before parsing.
			if (message.getBody() != null && !message.getBody().equals("null")) {
				IMessage iMessage = IMessage.receiveMessage(message.getBody());
				System.out.println("Packet type:" + iMessage.getType());

				switch (iMessage.getType()) {
				// 普通消息
				case chat:
					// 将消息放入数据库
					DbDao.getInstance().save(iMessage);

					// 发回确认消息
					XmppConnectionManager.getInstance().sendMessage(IMessage.receiptMessage(iMessage), null);

					// 发送消息到达广播
					Intent intent1 = new Intent("chat.newmessage");
					intent1.putExtra("msg", iMessage);
					sendBroadcast(intent1);

					// 发送通知栏提示
					setNotiType(R.drawable.icon, "新消息", iMessage, Start.class);
					break;

				// 对方收到消息的回执
				case receipt:
					System.out.println("Packet receipt uuid:" + iMessage.getUuid());
					// A receipt carries the uuid of a message sent from here, and that stored
					// message is marked success.
					DbDao.getInstance().updateMessageStatusByUuid(iMessage.getUuid(), IMessageStatus.success);

					Intent intent2 = new Intent("chat.message.received");
					intent2.putExtra("msg", iMessage);
					sendBroadcast(intent2);

				// The receipt case has no break and falls into here, which just ends the switch.
				default:
					break;
				}
			}
		}
	}

}
