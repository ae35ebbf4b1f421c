/*
 * Keeps one XMPPConnection for the app through getInstance. login connects and authenticates on a
 * new thread, while sendMessage and disconnect run on the caller's thread. sendMessage sends only
 * when the connection is connected, and both report through a Callback<Boolean>.
 */
package com.obtelor.yaoji.service;

import com.google.gson.Gson;
import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.domain.IMessage;
import com.obtelor.yaoji.utils.JabberUtil;

import me.mivador.core.Callback;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

/**
 * IM 的 Xmpp 连接(单例): 登录、断开与发送消息
 */
public class XmppConnectionManager {

	private static XmppConnectionManager instance;

	private final XMPPConnection connection;

	private XmppConnectionManager() {
		connection = new XMPPConnection(Config.JABBER_DOMAIN);
	}

	/**
	 * Synchronized, so two threads making the first call together cannot build two connections.
	 */
	public static synchronized XmppConnectionManager getInstance() {
		if (instance == null) {
			instance = new XmppConnectionManager();
		}
		return instance;
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	/**
	 * 在后台线程连接并登录, 结果以 callback.call(true/false) 返回
	 */
	public void login(final String user, final String pass, final String resource, final Callback<Boolean> callback) {
		// A new thread per call, and the callback runs on it rather than on the main thread, so UI
		// work there has to be posted back.
		new Thread() {
			@Override
			public void run() {
				boolean success;
				try {
					// Connects only when needed, so a repeated login reuses an open connection.
					if (!connection.isConnected()) {
						connection.connect();
					}
					connection.login(user, pass, resource);
					success = true;
				} catch (XMPPException e) {
					e.printStackTrace();
					success = false;
				}
				if (callback != null) {
					callback.call(success);
				}
			}
		}.start();
	}

	public void disconnect() {
		connection.disconnect();
	}

	/**
	 * 消息以 json 作为 chat 消息体发给 to 的 jid; 未连接时不发送, callback 收到 false
	 */
	public void sendMessage(IMessage message, Callback<Boolean> callback) {
		boolean success = false;
		if (connection.isConnected()) {
			Message packet = new Message(JabberUtil.toJid(message.getTo()), Message.Type.chat);
			packet.setFrom(JabberUtil.toJid(message.getFrom()));
			// The whole IMessage is serialized with Gson as the body, so the receiver parses the
			// body as JSON.
			packet.setBody(new Gson().toJson(message));
			try {
				connection.sendPacket(packet);
				success = true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		if (callback != null) {
			callback.call(success);
		}
	}
}
