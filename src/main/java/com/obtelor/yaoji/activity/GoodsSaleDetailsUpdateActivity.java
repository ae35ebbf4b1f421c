/*
 * Lets the user edit an existing goods listing that arrives as a serialized ConcernsGoodsItem: the
 * fields are prefilled, server photos appear in one row and newly added pictures in another.
 * Existing photos are deleted on the server one at a time as soon as the user confirms, while new
 * pictures are compressed and then sent together with the text fields once the title bar's right
 * button passes validation. New pictures live in two parallel lists, originals in pictureChild and
 * compressed copies in compressionPhotos, appended together so one index names the same picture in
 * both. Album results and restored state go through mHandler, which schedules one compression task
 * per path, while a camera shot is compressed directly.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.selectPhoto.activity.AlbumActivity;
import com.obtelor.yaoji.activity.selectPhoto.activity.ImageList;
import com.obtelor.yaoji.activity.selectPhoto.util.ImageManager2;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.PhotosItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.io.File;
import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.ImageUtil;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 修改
 */
public class GoodsSaleDetailsUpdateActivity extends Base {

	protected TopTitleBar titleBar;

	private EditText title, content, inventory, price, expressName;

	private ConcernsGoodsItem item;

	/**
	 * Target file of the pending camera capture; it is saved with the instance state so the camera
	 * result can still be located if the activity is recreated while the camera is open.
	 */
	private String filePath;

	private ImageView addPicture;
	/**
	 * pictureChild also seeds the album picker's preselection and is the only list written to the
	 * saved state.
	 */
	private ArrayList<String> pictureChild, compressionPhotos;
	/**
	 * oldPhotoView holds one view per server photo still attached to the listing, and its child
	 * count feeds both the three-picture minimum and the ten-picture cap.
	 */
	private LinearLayout addPictureView, oldPhotoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored here, before the views are built, so a camera result delivered after recreation
		// finds its file path.
		if (savedInstanceState != null)
			filePath = savedInstanceState.getString("filePath");
		setContentView(R.layout.goods_sale_details_update_layout);
		item = (ConcernsGoodsItem) getIntent().getSerializableExtra("item");
		initTopBar();
		pictureChild = new ArrayList<String>();
		compressionPhotos = new ArrayList<>();

