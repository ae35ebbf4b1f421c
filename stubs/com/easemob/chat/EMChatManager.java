// Stand-in for the EaseMob IM SDK 2.x (closed service): com.easemob.chat.EMChatManager. An in-process IM, which also
// plays the IM server: login state, each user's conversations, sending (stored in the conversation, then the
// callback, and delivered to the receiver's own conversations), and incoming messages (receiveMessage) announced by
// the ordered new-message broadcast. No network is used.
package com.easemob.chat;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {

	/** Error codes given to EMCallBack.onError. */
	public static final int ERROR_NOT_LOGGED_IN = 201;
	public static final int ERROR_NO_RECEIVER = 202;
	public static final int ERROR_IN_BLACKLIST = 210;

	private static final EMChatManager instance = new EMChatManager();

	/** Conversations of each user who has logged in on this device, by user. */
	private final Map<String, Hashtable<String, EMConversation>> userConversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private EMChatOptions chatOptions = new EMChatOptions();
	private String currentUser;
	private String currentUserNick;
	private boolean connected;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Any non-empty name and password succeed, and the callback runs on the caller's thread before
	 * login returns, under this manager's lock; the SDK checks with its server and calls back
	 * later from another thread.
	 */
	public synchronized void login(String username, String password, EMCallBack callBack) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			callBack.onError(ERROR_NOT_LOGGED_IN, "invalid user name or password");
			return;
		}
		currentUser = username;
		connected = true;
		callBack.onSuccess();
	}

	public synchronized void logout() {
		connected = false;
		currentUser = null;
		currentUserNick = null;
	}

	public synchronized boolean isConnected() {
		return connected;
	}

	/** The logged-in user, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized void updateCurrentUserNick(String nick) {
		currentUserNick = nick;
	}

	public synchronized String getCurrentUserNick() {
		return currentUserNick;
	}

	/**
	 * Made up from the user name; the SDK's token comes from its server.
	 */
	public synchronized String getAccessToken() {
		return connected ? "local-" + currentUser : null;
	}

	/** The app came to the foreground; the in-process IM has nothing to resume. */
	public void activityResumed() {
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + EMChatConfig.getInstance().APPKEY;
	}

	public synchronized EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public synchronized void setChatOptions(EMChatOptions options) {
		chatOptions = options;
	}

	private Hashtable<String, EMConversation> conversations() {
		return conversations(currentUser == null ? "" : currentUser);
	}

	private Hashtable<String, EMConversation> conversations(String user) {
		Hashtable<String, EMConversation> table = userConversations.get(user);
		if (table == null) {
			table = new Hashtable<String, EMConversation>();
			userConversations.put(user, table);
		}
		return table;
	}

	/** The conversation with that user, created empty if there is none. */
	public synchronized EMConversation getConversation(String username) {
		return conversation(currentUser == null ? "" : currentUser, username);
	}

	/** The given account's conversation with that user, created empty if there is none. */
	private EMConversation conversation(String user, String username) {
		Hashtable<String, EMConversation> table = conversations(user);
		EMConversation conversation = table.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			table.put(username, conversation);
		}
		return conversation;
	}

	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return conversations();
	}

	public synchronized boolean deleteConversation(String username) {
		return conversations().remove(username) != null;
	}

	/** The stored message with that id, or null. */
	public synchronized EMMessage getMessage(String msgId) {
		if (msgId == null) {
			return null;
		}
		for (EMConversation conversation : conversations().values()) {
			EMMessage message = conversation.findMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** Tells the sender that the message was read: the stored message is marked acked. */
	public synchronized void ackMessageRead(String from, String msgId) throws EaseMobException {
		EMMessage message = getMessage(msgId);
		if (message == null) {
			throw new EaseMobException("no message " + msgId + " from " + from);
		}
		message.isAcked = true;
	}

	/** Sends and waits; a command message is not kept in a conversation. */
	public void sendMessage(EMMessage message) throws EaseMobException {
		String error = send(message);
		if (error != null) {
			throw new EaseMobException(error);
		}
	}

	/** Sends and reports through the callback; the message is kept in the conversation with its receiver. */
	public void sendMessage(EMMessage message, EMCallBack callBack) {
		// The callback runs on the calling thread before this returns, not later from an SDK
		// thread.
		String error = send(message);
		if (error == null) {
			if (callBack != null) {
				callBack.onSuccess();
			}
		} else if (callBack != null) {
			callBack.onError(errorCode(message), error);
		}
	}

	private synchronized int errorCode(EMMessage message) {
		if (!connected) {
			return ERROR_NOT_LOGGED_IN;
		}
		return message.getTo() == null ? ERROR_NO_RECEIVER : ERROR_IN_BLACKLIST;
	}

	/** Returns null when sent, else the reason it failed. */
	private synchronized String send(EMMessage message) {
		message.status = EMMessage.Status.INPROGRESS;
		String to = message.getTo();
		if (message.getType() != EMMessage.Type.CMD && to != null) {
			getConversation(to).addMessage(message);
		}
		String error = null;
		if (!connected) {
			error = "not logged in";
		} else if (to == null || to.length() == 0) {
			error = "no receiver";
		} else if (EMContactManager.getInstance().isInBlackList(currentUser, to)) {
			error = to + " is in the blacklist";
		}
		message.status = error == null ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
		message.progress = error == null ? 100 : 0;
		if (error == null && message.getType() != EMMessage.Type.CMD) {
			deliver(message.receivedCopy());
		}
		return error;
	}

	/**
	 * The IM server hands a message to its receiver (getTo): when that user is logged in it arrives at once
	 * (receiveMessage), else it is kept, received and unread, in that user's conversation with the sender until
	 * that user logs in. A message from a user that the receiver blacklisted is dropped. Also used by the
	 * stand-in backend for its notices.
	 */
	public boolean deliver(EMMessage message) {
		synchronized (this) {
			String to = message.getTo();
			if (to == null || message.getFrom() == null || EMContactManager.getInstance().isInBlackList(to, message.getFrom())) {
				return false;
			}
			if (!connected || !to.equals(currentUser)) {
				message.direct = EMMessage.Direct.RECEIVE;
				message.status = EMMessage.Status.SUCCESS;
				conversation(to, message.getFrom()).addMessage(message);
				return true;
			}
		}
		return receiveMessage(message);
	}

	/**
	 * An incoming message for the logged-in user (from deliver, a test or a local loop): it is kept in the
	 * conversation with its sender, counted unread, and announced by the ordered new-message
	 * broadcast (extras msgid, from, type). A message from a blacklisted user is dropped.
	 * Returns false when it was not delivered.
	 */
	public boolean receiveMessage(EMMessage message) {
		synchronized (this) {
			if (!connected || message.getFrom() == null) {
				return false;
			}
			if (EMContactManager.getInstance().isInBlackList(currentUser, message.getFrom())) {
				return false;
			}
			message.direct = EMMessage.Direct.RECEIVE;
			message.status = EMMessage.Status.SUCCESS;
			if (message.getTo() == null) {
				message.setReceipt(currentUser);
			}
			getConversation(message.getFrom()).addMessage(message);
		}
		Context context = broadcastContext();
		if (context != null) {
			Intent intent = new Intent(getNewMessageBroadcastAction());
			intent.putExtra("msgid", message.getMsgId());
			intent.putExtra("from", message.getFrom());
			intent.putExtra("type", message.getType().ordinal());
			context.sendOrderedBroadcast(intent, null);
		}
		return true;
	}

	/** The context given to EMChat.init, else the running application. */
	private static Context broadcastContext() {
		Context context = EMChat.getInstance().getAppContext();
		if (context != null) {
			return context;
		}
		try {
			Method currentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
			return (Context) currentApplication.invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
