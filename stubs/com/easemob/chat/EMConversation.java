// Stand-in for the EaseMob IM SDK 2.x (closed service): com.easemob.chat.EMConversation, the messages exchanged with one user, in order, with the unread ones.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EMConversation {

	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private final Set<String> unreadIds = new HashSet<String>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return messages;
	}

	/** The message at that position; reading it marks it read. */
	public synchronized EMMessage getMessage(int position) {
		EMMessage message = messages.get(position);
		unreadIds.remove(message.getMsgId());
		return message;
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		return unreadIds.size();
	}

	public synchronized void resetUnsetMsgCount() {
		unreadIds.clear();
	}

	/** Adds the message once (by id); a received message counts as unread. */
	public synchronized void addMessage(EMMessage message) {
		if (findMessage(message.getMsgId()) != null) {
			return;
		}
		messages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			unreadIds.add(message.getMsgId());
		}
	}

	public synchronized void removeMessage(String msgId) {
		EMMessage message = findMessage(msgId);
		if (message != null) {
			messages.remove(message);
			unreadIds.remove(msgId);
		}
	}

	public synchronized void clear() {
		messages.clear();
		unreadIds.clear();
	}

	synchronized EMMessage findMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}
}
