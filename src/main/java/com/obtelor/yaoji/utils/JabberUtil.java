/*
 * Converts between the app's user ids, chat usernames and full XMPP-style ids, and builds and
 * sends chat-SDK messages whose kind is marked by custom attributes. Command messages (harass,
 * image read) use the SDK's throwing sendMessage. Vibration, gift and photo messages are text
 * messages that are first added to the local conversation and then sent with a callback.
 */
package com.obtelor.yaoji.utils;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.obtelor.yaoji.activity.listener.HarassListener;
import com.obtelor.yaoji.domain.ChatPhotoSendItem;

import me.mivador.core.android.ActivityGlobal;

/**
 * @class JabberUtil
 * @description 用于方便enjoy／Xmpp之间的数据转换
 */
public final class JabberUtil {
	/**
	 * 获取 enjoy myuserid
	 * @param jid Xmpp全路径
	 * @return 默认jid.
	 */
	public static String toUser(String jid) {
		return jid.contains("@") ? jid.substring(0, jid.indexOf("@")) : jid;
	}
	/***
	 * 把myuserid转成FullJid
	 * @param username 
	 * @return  FullJid
	 */
	public static String toJid(String username) {
		// Reverses toUser by appending the fixed domain.
		return username + "@" + "im.example";
	}
	
	/**
	 * 转成jabber系统名字
	 * @param uid
	 * @return jabber12500
	 */
	public static String toUsername(String uid) {
		return "jabber" + uid;
	}
	
	/**
	 * jabber转系统ID
	 * @param jabberId
	 * @return 如果不包含jabber那么直接返回
	 */
	public static String toUid(String jabberId) {
		// "jabber12500" gives "12500". The first six characters are removed whenever "jabber"
		// occurs anywhere in the id, so the input is expected to start with that prefix.
		return jabberId.contains("jabber") ? jabberId.substring("jabber".length()) : jabberId;
	}
	
	/**
	 * 自己封闭action暂时 先放哪里吧
	 * @param listener
	 * @param to
	 */
	public static void sendCmdMessage(final HarassListener listener,final String to) {
		// 创建一条透传消息
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
		// The same string is set as both the command action and the "type" attribute.
		final CmdMessageBody cmdBody = new CmdMessageBody("harass");
		message.addBody(cmdBody);
		message.setAttribute("type", "harass");
		// Both the from and receipt fields are set to the target user.
		message.setFrom(to);
		message.setReceipt(to);
		try {
			// The listener is optional here. It is notified before the send and again if the SDK
			// throws; the exception is then only printed.
			if(null!=listener)
				listener.Receipt("anti---------send------try---  to: "+to);
			EMChatManager.getInstance().sendMessage(message);

		} catch (EaseMobException e) {
			if(null!=listener)
				listener.Receipt("anti---------catch------try---  to: "+to);
			e.printStackTrace();
		}
	}
	/**
	 * 发送一条消息，告知对方图片已被阅读，并将本地消息标记为已读。
	 * @param listener
	 * @param to
	 * @param msgId
	 */
	public static void sendPhotoReadMessage(final HarassListener listener,final String to,String msgId) {
		// 创建一条透传消息
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
		final CmdMessageBody cmdBody = new CmdMessageBody("image_message_read");
		message.addBody(cmdBody);
		message.setAttribute("type", "image_message_read");
		message.setAttribute("image_message_id", msgId);
		
		message.setFrom(to);
		message.setReceipt(to);
		try {
				// Unlike in sendCmdMessage, the listener is used without a null check, so it must
				// be non-null.
				listener.Receipt("sendPhotoReadMessage---------send------try---  to: "+to);
				EMChatManager.getInstance().sendMessage(message);
			
				// The local message is flagged as read only after sendMessage returns without
				// throwing; if the send fails, the flag stays unset.
				EMChatManager.getInstance().getMessage(msgId).setAttribute("image_message_read",true);
		} catch (EaseMobException e) {
			listener.Receipt("sendPhotoReadMessage---------catch------try---  to: "+to);
			e.printStackTrace();
		}
	}
	
	public static void sendVibrationMessage(String to, String toName,EMCallBack callBack) {
		// The message is added to this conversation before sending, so it shows locally before
		// delivery completes.
		EMConversation conversation = EMChatManager.getInstance().getConversation(to);
		final EMMessage vibrationMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// The is_chat_vibration flag marks the message kind, and the body text is fixed.
		vibrationMsg.setAttribute("is_chat_vibration", true);
		vibrationMsg.setAttribute("to_user_name", toName);
		// The sender's display name comes from shared preferences and is empty if unset.
		vibrationMsg.setAttribute("from_user_name",ActivityGlobal.getSpString("user_name",""));
		TextMessageBody giftBody = new TextMessageBody("窗口抖动");
		vibrationMsg.addBody(giftBody);
		vibrationMsg.setReceipt(to);
		conversation.addMessage(vibrationMsg);
		EMChatManager.getInstance().sendMessage(vibrationMsg, callBack);
	}
	
	public static void sendGiftMessage(String to, String toName, String text ,EMCallBack callBack){
		//获取聊天信息
		EMConversation conversation = EMChatManager.getInstance().getConversation(to);	
		//创建一个消息体
		final EMMessage giftMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		giftMsg.setAttribute("is_gift_message", true);
		giftMsg.setAttribute("to_user_name", toName);
		giftMsg.setAttribute("from_user_name",ActivityGlobal.getSpString("user_name",""));
		TextMessageBody giftBody = new TextMessageBody(text);
		giftMsg.addBody(giftBody);
		giftMsg.setReceipt(to);
		conversation.addMessage(giftMsg);
		EMChatManager.getInstance().sendMessage(giftMsg, callBack);
	}
	
	public static void sendPhotoMessage(String to, String toName, ChatPhotoSendItem item,int photoWidth,int photoHeight, EMCallBack callBack){
		System.out.println("sendPhotoMessage-------------"+item.getPhotos()+" rid = "+item.getReceive_id());
		EMConversation conversation = EMChatManager.getInstance().getConversation(to);	
		final EMMessage imgMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		System.out.println("sendPhotoMessage-------------"+imgMsg.getMsgId());
		imgMsg.setAttribute("is_image_message", true);
		imgMsg.setAttribute("is_image_message_burn", item.isBurn());
		// The pixel dimensions, burn flag and read id travel as attributes, while the body text is
		// the photo string from the item.
		imgMsg.setAttribute("image_message_width", photoWidth);
		imgMsg.setAttribute("image_message_height", photoHeight);
		// The numeric id is sent as a string.
		imgMsg.setAttribute("photo_read_id", String.valueOf(item.getId()));
		imgMsg.setAttribute("to_user_name", toName);
		imgMsg.setAttribute("from_user_name",ActivityGlobal.getSpString("user_name",""));
		
		TextMessageBody giftBody = new TextMessageBody(item.getPhotos());
		imgMsg.addBody(giftBody);
		imgMsg.setReceipt(to);
		conversation.addMessage(imgMsg);
		EMChatManager.getInstance().sendMessage(imgMsg, callBack);
	}
}
