// Stand-in for the EaseMob IM SDK 2.x (closed service): com.easemob.chat.CmdMessageBody, a command message's action.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	public final String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}

	@Override
	public String toString() {
		return "cmd:" + action;
	}
}
