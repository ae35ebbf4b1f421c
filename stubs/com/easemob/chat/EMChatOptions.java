// Stand-in for the EaseMob IM SDK 2.x (closed service): com.easemob.chat.EMChatOptions (notification settings).
package com.easemob.chat;

public class EMChatOptions {

	private boolean notificationEnable = true;
	private boolean showNotificationInBackground = true;

	public void setNotificationEnable(boolean enable) {
		notificationEnable = enable;
	}

	public boolean getNotificationEnable() {
		return notificationEnable;
	}

	// The name keeps the SDK's spelling.
	public void setShowNotificationInBackgroud(boolean show) {
		showNotificationInBackground = show;
	}

	public boolean isShowNotificationInBackground() {
		return showNotificationInBackground;
	}
}
