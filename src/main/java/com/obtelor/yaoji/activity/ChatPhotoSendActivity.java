/*
 * Shows a picked photo after compressing it, lets the user toggle the select flag, then uploads
 * the photo and sends it as a chat message. onCreate reads the photo path and recipient from the
 * intent extras. Each onResume runs ImageCompression in the background, which stores compressUrl
 * and shows the image; the image loader callback then records the bitmap's width and height.
 * Tapping send calls sendPhoto, which uploads compressUrl with the select flag and passes the
 * returned item and the stored size to JabberUtil.sendPhotoMessage. The isSend flag blocks
 * repeated sends while a send is under way.
 */
package com.obtelor.yaoji.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.ChatPhotoSendItem;
import com.obtelor.yaoji.net.AccountStatus;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.JabberUtil;
import com.obtelor.yaoji.widget.TopTitleBar;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import me.mivador.core.util.ImageUtil;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 照片发送activity
 */
public class ChatPhotoSendActivity extends Base {
	/**
	 * Passed to NetAccess.sendPhoto as the second argument; each click on browse_destruction
	 * inverts it and restyles the mark views to match.
	 */
	private boolean select = true;
	/**
	 * photoWidth and photoHeight stay 0 until the image loader delivers the decoded bitmap, and
	 * are then sent with the photo message.
	 */
	private int photoWidth = 0;
	private int photoHeight = 0;
	
	protected TopTitleBar titleBar;
	private View.OnClickListener topLeftListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private String compressUrl;// 图片压缩后的路径
	private String keyUserID;// 初心标识
	private String pathUrl;// 未压缩图片的路径
	private String toUserName;

	private ImageView pictureView;
	private LinearLayout browseDestruction;

	private CircleImageView sendAnoMark;
	private TextView sendAnoMarkTitle;
	/**
	 * Set true when a send starts and set back to false when the upload fails or the message
	 * callback reports success or error; while it is true, sendPhoto does nothing.
	 */
	private boolean isSend = false; // 保证单击事件

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_photo_send_layout);
		// pathUrl feeds compression, keyUserID is both the upload target and the chat recipient
		// (through JabberUtil.toUsername), and toUserName goes into the message.
		pathUrl = getIntent().getStringExtra("photo_path");
		keyUserID = getIntent().getStringExtra("author_id");
		toUserName = getIntent().getStringExtra("author_name");

		titleBar = (TopTitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftLayoutClickListener(topLeftListener);

		pictureView = (ImageView) findViewById(R.id.picture_view);
		browseDestruction = (LinearLayout) findViewById(R.id.browse_destruction);
		sendAnoMark = (CircleImageView) findViewById(R.id.send_ano_mark);
		sendAnoMarkTitle = (TextView) findViewById(R.id.send_ano_mark_title);
		// The starting look matches the select == true branch of sendPhotoClick.
		select = true;
		browseDestruction.setSelected(select);
		sendAnoMark.setImageResource(R.drawable.send_anonymous_photo);
		sendAnoMark.setBackgroundResource(R.drawable.send_ano_click);
		sendAnoMarkTitle.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Runs from onResume, so compression and display repeat each time the screen returns to the
	 * foreground, overwriting compressUrl and the stored size.
	 */
	private void initUi() {
		System.out.println("ImageCompression--------------------------" + pathUrl);
		browseDestruction.setSelected(select);
		ImageCompression(pathUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initUi();
	}

	/** 按钮触发事件 */
	public void sendPhotoClick(View v) {
		// One handler serves both views and dispatches on the clicked view's id.
		switch (v.getId()) {
		case R.id.browse_destruction:

			select = !select;
			browseDestruction.setSelected(select);
			if (select) {
				sendAnoMark.setImageResource(R.drawable.send_anonymous_photo);
				sendAnoMark.setBackgroundResource(R.drawable.send_ano_click);
				sendAnoMarkTitle.setTextColor(getResources().getColor(R.color.white));
			} else {
				sendAnoMark.setBackgroundResource(R.drawable.send_ano_icon);
				sendAnoMarkTitle.setTextColor(getResources().getColor(R.color.gray1));
				sendAnoMark.setImageResource(R.drawable.transparent);
			}
			break;
		case R.id.send_photo:
			sendPhoto();
			break;
		default:
			break;
		}
	}

	/** 压缩图片 */
	private void ImageCompression(final String path) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, String>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected String doInBackground(Object... params) {
				String compress;
				try {
					// If compression throws, the original path is returned instead, so the
					// uncompressed file is shown and later sent.
					compress = ImageUtil.compressImage(path, 77);
				} catch (Exception e) {
					e.printStackTrace();
					compress = path;
				}
				return compress;
			}

			@Override
			protected void onPostExecute(String compress) {
				hideProgressDialog();
				if (!StringUtils.isEmpty(compress)) {
					compressUrl = compress;
					getImageLoader().displayImage("file://" + compress, pictureView, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							photoWidth = loadedImage.getWidth();
							photoHeight = loadedImage.getHeight();
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}
			}
		});
	}

	/** 发送图片 */
	private void sendPhoto() {
		// A second tap while a send is under way returns here without starting another upload.
		if (!isSend) {
			isSend = true;
			if (!StringUtils.isEmpty(compressUrl) || photoWidth != 0 || photoHeight != 0) {
				InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
					@Override
					protected void onPreExecute() {
						showProgressDialog(R.string.loading, true, null);
					}

					@Override
					protected Result doInBackground(Object... params) {
						// Runs off the UI thread; on success the result's data is cast to
						// ChatPhotoSendItem below.
						return NetAccess.sendPhoto(keyUserID, select, compressUrl);
					}

					@Override
					protected void onPostExecute(Result result) {
						hideProgressDialog();
						if (result.isDataSuccess()) {
							ChatPhotoSendItem chatPhoto = (ChatPhotoSendItem) result.getData();
							System.out.println("ImageCompression------------******************************-------------ppp-"+chatPhoto.getPhotos());
							// The activity closes only when the message is sent; on error isSend
							// is cleared so the user can tap send again.
							JabberUtil.sendPhotoMessage(JabberUtil.toUsername(keyUserID), toUserName, chatPhoto, photoWidth, photoHeight, new EMCallBack() {
								@Override
								public void onSuccess() {
									isSend = false;
									finish();
								}

								@Override
								public void onProgress(int i, String s) {
								}

								@Override
								public void onError(int i, String s) {
									isSend = false;
								}
							});
						} else {
							// A failed upload clears isSend; a toast appears only when the result
							// carries an account status.
							isSend = false;
							if (result.isErrorCode() != null) {
								AccountStatus as = result.isErrorCode();
								showToast(as.getName());
							}
						}
					}
				});
			}
		}
	}
}