		title = (EditText) findViewById(R.id.sale_works_title);
		content = (EditText) findViewById(R.id.sale_works_content);
		inventory = (EditText) findViewById(R.id.sale_works_inventory);
		oldPhotoView = (LinearLayout) findViewById(R.id.old_picture_view);
		addPictureView = (LinearLayout) findViewById(R.id.sale_add_picture_view);
		addPicture = (ImageView) findViewById(R.id.sale_add_picture);
		price = (EditText) findViewById(R.id.sale_works_price);
		expressName = (EditText) findViewById(R.id.sale_works_express_name);
		addPicture.setOnClickListener(buttonListener);
		initView();
	}

	private void initTopBar() {
		titleBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		titleBar.setLeftLayoutClickListener(buttonListener);
		titleBar.setRightLayoutClickListener(buttonListener);
	}

	private void initView() {
		// Without an item there is nothing to edit or upload, so the screen closes before any
		// field reads from it.
		if (item == null) {
			showToast("null");
			finish();
			return;
		}
		title.setText(item.getSubject());
		content.setText(item.getContent_text());
		inventory.setText(item.getInventory());
		// String concatenation turns whatever getPrice returns into text for the field.
		price.setText(item.getPrice() + "");
		expressName.setText(item.getExpress_name());
		ArrayList<PhotosItem> photos = item.getPhotos();
		// With no server photos the row stays empty, and only new pictures count toward the
		// minimum.
		if (photos != null && !photos.isEmpty())
			for (int i = 0; i < photos.size(); i++) {
				oldPhotoView.addView(oldPhotoItemView(photos.get(i)));
			}

	}

	private View oldPhotoItemView(PhotosItem item) {
		final ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = getResources().getDimensionPixelSize(R.dimen.volume_100);
		params.height = getResources().getDimensionPixelSize(R.dimen.volume_100);
		params.setMargins(5, 0, 5, 0);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		// The PhotosItem rides on the view's tag so the click handler can recover the photo id
		// without a separate lookup.
		imageView.setTag(item);
		CommonTool.initViewPhoto(getImageLoader(), imageView, item.getPhoto());
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final PhotosItem photos_item = (PhotosItem) v.getTag();
				DialogUtil.tipsDialog(GoodsSaleDetailsUpdateActivity.this, R.string.tips, R.string.remove_picture, R.string.yj_cancel, R.string.yj_sure,
						new Callback<Boolean>() {
							@Override
							public void call(Boolean... values) {
								Boolean value = values[0];
								// A true answer deletes the photo on the server at once,
								// independent of whether the edit is later saved.
								if (value)
									modifyGoodsPhoto(photos_item, imageView);
							}

						});
			}
		});
		return imageView;
	}

	private void modifyGoods(final String[] pictures, final String title, final String content, final String msgInventory, final String price,
			final String express_name) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			protected void onPreExecute() {
				showProgressDialog(R.string.uploading, false, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				// pictures holds the compressed copies passed in by collectionData, and the
				// listing is identified by the item's pid.
				return NetAccess.modifyGoods(item.getPid(), pictures, title, content, msgInventory, price, express_name);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if (result.isSuccess()) {
					// On success the change is announced with this broadcast action and the screen
					// closes; on failure it stays open and shows the server message.
					sendBroadcast(new Intent("com.obtelor.yaoji.ITEMS_UPLOADED_SUCCESS"));
					finish();
				} else
					showToast(result.getMsg());
			}
		});
	}

	private void modifyGoodsPhoto(final PhotosItem photosItem, final ImageView imageView) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.modifyGoodsPhoto(item.getPid(), String.valueOf(photosItem.getId()));
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if (result.isSuccess()) {
					sendBroadcast(new Intent("com.obtelor.yaoji.ITEMS_UPLOADED_SUCCESS"));
					// Removing the view lowers oldPhotoView's child count, which raises the
					// add-picture cap and lowers the count used by the minimum check.
					oldPhotoView.removeView(imageView);
				} else
					showToast(result.getMsg());
			}
		});
	}

	private void collectionData() {
		final String msgTitle = title.getText().toString();
		final String msgContents = content.getText().toString();
		final String msgInventory = inventory.getText().toString();
		final String msgPrice = price.getText().toString();
		final String msgExpress = expressName.getText().toString();

		// Checks run in this order, and the first failure shows its toast and stops without
		// uploading.
		if (StringUtils.isEmpty(msgTitle)) {
			showToast("标题不能为空");
			return;
		} else if (StringUtils.isEmpty(msgContents)) {
			showToast("内容不能为空");
			return;
		} else if (msgContents.length() < 20) {
			showToast("请输入不少于20字!");
			return;
		} else if (StringUtils.isEmpty(msgInventory)) {
			showToast("私品清单不能为空");
			return;
		} else if (3 > (pictureChild.size() + oldPhotoView.getChildCount())) {
			showToast("私品至少3张图片");
			return;
		} else if (StringUtils.isEmpty(msgPrice)) {
			showToast("请输入价格!");
			return;
		}

		try {
			// "999" is refused as below 1000, while "12.5", "abc" or a value too large for an int
			// throws and is caught below.
			Integer integer = Integer.valueOf(msgPrice);
			if (integer < 1000) {
				showToast("私品价格不能低于1000金币");
				return;
			}
		} catch (Exception e) {
			showToast("请输入准确的价格,");
			e.printStackTrace();
			return;
		}

		if (StringUtils.isEmpty(msgExpress)) {
			showToast("情输入您指定的快递!");
			return;
		}
		String[] pictures = new String[pictureChild.size()];
		for (int i = 0; i < pictureChild.size(); i++)
			pictures[i] = pictureChild.get(i);

		// Only the compressed copies are uploaded; the originals are used for thumbnails and
		// bookkeeping.
		String[] compressionPictures = new String[compressionPhotos.size()];
		for (int i = 0; i < compressionPhotos.size(); i++)
			compressionPictures[i] = compressionPhotos.get(i);

		modifyGoods(compressionPictures, msgTitle, msgContents, msgInventory, msgPrice, msgExpress);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The saved list holds originals only, so compression clears the current pictures and
		// rebuilds both lists and the thumbnails by compressing each path again.
		if (null != savedInstanceState && savedInstanceState.containsKey("pictures")) {
			@SuppressWarnings("unchecked")
			ArrayList<String> photos = (ArrayList<String>) savedInstanceState.getSerializable("pictures");
			if (photos != null) {
				compression(photos);
			}
			super.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("pictures", pictureChild);
		outState.putString("filePath", filePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is RESULT_CANCELED, so a cancelled camera or picker adds nothing.
		if (resultCode == 0) {
			return;
		}
		// 拍照获取文件
		if (requestCode == 1) {
			// A camera shot is one picture, so its task both shows and hides the progress dialog,
			// and it is appended to the current pictures instead of replacing them.
			ImageCompression(filePath, true, true);
		}

		if (requestCode == 2) {
			// The content URI is resolved to a file path, which is added with its thumbnail
			// without going through compression.
			Uri originalUri = data.getData();
			String photo_path = ImageUtil.getRealPathFromURI(GoodsSaleDetailsUpdateActivity.this, originalUri);
			pictureChild.add(photo_path);
			addPhotoItem(photo_path);
		}

		if (requestCode == Constants.PHOTO_MULTISELECT && resultCode == RESULT_OK) {
			@SuppressWarnings("unchecked")
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras().getSerializable("dataList");
			if (tDataList != null) {
				Message message = Message.obtain();
				message.what = Constants.PHOTO_SELECTION_REQUEST;
				message.obj = tDataList;
				// The list is handed to the handler as message PHOTO_SELECTION_REQUEST and compressed there.
				mHandler.sendMessage(message);
			}
		}

	}

	/**
	 * PHOTO_SELECTION_REQUEST and PHOTO_SELECTION_SUCCESS both carry a full picture list to compress. COMPRESSION_PHOTO carries one path, with arg1 and
	 * arg2 acting as the start and end flags.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.PHOTO_SELECTION_SUCCESS) {
				@SuppressWarnings("unchecked")
				ArrayList<String> tDataList = (ArrayList<String>) msg.obj;
				if (tDataList != null) {
					compression(tDataList);
				}
			} else if (msg.what == Constants.PHOTO_SELECTION_REQUEST) {
				@SuppressWarnings("unchecked")
				ArrayList<String> photoLists = (ArrayList<String>) msg.obj;
				if (photoLists != null) {
					compression(photoLists);
				}
			} else if (msg.what == Constants.COMPRESSION_PHOTO) {
				String url = (String) msg.obj;
				ImageCompression(url, msg.arg1 == 666, msg.arg2 == 888);
			}

		}
	};

	// 将选中相片压缩
	private void compression(ArrayList<String> photoLists) {
		// A new list replaces all new pictures, because the album picker receives pictureChild as
		// its starting selection and returns the full selection.
		pictureChild.clear();
		compressionPhotos.clear();
		addPictureView.removeAllViews();
		for (int i = 0; i < photoLists.size(); i++) {
			String url = photoLists.get(i);
			Message message = Message.obtain();
			message.what = Constants.COMPRESSION_PHOTO;
			message.obj = url;
			if (i == 0) {
				message.arg1 = 666;
			} else
				message.arg1 = -1;

			if (i == photoLists.size() - 1) {
				message.arg2 = 888;
			} else
				message.arg2 = -1;

			// Tasks are staggered 300 ms apart, so three paths start at 0, 300 and 600 ms; the
			// first carries 666 to show the progress dialog and the last 888 to hide it, and a
			// single path carries both.
			mHandler.sendMessageDelayed(message, i * 300);
		}
	}

	/**
	 * Compresses one picture off the main thread and then records it; compressionStart and
	 * compressionEnd decide whether this task opens or closes the shared progress dialog.
	 */
	private void ImageCompression(final String path, final boolean compressionStart, final boolean compressionEnd) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, String>() {
			protected void onPreExecute() {
				if (compressionStart)
					showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected String doInBackground(Object... objects) {
				String s;
				try {
					// If compression throws, the original path is used, so every picture still
					// gets an upload entry.
					s = ImageUtil.compressImage(path, 77);
				} catch (Exception e) {
					e.printStackTrace();
					s = path;
				}
				return s;
			}

			@Override
			protected void onPostExecute(String compress) {
				if (compressionEnd)
					hideProgressDialog();

				System.out.println("originalUrl : path = " + path);
				System.out.println("originalUrl : compress = " + compress);
				// Both lists are appended in the same callback, which keeps their indices paired
				// for removal in pictureListener.
				compressionPhotos.add(compress);
				pictureChild.add(path);
				addPhotoItem(path);
			}
		});
	}

	private void addPhotoItem(String photo_path) {
		// The parent is passed only for layout parameters; the view is added explicitly below, and
		// the layout's root must be an ImageView for the cast.
		View view = LayoutInflater.from(this).inflate(R.layout.choose_imageview, addPictureView, false);
		final ImageView imageView = (ImageView) view;
		imageView.setTag(photo_path);
		imageView.setOnClickListener(pictureListener);
		addPictureView.addView(imageView);
		ImageManager2.from(this).displayImage(imageView, photo_path, R.drawable.ssdk_oks_skyblue_editpage_image_bg, 100, 100);
	}

	private OnClickListener pictureListener = new OnClickListener() {

		@Override
		public void onClick(final View view) {
			DialogUtil.tipsDialog(GoodsSaleDetailsUpdateActivity.this, R.string.tips, R.string.remove_picture, R.string.yj_cancel, R.string.yj_sure,
					new Callback<Boolean>() {
						@Override
						public void call(Boolean... values) {
							Boolean value = values[0];
							if (value) {
								addPictureView.removeView(view);
								// The original path on the tag gives the index, and the same index
								// is removed from both lists; if a path appears twice, the first
								// occurrence is removed.
								String path = (String) view.getTag();
								if (pictureChild.contains(path)) {
									int i = pictureChild.indexOf(path);
									pictureChild.remove(i);
									compressionPhotos.remove(i);
								}

							}
						}

					});
		}
	};

	private OnClickListener buttonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.left_layout:
				blackTips();
				break;
			case R.id.right_layout:
				// Unverified users cannot save; they get a dialog instead.
				if (UserUtils.verifyStatus().isStatus()) {
					collectionData();
				} else {
					DialogUtil.tipsDialog(GoodsSaleDetailsUpdateActivity.this, R.string.tips, R.string.topic_release_tips, R.string.legalize, R.string.cancel,
							new Callback<Boolean>() {
								@Override
								public void call(Boolean... values) {
									Boolean value = values[0];
									// A false answer opens UserLegalizeAct; the edit stays on
									// screen.
									if (!value)
										startActivity(new Intent(getThis(), UserLegalizeAct.class));
								}
							});
				}
				break;
			case R.id.sale_add_picture: {
				// Server photos use up part of a cap of 10, for example four server photos leave
				// room for six new pictures.
				final int childCount = 10 - oldPhotoView.getChildCount();
				DialogUtil.dialogMoreButtons(GoodsSaleDetailsUpdateActivity.this, Config.initRightData(), new Callback<DialogButtonItem>() {
					@Override
					public void call(DialogButtonItem... values) {
						DialogButtonItem value = values[0];

						switch (value.getRid()) {
						// 拍照
						case R.string.take_photo: {
							// With the example above, the camera is refused once pictureChild
							// already holds six pictures.
							if (childCount <= pictureChild.size()) {
								showToast("最多添加" + childCount + "张！");
								return;
							}

							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// A timestamped name in the writable folder gives each capture its own
							// file, which requestCode 1 then compresses.
							filePath = Config.getWritableFolder() + System.currentTimeMillis() + ".jpg";
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
							startActivityForResult(intent, 1);
							break;
						}
						// 本地相册
						case R.string.take_album: {
							// The album screen gets this activity's handler and the remaining cap,
							// so its results can come back as handler messages.
							AlbumActivity.setmHandler(mHandler, GoodsSaleDetailsUpdateActivity.this, childCount);
							Intent lIntent = new Intent(GoodsSaleDetailsUpdateActivity.this, ImageList.class);
							lIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							Bundle lBundle = new Bundle();
							// The current originals are passed as the starting selection, matching
							// compression's replace-all handling of the returned list.
							lBundle.putStringArrayList("dataList", pictureChild);
							lIntent.putExtras(lBundle);
							startActivityForResult(lIntent, Constants.PHOTO_MULTISELECT);
							break;
						}
						default:
							break;
						}
					}
				});
			}
				break;

			}
		}
	};

	private void blackTips() {
		DialogUtil.tipsDialog(getThis(), R.string.tips, R.string.abnegate_upload_topic, R.string.continue_upload, R.string.abnegate, new Callback<Boolean>() {
			@Override
			public void call(Boolean... values) {
				Boolean value = values[0];
				// A true answer closes the screen without uploading anything, although server
				// photos already deleted stay deleted.
				if (value)
					getThis().finish();
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		System.out.println("dispatchKeyEvent " + event.getKeyCode() + "|" + event.getAction());
		switch (event.getAction()) {
		// Consuming the BACK press here keeps the default back handling from closing the activity,
		// so leaving always goes through the confirmation dialog.
		case KeyEvent.ACTION_DOWN: // 按下事件，处理自己的逻辑。
			int keyCode = event.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				blackTips();
				return true;
			default:
				break;
			}
		// Other keys' down events fall through to this case and then reach the default dispatch.
		case KeyEvent.ACTION_UP: // 松开事件
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);

	}

}
