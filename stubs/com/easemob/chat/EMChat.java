// Stand-in for the EaseMob IM SDK 2.x (closed service): com.easemob.chat.EMChat, the SDK entry that keeps the app context.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	private Context appContext;
	private boolean appInited;

	public static EMChat getInstance() {
		return instance;
	}

	/** Keeps the application context; incoming-message broadcasts are sent through it. */
	public void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setAppInited() {
		appInited = true;
	}

	public boolean isAppInited() {
		return appInited;
	}

	Context getAppContext() {
		return appContext;
	}
}
