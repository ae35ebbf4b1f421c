// Stand-in for the EaseMob IM SDK 2.x (closed service): com.easemob.chat.EMChatConfig (app key and file storage address).
package com.easemob.chat;

public class EMChatConfig {

	private static final EMChatConfig instance = new EMChatConfig();

	/**
	 * Fixed here; the SDK reads the manifest.
	 */
	public String APPKEY = "local#yaoji";

	public static EMChatConfig getInstance() {
		return instance;
	}

	/** The in-process IM has no file server: a loopback address that nothing listens on. */
	public String getStorageUrl() {
		return "http://127.0.0.1/chatfiles/";
	}
}
