// Stand-in for the EaseMob IM SDK 2.x (closed service): com.easemob.chat.ImageMessageBody.
package com.easemob.chat;

public class ImageMessageBody extends FileMessageBody {

	public ImageMessageBody(String localUrl, String remoteUrl, String secret) {
		this.localUrl = localUrl;
		this.remoteUrl = remoteUrl;
		this.secret = secret;
	}
}
