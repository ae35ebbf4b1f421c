// Stand-in for the EaseMob IM SDK 2.x (closed service): com.easemob.chat.EMMessage, one chat message with its body and attributes.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private static final AtomicLong sequence = new AtomicLong();

	public Direct direct;
	public Status status = Status.CREATE;
	public boolean isAcked;
	public boolean isDelivered;
	public int progress;

	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private String from;
	private String to;
	private final String msgId;
	private long msgTime;
	private boolean listened;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	private EMMessage(Type type, Direct direct) {
		this(type, direct, System.currentTimeMillis() + "-" + sequence.incrementAndGet());
	}

	private EMMessage(Type type, Direct direct, String msgId) {
		this.type = type;
		this.direct = direct;
		this.msgId = msgId;
		this.msgTime = System.currentTimeMillis();
	}

	/** A message to send, from the logged-in user. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/** The receiver's copy of a sent message (see EMChatManager.deliver): same id, body, ends, time and attributes. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(type, Direct.RECEIVE, msgId);
		copy.body = body;
		copy.from = from;
		copy.to = to;
		copy.msgTime = msgTime;
		copy.attributes.putAll(attributes);
		return copy;
	}

	/** A message that arrives from another user (see EMChatManager.receiveMessage). */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.to = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public MessageBody getBody() {
		return body;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public boolean isListened() {
		return listened;
	}

	public void setListened(boolean listened) {
		this.listened = listened;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void setAttribute(String name, boolean value) {
		attributes.put(name, Boolean.valueOf(value));
	}

	public void setAttribute(String name, int value) {
		attributes.put(name, Integer.valueOf(value));
	}

	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		Object value = attributes.get(name);
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		if (value instanceof String) {
			return Boolean.parseBoolean((String) value);
		}
		return defaultValue;
	}

	public int getIntAttribute(String name, int defaultValue) {
		Object value = attributes.get(name);
		if (value instanceof Integer) {
			return ((Integer) value).intValue();
		}
		if (value instanceof String) {
			try {
				return Integer.parseInt((String) value);
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public String getStringAttribute(String name, String defaultValue) {
		Object value = attributes.get(name);
		return value == null ? defaultValue : String.valueOf(value);
	}

	@Override
	public String toString() {
		return "EMMessage{" + msgId + " " + type + " " + direct + " " + from + "->" + to + " " + body + "}";
	}
}
