// Stand-in for the EaseMob IM SDK 2.x (closed service): com.easemob.chat.VoiceMessageBody.
package com.easemob.chat;

public class VoiceMessageBody extends FileMessageBody {

	private final int length;

	public VoiceMessageBody(String localUrl, String remoteUrl, int length) {
		this.localUrl = localUrl;
		this.remoteUrl = remoteUrl;
		this.length = length;
	}

	/** Length in seconds. */
	public int getLength() {
		return length;
	}
}
