/*
 * Overrides the three adapter hooks that ChatActivity calls, so the parent's sending, permission
 * and refresh logic drive a ChatMsgViewAdapter instead of a ChatAdapter.
 */
package com.obtelor.yaoji.activity;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;
import com.obtelor.yaoji.adapter.ChatMsgViewAdapter;

/**
 * 旧版聊天页面: 与 ChatActivity 相同, 列表使用 ChatMsgViewAdapter
 * 
 * extras: username, name
 */
public class Chat extends ChatActivity {

	private ChatMsgViewAdapter msgAdapter;

	@Override
	protected BaseAdapter initAdapter() {
		// The parent's onCreate calls initAdapter before the other hooks, so msgAdapter is set by
		// the time allowChatAdapter or refreshSeekTo runs.
		msgAdapter = new ChatMsgViewAdapter(this, toChatUsername, getImageLoader());
		msgAdapter.setRepeatMsg(new ChatMsgViewAdapter.RepeatMsg() {
			@Override
			public void repeat(EMMessage message) {
				resendMessage(message);
			}
		});
		return msgAdapter;
	}

	@Override
	protected void allowChatAdapter(boolean allow) {
		msgAdapter.allowChat(allow);
	}

	@Override
	protected void refreshSeekTo(int position) {
		msgAdapter.refreshSeekTo(position < 0 ? 0 : position);
	}
}
