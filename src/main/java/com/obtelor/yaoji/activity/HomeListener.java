/*
 * Turns the system close-dialogs broadcast into Home-key callbacks. The receiver exists only after
 * setOnHomePressedListener, so startWatch and stopWatch do nothing before that call. startWatch
 * and stopWatch register and unregister on the context given to the constructor.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Home 键监听: 系统关闭对话框的广播中 reason 为 homekey (按下) 或 recentapps (长按)
 */
public class HomeListener {

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private Context context;
	private IntentFilter filter;
	private OnHomePressedListener listener;
	private HomeReceiver receiver;

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	public HomeListener(Context context) {
		this.context = context;
		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		this.listener = listener;
		// Call this before startWatch, since startWatch registers whichever receiver exists at
		// that moment.
		receiver = new HomeReceiver();
	}

	/** 开始监听 */
	public void startWatch() {
		if (receiver != null) {
			context.registerReceiver(receiver, filter);
		}
	}

	/** 停止监听 */
	public void stopWatch() {
		if (receiver != null) {
			try {
				// Exceptions, such as unregistering a receiver that was never registered, are
				// swallowed so stopWatch can be called more than once.
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
	}

	private class HomeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			// A broadcast without a reason, or with a reason other than the two handled below,
			// produces no callback.
			if (reason == null || listener == null) {
				return;
			}
			if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
				listener.onHomePressed();
			} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
				listener.onHomeLongPressed();
			}
		}
	}
}
