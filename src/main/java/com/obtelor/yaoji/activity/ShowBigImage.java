/*
 * Shows a chat image full screen, from a local URI or a remote path, and closes on tap. For a
 * received burn-after-reading image it first checks that it has not been seen. If unseen, it
 * reports the view to the sender. When the screen is destroyed it asks the server to delete the
 * photo. `burn` is set in onCreate and read in onDestroy, so it decides whether the delete runs.
 */
package com.obtelor.yaoji.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.JabberUtil;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 聊天大图查看 (含阅后即焚图片)
 * 
 * extras: uri 本地图片, remotepath 网络图片, secret, photoId 服务器图片id, msgid 消息id, from 发送者,
 * sendPhoto 是否自己发的图片, burn 是否阅后即焚
 */
public class ShowBigImage extends Base {

	private ImageView imageView;
	private boolean burn;
	private String photoId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		imageView = (ImageView) findViewById(R.id.image);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Uri uri = getIntent().getParcelableExtra("uri");
		String remotepath = getIntent().getStringExtra("remotepath");
		String msgid = getIntent().getStringExtra("msgid");
		String from = getIntent().getStringExtra("from");
		boolean sendPhoto = getIntent().getBooleanExtra("sendPhoto", false);
		burn = getIntent().getBooleanExtra("burn", false);
		photoId = getIntent().getStringExtra("photoId");

		// 收到的阅后即焚图片: 只能看一次
		if (burn && !sendPhoto && !StringUtils.isEmpty(msgid)) {
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			// A message that is missing locally, or that already has the `image_message_read`
			// flag, counts as already seen; the screen closes before anything is displayed.
			if (message == null || message.getBooleanAttribute("image_message_read", false)) {
				showToast(R.string.photo_burned);
				finish();
				return;
			}
			// 告知对方图片已被查看, 本地消息标记为已读
			JabberUtil.sendPhotoReadMessage(showImPush(), from, msgid);
		} else {
			// Clearing `burn` here stops onDestroy from deleting photos the user sent or images
			// with no message id.
			burn = false;
		}

		// A local URI wins over the remote path; with neither, the screen shows nothing but still
		// closes on tap.
		if (uri != null) {
			imageView.setImageURI(uri);
		} else if (!StringUtils.isEmpty(remotepath)) {
			getImageLoader().displayImage(remotepath, imageView);
		}
	}

	@Override
	protected void onDestroy() {
		// 阅后即焚: 看过后删除服务器上的图片
		if (burn && !StringUtils.isEmpty(photoId)) {
			// Copied into a final local for the background task, which runs on after this activity
			// is gone.
			final String id = photoId;
			InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
				@Override
				protected Result doInBackground(Object... params) {
					// The task has no onPostExecute, so the delete result is ignored and failures
					// are silent.
					return NetAccess.deleteChatPhoto(id);
				}
			});
		}
		super.onDestroy();
	}
}
