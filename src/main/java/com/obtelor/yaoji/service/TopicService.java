/*
 * Uploads a pending forum topic in the background each time the service is created and reports
 * progress through one notification slot. onPreExecute shows an ongoing "uploading" notification.
 * doInBackground reads a LocalTopic stored under "ing_upload_forum_topic". onPostExecute replaces
 * that notification with a success or failure one, broadcasts a failure action if needed, then
 * stops the service.
 */
package com.obtelor.yaoji.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.LocalTopic;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.NotificationUtil;
import com.obtelor.yaoji.utils.UserUtils;

import me.mivador.core.util.InternetUtil;

public class TopicService extends Service {
	/**
	 * A shared id, so the result notification replaces the ongoing upload notification instead of
	 * adding a second one.
	 */
	private static final int NOTIFICATION_UUID = 1111;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("TopicService-------------------- onCreate");
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				Notification notification = NotificationUtil.generateNotification(R.drawable.uploading, "亲爱的！您发布的帖子正在上传唷！");
				// The ongoing flag keeps the notification from being swiped away while the upload
				// runs.
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				NotificationUtil.notify(NOTIFICATION_UUID, notification);
			}

			@Override
			protected Result doInBackground(Object... params) {
				UserUtils.loginUserId();

				LocalTopic topic = (LocalTopic) Application.getSpDomain("ing_upload_forum_topic");
				Result result = null;

				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				// Success requires a non-null result whose isSuccess is true; a null result gets
				// the failure notification and broadcast.
				boolean success = result != null && result.isSuccess();
				Notification notification = success
						? NotificationUtil.generateNotification(R.drawable.upload_success, "么么哒！帖子发布成功！")
						: NotificationUtil.generateNotification(R.drawable.upload_failed, getString(R.string.topic_uploading_failed));
				notification.defaults = Notification.DEFAULT_ALL;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				NotificationUtil.notify(NOTIFICATION_UUID, notification);

				if (!success) {
					sendBroadcast(new Intent("com.obtelor.yaoji.TOPIC_UPLOAD_FORUM_FAILED"));
				}
				// The service stops itself after reporting, so a later start creates it anew and
				// reruns the upload in onCreate.
				stopService(new Intent(TopicService.this, TopicService.class));
			}
		});
	}
}
