// Stand-in for the EaseMob IM SDK 2.x (closed service): com.easemob.chat.FileMessageBody, a body with a local and a remote file.
// The in-process IM has no download under way: a download callback is answered at once, by whether the local file is there.
package com.easemob.chat;

import java.io.File;

import com.easemob.EMCallBack;

public abstract class FileMessageBody extends MessageBody {

	protected String localUrl;
	protected String remoteUrl;
	protected String secret;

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
		if (callback == null) {
			return;
		}
		if (localUrl != null && new File(localUrl).exists()) {
			callback.onProgress(100, null);
			callback.onSuccess();
		} else {
			callback.onError(404, "file not downloaded: " + remoteUrl);
		}
	}
}
