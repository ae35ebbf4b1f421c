/*
 * Builds, posts and cancels status-bar notifications through the platform NotificationManager,
 * using the context from ActivityGlobal.getContext(). The generateNotification overloads all
 * funnel into the five-argument version, filling absent values with 0 for the icon, null for
 * ticker or text and an empty Intent. notify and cancelAfter share one lazily fetched manager held
 * in a static field, while showNotification takes its own context and fetches a manager directly.
 */
package com.obtelor.yaoji.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.obtelor.yaoji.R;

import me.mivador.core.android.ActivityGlobal;

public class NotificationUtil {

	private static NotificationManager mNotificationManager;

	public static Notification generateNotification(CharSequence contentTitle,
			Intent intent) {
		return generateNotification(0, null, contentTitle, intent);
	}

	/**
	 * Unlike the overload taking a title and an Intent, here the first argument is the body text
	 * and the second is the title.
	 */
	public static Notification generateNotification(CharSequence contentText,
			CharSequence contentTitle) {
		return generateNotification(0, null, contentText, contentTitle,
				new Intent());
	}

	public static Notification generateNotification(CharSequence contentText,
			CharSequence contentTitle, Intent intent) {
		return generateNotification(0, null, contentText, contentTitle, intent);
	}

	public static Notification generateNotification(CharSequence contentTitle) {
		return generateNotification(0, null, contentTitle, new Intent());
	}

	public static Notification generateNotification(int icon,
			CharSequence contentTitle) {
		return generateNotification(icon, null, contentTitle, new Intent());
	}

	public static Notification generateNotification(int icon,
			CharSequence ticker, CharSequence contentTitle, Intent intent) {
		return generateNotification(icon, ticker, null, contentTitle, intent);
	}

	/**
	 * An icon of 0 selects R.drawable.icon. The intent is wrapped with request code 0 and
	 * FLAG_UPDATE_CURRENT, so building again with an equal intent updates the extras of the
	 * existing PendingIntent rather than creating a new one. The notification shows default lights
	 * and is removed when tapped.
	 */
	public static Notification generateNotification(int icon,
			CharSequence ticker, CharSequence contentText,
			CharSequence contentTitle, Intent intent) {
		Context mContext = ActivityGlobal.getContext();

		int i = icon == 0 ? R.drawable.icon : icon;
		Notification mNotification = new Notification(i, ticker,
				System.currentTimeMillis());
		mNotification.contentIntent = PendingIntent.getActivity(mContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.setLatestEventInfo(mContext, contentTitle, contentText,
				contentIntent);
		mNotification.defaults = Notification.DEFAULT_LIGHTS;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		return mNotification;
	}

	/**
	 * Replaces title and text but keeps the notification's existing content intent, then posts
	 * under uniId, replacing any notification already shown with that id.
	 */
	public static void notify(int uniId, Notification notification,
			String contentTitle, String contentText) {
		notification.setLatestEventInfo(ActivityGlobal.getContext(),
				contentTitle, contentText, notification.contentIntent);
		getNotificationManager().notify(uniId, notification);
	}

	public static void notify(int uniId, Notification notification) {
		getNotificationManager().notify(uniId, notification);
	}

	/**
	 * Waits millis on a background thread, then cancels uniId on the main thread in onPostExecute;
	 * an interrupt ends the wait early and the cancel still runs.
	 */
	public static void cancelAfter(final int uniId, final int millis) {
		new AsyncTask<Integer, Void, Void>() {

			@Override
			protected Void doInBackground(Integer... params) {
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				getNotificationManager().cancel(uniId);
			}

		}.execute(0);
	}

	/**
	 * Fetched on the first call and cached in the static field, so later calls reuse the manager
	 * from that first context.
	 */
	public static NotificationManager getNotificationManager() {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) ActivityGlobal
					.getContext().getSystemService(
							Context.NOTIFICATION_SERVICE);
			return mNotificationManager;
		}
		return mNotificationManager;
	}

	public static void showNotification(Context context, int icon, String title,
			int nid, boolean sound) {
		NotificationManager n = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification not = new Notification();
		not.icon = icon;
		// Without sound, defaults stay 0, so no default sound, vibration or lights apply; the
		// empty Intent with flags 0 backs the tap action.
		if (sound) {
			not.defaults = Notification.DEFAULT_ALL;
		}
		not.tickerText = title;
		not.when = System.currentTimeMillis();
		Intent itent = new Intent();
		PendingIntent pi = PendingIntent.getActivity(context, 0, itent, 0);
		not.setLatestEventInfo(context, "提示", title, pi);
		n.notify(nid, not);
	}

}
