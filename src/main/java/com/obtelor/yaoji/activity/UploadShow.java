/*
 * Activity screen for composing a topic: a title, a body, at least three pictures and an optional
 * coin price that locks it. Pictures come from the camera or the gallery, are compressed off the
 * main thread, added to pictureChild and shown as thumbnails whose tag holds the same path, so
 * checks, saving and removal all work on that one list. Release saves the finished LocalTopic
 * through Application under "ing_upload_show_topic", resets "success_upload_show_topic" to false
 * and broadcasts TOPIC_UPLOAD_START; the activity itself sends nothing to the network. In resend
 * mode a stored topic fills the fields and reselects its coin option once the coin list has
 * loaded.
 */
package com.obtelor.yaoji.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.CoinsAdapter;
import com.obtelor.yaoji.domain.Coin;
import com.obtelor.yaoji.domain.DecryptCoin;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Enum.EncryptCoins;
import com.obtelor.yaoji.domain.Enum.EncryptionStatus;
import com.obtelor.yaoji.domain.LocalTopic;
import com.obtelor.yaoji.domain.TopicCategory;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.ui.NoScrollGridView;
import me.mivador.core.util.ImageUtil;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 我要上传
 * 
 */
public class UploadShow extends Base {

	private EditText title, contents;

	private LinearLayout addPictureView;
	private ImageView addPicture, encryptionSwitch;
	private NoScrollGridView unlockGrid;

	/**
	 * Path the camera writes its photo to; it is set before capture starts and saved in instance
	 * state, so a result that arrives after the activity was recreated can still find the file.
	 */
	private String filePath;

	/**
	 * Image paths in the order added; release needs at least three, and each entry matches one
	 * thumbnail whose tag is that path.
	 */
	private ArrayList<String> pictureChild;
	/**
	 * On resend, the topic read from storage; after release, the new topic that is written back.
	 */
	private LocalTopic topic;

	/**
	 * 主类目列表
	 */
	private ArrayList<TopicCategory> titleItems;

	/**
	 * 使用到的数据
	 */
	private EncryptionStatus encryptionStatus;
	/**
	 * Selected coin option; it stays null until the user picks one, the switch is turned on, or a
	 * resend matches a loaded option.
	 */
	private Coin currentCoins;
	private CoinsAdapter coinsAdapter;
	private TextView tips;

