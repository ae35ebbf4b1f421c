/*
 * Broadcast receiver whose onReceive is empty, so every intent delivered to it is ignored.
 */
package com.obtelor.yaoji.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppActive extends BroadcastReceiver {
	private static final String TAG="AppActive";

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
