// Stand-in for the EaseMob IM SDK 2.x (closed service): com.easemob.chat.FileMessageBody, a body with a local and a remote file.
package com.easemob.chat;

import com.easemob.EMCallBack;

public abstract class FileMessageBody extends MessageBody {

	protected String localUrl;
	protected String remoteUrl;
	protected String secret;
	private EMCallBack downloadCallback;

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getSecret() {
		return secret;
	}

	public void setDownloadCallback(EMCallBack callback) {
		downloadCallback = callback;
	}

	EMCallBack getDownloadCallback() {
		return downloadCallback;
	}
}
