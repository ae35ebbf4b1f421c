// Stand-in for Umeng analytics (closed service): analytics.MobclickAgent. No statistics are sent anywhere;
// the calls only keep the page being shown and whether a screen is resumed.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private static String currentPage;
	private static Context resumedContext;

	public static void onResume(Context context) {
		resumedContext = context;
	}

	public static void onPause(Context context) {
		if (resumedContext == context) {
			resumedContext = null;
		}
	}

	/** The app is about to kill its process: nothing is waiting to be sent. */
	public static void onKillProcess(Context context) {
		resumedContext = null;
	}

	public static void onPageStart(String page) {
		currentPage = page;
	}

	public static void onPageEnd(String page) {
		if (page != null && page.equals(currentPage)) {
			currentPage = null;
		}
	}

	/** The page between onPageStart and onPageEnd, or null. */
	public static String getCurrentPage() {
		return currentPage;
	}

	public static void setCatchUncaughtExceptions(boolean enabled) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}
}