	/**
	 * Mirrors the switch's selected state and is changed only through initEncryptionSwitch.
	 */
	private boolean isEncryption = false;
	private boolean resend = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.upload_show);

		titleItems = (ArrayList<TopicCategory>) getIntent().getSerializableExtra("cat");
		// A resend reloads the topic saved by an earlier release instead of starting empty.
		resend = getIntent().getBooleanExtra("resend", false);
		if (resend)
			topic = (LocalTopic) Application.getSpDomain("ing_upload_show_topic");

		setTopBack(buttonListener);
		setTopTitle(R.string.upload);
		setTopRight(R.string.release, buttonListener);

		pictureChild = new ArrayList<String>();
		// Restore the camera path so onActivityResult request 1 still works after recreation.
		if (null != savedInstanceState)
			filePath = savedInstanceState.getString("filePath");

		encryptionStatus = EncryptionStatus.encryption_no;
		title = (EditText) findViewById(R.id.upload_show_title);
		contents = (EditText) findViewById(R.id.upload_show_contents);
		addPictureView = (LinearLayout) findViewById(R.id.upload_add_picture_view);
		addPicture = (ImageView) findViewById(R.id.upload_add_picture);
		encryptionSwitch = (ImageView) findViewById(R.id.upload_encryption_switch);
		unlockGrid = (NoScrollGridView) findViewById(R.id.unlock_grid);
		unlockGrid.setExpanded(true);

		coinsAdapter = new CoinsAdapter(this);
		unlockGrid.setAdapter(coinsAdapter);
		tips = (TextView) findViewById(R.id.upload_show_tips);

		addPicture.setOnClickListener(buttonListener);
		encryptionSwitch.setOnClickListener(buttonListener);
		unlockGrid.setOnItemClickListener(itemListener);

		// The switch starts off, so the grid and tip stay hidden while the coin list loads in the
		// background.
		initTips();
		initEncryptionSwitch(isEncryption);
		loadEncryptCoins();

		// Fields are filled from the stored topic only on first creation; after recreation
		// onRestoreInstanceState rebuilds the pictures, and filling them here as well would add
		// each thumbnail twice.
		if (resend && null != topic && null == savedInstanceState) {
			title.setText(topic.getTitle());
			contents.setText(topic.getContent());
			for (String url : topic.getImages()) {
				pictureChild.add(url);
				addSelectedImage(url);
			}
		}
	}

	/**
	 * 请求解密币列表
	 */
	private void loadEncryptCoins() {

		// The coin list is fetched in doInBackground and applied in onPostExecute on the UI
		// thread.
		InternetUtil.startMyTask(new AsyncTask<Void, Void, Result<List<DecryptCoin>>>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Result<List<DecryptCoin>> doInBackground(Void... params) {
				return NetAccess.getDecryptCoin();
			}

			@Override
			protected void onPostExecute(Result<List<DecryptCoin>> result) {

				hideProgressDialog();

				List<DecryptCoin> data;
				if (result.isDataSuccess()) {
					data = result.getData();
					DecryptCoin[] coins = new DecryptCoin[data.size()];

					for (int i = 0; i < data.size(); i++) {
						DecryptCoin temp = data.get(i);

						// For a resend each option is deselected and the one whose count, as a
						// string, equals the stored coins string is selected and becomes
						// currentCoins; e.g. stored "20" matches count 20. If none match,
						// currentCoins keeps its earlier value.
						if (resend && null != topic) {
							temp.setSelect(false);
							if (topic.getCoins().equals(String.valueOf(temp.getCount()))) {
								temp.setSelect(true);
								currentCoins = temp;
							}
						}
						coins[i] = temp;
					}

					coinsAdapter.setCoins(coins);
					// The switch is restored after the adapter is filled, so if no option matched,
					// initEncryptionSwitch picks item 0 of the loaded list.
					if (resend && null != topic) {
						initEncryptionSwitch(EncryptionStatus.encryption.equals(topic.getStatus()) ? true : false);
					}

				} else {
					// On failure the message is shown and the grid falls back to the local
					// EncryptCoins values.
					showToast(result.getMsg());
					// 如果失败则使用本地
					coinsAdapter.setCoins(EncryptCoins.values());
				}
			}

		}, new Void[0]);
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Thumbnails are added in code and onCreate does not rebuild them on recreation, so the
		// saved path list replaces pictureChild and a thumbnail is rebuilt for each path.
		if (null != savedInstanceState  && savedInstanceState.containsKey("pictures")) {
			pictureChild = (ArrayList<String>) savedInstanceState.getSerializable("pictures");
			for (String url : pictureChild) {
				addSelectedImage(url);
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Turning it on shows the grid and tip, defaults to the first option when none is chosen, and
	 * refreshes the tip text; turning it off hides both but keeps currentCoins, so turning it on
	 * again restores the earlier choice.
	 */
	private void initEncryptionSwitch(boolean isEncryption) {
		encryptionSwitch.setSelected(isEncryption);
		this.isEncryption = isEncryption;

		if (isEncryption) {
			encryptionStatus = EncryptionStatus.encryption;
			unlockGrid.setVisibility(View.VISIBLE);
			tips.setVisibility(View.VISIBLE);
			if (null == currentCoins) {
				coinsAdapter.refresh(0);
				currentCoins = (Coin) coinsAdapter.getItem(0);
			}
			initDetailTips(tips, currentCoins, getString(R.string.upload_show_tips_start), getString(R.string.upload_show_tips_end));
		} else {
			encryptionStatus = EncryptionStatus.encryption_no;
			unlockGrid.setVisibility(View.GONE);
			tips.setVisibility(View.GONE);
		}
	}

	/**
	 * 第一次进入给出 发帖提示
	 * 
	 */
	private void initTips() {
		// The rules dialog appears on every visit until the user taps the no_show button, which
		// sets this flag; the confirm button only closes the dialog.
		boolean hasTips = ActivityGlobal.getSpBoolean("posting_rules_tips", false);

		if (!hasTips) {
			final Dialog tipsDialog = DialogUtil.generateDialog(getThis(), R.layout.dialog_show_tips, null);

			DialogUtil.transparentDialog(tipsDialog, 0.9F);
			tipsDialog.setCanceledOnTouchOutside(true);
			tipsDialog.show();

			ImageView dialogLine = (ImageView) tipsDialog.findViewById(R.id.dialog_line);
			TextView no = (TextView) tipsDialog.findViewById(R.id.dialog_no);
			TextView yes = (TextView) tipsDialog.findViewById(R.id.dialog_yes);

			no.setText(R.string.no_show);
			yes.setText(R.string.sure);

			View.OnClickListener buttonListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.dialog_no:
						ActivityGlobal.setSpBoolean("posting_rules_tips", true);
						break;
					}

					if (null != tipsDialog) {
						tipsDialog.dismiss();
					}
				}
			};

			no.setOnClickListener(buttonListener);
			yes.setOnClickListener(buttonListener);
		}
	}

	private void initDetailTips(TextView view, Coin currentCoins, String start, String end) {
		// Builds the tip as start text, the coin count in colour #8b00ff with the 金币 suffix, then
		// end text; a count of 20 shows " 20金币 " between the two strings.
		view.setText(Html.fromHtml(start + "<font color=#8b00ff> " + currentCoins.getCount() + "金币 </font>" + end));
	}

	/**
	 * Checks run in order and the first failure shows a toast and stops: empty title, empty body,
	 * body under 10 characters (9 is rejected), no pictures, then one or two pictures. Only when
	 * all pass is the topic built, with coins "0" unless the switch is on.
	 */
	private void initReleaseData() {
		final String topicTile = title.getText().toString();
		final String topicContents = contents.getText().toString();

		if (StringUtils.isEmpty(topicTile)) {
			this.showToast("标题不能为空");
		} else if (StringUtils.isEmpty(topicContents)) {
			this.showToast("内容不能为空");
		} else if (topicContents.length() < 10) {
			this.showToast("内容不能少于10个字!");
		} else if (pictureChild.isEmpty()) {
			this.showToast("请添加图片");
		} else if (3 > pictureChild.size()) {
			this.showToast("至少添加3张图片");
		} else {
			String coinsCount = "0";
			if (isEncryption){
				coinsCount = String.valueOf(currentCoins.getCount());
			}
			// Copies the paths into an array, so removing a thumbnail later does not change the
			// topic being built.
			final String[] pictures = new String[pictureChild.size()];
			for (int i = 0; i < pictureChild.size(); i++) {
				pictures[i] = pictureChild.get(i);
			}
			selectCat(topicTile, topicContents, pictures, String.valueOf(encryptionStatus.getStatus()), coinsCount);
		}
	}

	/**
	 * 选择类目， 第二次发布帖子
	 */
	private void selectCat(final String topicTile, final String topicContents, final String[] pictures, final String status, final String coinsCount) {
		
		// A resend skips the category dialog and stores the edited topic in the stored category. It
		// clears the success flag, announces the upload and closes.
		if(resend){
			// Keeps the category of the stored topic, since a resend never shows the category
			// dialog.
			topic = new LocalTopic(topic.getCategory_id(), topicTile, topicContents, pictures, encryptionStatus, coinsCount);
			Application.setSpDomain("ing_upload_show_topic", topic);
			Application.setSpBoolean("success_upload_show_topic", false);
			showToast("亲爱的！您发布的帖子正在上传啦！");
			sendBroadcast(new Intent("com.obtelor.yaoji.TOPIC_UPLOAD_START"));
			finish();
			return ;
		}
		

		// The dialog returns the chosen category id as value[0]; only then is the topic saved, the
		// success flag reset, the start broadcast sent and the screen closed.
		DialogUtil.uploadShowDialogMoreCat(this, titleItems, new Callback<String>() {

			@Override
			public void call(String... value) {

				final String catId = value[0];
				topic = new LocalTopic(catId, topicTile, topicContents, pictures, encryptionStatus, coinsCount);

				Application.setSpDomain("ing_upload_show_topic", topic);
				Application.setSpBoolean("success_upload_show_topic", false);
				showToast(R.string.topic_uploading);
				sendBroadcast(new Intent("com.obtelor.yaoji.TOPIC_UPLOAD_START"));
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is RESULT_CANCELED, so cancelled picks add nothing. Request 1 is the camera, whose
		// photo is in the file at filePath; request 2 is the gallery, whose returned URI is
		// resolved to a file path.
		if (resultCode != 0) {
			if (requestCode == 1) {
				addPictureData(filePath);
			}
			if (requestCode == 2) {
				getContentResolver();
				Uri originalUri = data.getData();
				String originalImagePath = ImageUtil.getRealPathFromURI(this, originalUri);

				addPictureData(originalImagePath);
			}
		}

	}

	/**
	 * Compresses at quality 80 in the background; if compression throws, the original path is used
	 * so the picture is still added. The path is added to the list and shown on the UI thread
	 * before the progress dialog is hidden.
	 */
	private void addPictureData(final String originalPath) {

		InternetUtil.startMyTask(new AsyncTask<Object, Object, String>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.handling, false, null);
			}

			@Override
			protected String doInBackground(Object... params) {
				String thumbnail;
				try {
					thumbnail = ImageUtil.compressImage(originalPath, 80);
				} catch (Exception e) {
					e.printStackTrace();
					thumbnail = originalPath;
				}
				return thumbnail;
			}

			@Override
			protected void onPostExecute(String originalUrl) {
				System.out.println("originalUrl :" + originalUrl);
				pictureChild.add(originalUrl);
				addSelectedImage(originalUrl);
				hideProgressDialog();
			}

		});

	}

	private void addSelectedImage(String imgUrl) {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Thumbnails take the add button's measured size, with 180 when it has not been measured
		// yet, as happens when pictures are added during onCreate before layout.
		params.width = addPicture.getMeasuredWidth() ==  0 ? 180 : addPicture.getMeasuredWidth();
		params.height = addPicture.getMeasuredHeight() == 0 ? 180 : addPicture.getMeasuredHeight();
		params.setMargins(10, 0, 0, 0);

		ImageView iamgeView = childImageView(params);
		addPictureView.addView(iamgeView, params);
		// The tag keeps the path, so the removal listener can find the matching list entry.
		iamgeView.setTag(imgUrl);
		this.imageLoader.displayImage("file://" + imgUrl, iamgeView);
	}


	/**
	 * Each thumbnail fills its bounds and asks for confirmation when tapped, through
	 * pictureListener.
	 */
	private ImageView childImageView(LinearLayout.LayoutParams params) {
		ImageView iamgeView = new ImageView(this);
		iamgeView.setLayoutParams(params);
		iamgeView.setScaleType(ImageView.ScaleType.FIT_XY);
		iamgeView.setOnClickListener(pictureListener);

		return iamgeView;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("pictures", pictureChild);
		outState.putString("filePath", filePath);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Selecting a grid cell marks that position in the adapter, makes it currentCoins and rewrites
	 * the tip.
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			coinsAdapter.refresh(position);
			currentCoins = (Coin) coinsAdapter.getItem(position);
			initDetailTips(tips, currentCoins, getString(R.string.upload_show_tips_start), getString(R.string.upload_show_tips_end));
		}
	};

	/**
	 * One listener handles the back button, release, the switch and the add-picture button by view
	 * id.
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.top_back_view:
				blackTips();
				break;

			case R.id.top_right_view:
				initReleaseData();
				break;

			case R.id.upload_encryption_switch:
				initEncryptionSwitch(!isEncryption);
				break;

			case R.id.upload_add_picture:

				Callback<DialogButtonItem> callback = new Callback<DialogButtonItem>() {

					@Override
					public void call(DialogButtonItem... value) {
						DialogButtonItem item = value[0];
						switch (item.getRid()) {
						case R.string.take_photo:
							Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
							// Each photo gets a timestamp-named file under yaojishow on external
							// storage; the path is kept in the field because the camera returns no
							// data when given EXTRA_OUTPUT.
							filePath = Environment.getExternalStorageDirectory() + "/yaojishow/" + System.currentTimeMillis() + ".png";
							captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
							startActivityForResult(captureIntent, 1);
							break;
						case R.string.take_album:
							Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
							pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(pickIntent, 2);
							break;
						}
					}
				};

				DialogUtil.dialogMoreButtons(UploadShow.this, Config.initRightData(), callback);
				break;
			}

		}
	};

	/**
	 * On confirm the thumbnail is removed, and List.remove(Object) drops the first equal path, so
	 * two entries with the same path are removed one per tap.
	 */
	private View.OnClickListener pictureListener = new View.OnClickListener() {

		@Override
		public void onClick(final View view) {

			DialogUtil.tipsDialog(UploadShow.this, R.string.remove_picture, R.string.yj_cancel, R.string.yj_sure,
					new Callback<Boolean>() {

						@Override
						public void call(Boolean... value) {
							Boolean sure = value[0];
							if (sure) {
								addPictureView.removeView(view);

								String path = (String) view.getTag();
								if (pictureChild.contains(path)) {
									pictureChild.remove(path);
								}
							}
						}
					});

		}
	};

	/**
	 * Leaving needs confirmation; the activity finishes only when the callback gets true.
	 */
	private void blackTips() {
		DialogUtil.tipsDialog(UploadShow.this, R.string.abnegate_upload_topic, R.string.continue_upload, R.string.abnegate, new Callback<Boolean>() {

			@Override
			public void call(Boolean... value) {
				Boolean sure = value[0];
				if (sure) {
					UploadShow.this.finish();
				}
			}
		});
	}

	/**
	 * Only the back key's down event is consumed, to show the leave dialog; its up event and all
	 * other keys go to the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		System.out.println("dispatchKeyEvent " + event.getKeyCode() + "|" + event.getAction());
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				blackTips();
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}


}
