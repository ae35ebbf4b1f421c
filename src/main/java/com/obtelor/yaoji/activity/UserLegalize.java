/*
 * Collects real-name verification data: name, ID number, mobile and address. It also takes photos
 * from the camera or album and uploads them. Selected photos flow through mHandler: each path
 * becomes a COMPRESSION_PHOTO message, spaced 300 ms apart, that starts a background compression.
 * When a compression finishes, the original path goes into pictureChild with a preview and the
 * compressed path goes into compressionPhotos. Deleting a preview removes the same index from both
 * lists. Submitting from the right title button validates the fields in order and uploads the
 * compressed paths. On success it stores 2 under "USER_VERIFY", returns LEGALIZE_RESULT and
 * closes.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.selectPhoto.activity.AlbumActivity;
import com.obtelor.yaoji.activity.selectPhoto.activity.ImageList;
import com.obtelor.yaoji.activity.selectPhoto.util.ImageManager2;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.io.File;
import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.IDChecker;
import me.mivador.core.util.ImageUtil;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 实名认证
 * 
 */
public class UserLegalize extends Base {

	private TopTitleBar topBar;
	private EditText legalize_name;
	private EditText legalize_number;
	private EditText legalize_mobile_number;
	private EditText legalize_address;
	private ImageView legalizeMark;
	private ImageView addPicture;
	/**
	 * Original paths of accepted photos. They are given to the album picker as "dataList", saved
	 * in instance state and used as preview tags.
	 */
	private ArrayList<String> pictureChild;
	private LinearLayout addPictureView;
	/**
	 * Compressed paths, appended together with pictureChild; these are the files that get
	 * uploaded.
	 */
	private ArrayList<String> compressionPhotos;
	/**
	 * Output file for camera capture. It is kept in instance state because the activity can be
	 * recreated while the camera app is in front.
	 */
	private String filePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_legalize);
		initTopBar();
		pictureChild = new ArrayList<String>();
		compressionPhotos = new ArrayList<String>();
		// Restoring filePath lets onActivityResult for request 1 still find the captured photo.
		if (savedInstanceState != null) {
			filePath = savedInstanceState.getString("filePath");
		}
		legalize_name = (EditText) findViewById(R.id.legalize_name);
		legalize_number = (EditText) findViewById(R.id.legalize_number);
		legalize_mobile_number = (EditText) findViewById(R.id.legalize_mobile_number);
		legalize_address = (EditText) findViewById(R.id.legalize_address);
		addPictureView = (LinearLayout) findViewById(R.id.legalize_add_picture_view);
		addPicture = (ImageView) findViewById(R.id.legalize_add_picture);
		legalizeMark = (ImageView) findViewById(R.id.legalize_zoom_icon);
		addPicture.setOnClickListener(buttonListener);
		legalizeMark.setOnClickListener(buttonListener);
	}

	/** 
	 * <p>Title: initTopBar</p> 
	 * <p>Description: 设置初始TopBar布局 </p>
	 */
	private void initTopBar() {
		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		// The right side of the title bar submits the form through initLockData.
		topBar.setLeftLayoutClickListener(buttonListener);
		topBar.setRightLayoutClickListener(buttonListener);
	}

	/**
	 * <p>
	 * Title: buttonListener
	 * </p>
	 * <p>
	 * Description: 点击事件
	 * </p>
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.left_layout:
				finish();
				break;
			case R.id.right_layout:
				initLockData();
				break;
			case R.id.legalize_add_picture:
				DialogUtil.dialogMoreButtons(UserLegalize.this,
						Config.initRightData(),
						new Callback<DialogButtonItem>() {

							@Override
							public void call(DialogButtonItem... values) {
								DialogButtonItem value = values[0];
								switch (value.getRid()) {
								case R.string.take_photo:
									// Only camera capture checks the limit: with 10 photos already
									// held it refuses; with 9 it continues.
									if (10 <= pictureChild.size()) {
										showToast("最多添加10张！");
									} else {
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										// The file name comes from the current milliseconds inside
										// the writable folder, and EXTRA_OUTPUT tells the camera
										// to write the full image there.
										filePath = Config.getWritableFolder()
												+ System.currentTimeMillis()
												+ ".jpg";
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(filePath)));
										// Request code 1 comes back to onActivityResult, which
										// compresses filePath as a one-photo batch.
										startActivityForResult(intent, 1);
									}
									break;
								case R.string.take_album:
									AlbumActivity.setmHandler(mHandler, UserLegalize.this);
									Intent intent = new Intent(
											UserLegalize.this, ImageList.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									Bundle bundle = new Bundle();
									// The current originals are sent under "dataList". The
									// picker's result comes back under the same key, and
									// compression() replaces the whole set with it.
									bundle.putStringArrayList("dataList",
											pictureChild);
									intent.putExtras(bundle);
									startActivityForResult(intent, Constants.PHOTO_MULTISELECT);
									break;
								}
							}
						});
				break;
			case R.id.legalize_zoom_icon:
				Intent intent = new Intent(UserLegalize.this, ZoomPicture.class);
				startActivity(intent);
				break;
			}
		}
	};

	
	/**
	 * <p>
	 * Title: initLockData
	 * </p>
	 * <p>
	 * Description: 请求数据判断
	 * </p>
	 */
	private void initLockData() {

		// Fields are read untrimmed.
		String name = legalize_name.getText().toString();
		String number = legalize_number.getText().toString();
		String mobileNumber = legalize_mobile_number.getText().toString();
		String address = legalize_address.getText().toString();

		// Checks run in order, and the first failure shows a toast and stops.
		if (StringUtils.isEmpty(name)) {
			showToast("姓名不能为空");
		} else {

			if (!IDChecker.checkIDCard(number)) {
				showToast("身份证号码异常!");
			} else {

				if (StringUtils.isEmpty(mobileNumber)) {

					showToast("请输入手机号码");
				} else {

					if (!StringUtils.checkPhoneNo(mobileNumber)) {

						showToast("手机号码输入错误");
					} else {

						if (StringUtils.isEmpty(address)) {

							showToast("地址不能为空");
						} else {

							// An empty list and a short list get different messages; for example,
							// 2 photos gives the "at least 3" message.
							if (pictureChild.isEmpty()) {
								showToast("请添加图片");
							} else {
								if (3 > pictureChild.size()) {
									showToast("至少添加3张图片");
								} else {

									String pictures[] = new String[pictureChild
											.size()];

									for (int i = 0; i < pictureChild.size(); i++) {
										pictures[i] = pictureChild.get(i);
									}

									// The compressed paths are copied in order, and this array is
									// what userLegalize receives.
									String pictures_compressions[] = new String[compressionPhotos
											.size()];

									for (int i = 0; i < compressionPhotos
											.size(); i++) {
										pictures_compressions[i] = compressionPhotos
												.get(i);
									}
									userLegalize(pictures_compressions, name,
											number, mobileNumber, address);
								}
							}
						}
					}
				}
			}
		}
	}
	
	
	/** 
	 * <p>Title: userLegalize</p> 
	 * <p>Description: 网络请求 </p> 
	 */
	private void userLegalize(final String[] pictures, final String realname,
			final String cid, final String mobile, final String addr) {

		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.uploading, false, null);
			}

			@Override
			protected Result doInBackground(Object... params) {

				// Called with "picture" as the first argument, then the compressed paths and the
				// four form values.
				Result result = NetAccess.userLegalize("picture", pictures,
						realname, cid, mobile, addr);
				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if (result.isSuccess()) {

					showToast(getString(R.string.submit_success));
					ActivityGlobal.setSpInteger("USER_VERIFY", 2);
					setResult(Constants.LEGALIZE_RESULT);
					finish();

				} else {
					// On failure the screen stays open with its fields and photos kept.
					showToast(result.getMsg());
				}

			}
		});

	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// Saved originals are run through compression() again, which clears the lists and previews
		// and recompresses each path.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("pictures")) {

			ArrayList<String> photos = (ArrayList<String>) savedInstanceState
					.getSerializable("pictures");

			if (photos != null) {
				compression(photos);
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only original paths and filePath are saved; compressed paths are rebuilt on restore.
		outState.putSerializable("pictures", pictureChild);
		outState.putString("filePath", filePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A resultCode of 0 is RESULT_CANCELED, so a cancelled return changes nothing.
		if (resultCode != 0) {
			if (requestCode == 1) {
				// Both flags are true, so this single task opens and closes the progress dialog
				// itself.
				ImageCompression(filePath, true, true);
			}
			if (requestCode == 2) {
				// For request 2, the content uri is resolved to a file path and added with a
				// preview directly, without compression.
				Uri originalUri = data.getData();
				String fromURI = ImageUtil.getRealPathFromURI(this,
						originalUri);
				pictureChild.add(fromURI);
				addPhotoItem(fromURI);
			}
			// A multiselect result needs RESULT_OK (-1); its list goes to mHandler as
			// PHOTO_SELECTION_REQUEST, which leads to compression().
			if ((requestCode == Constants.PHOTO_MULTISELECT) && (resultCode == -1)) {
				ArrayList<String> tDataList = (ArrayList<String>) data
						.getExtras().getSerializable("dataList");
				if (tDataList != null) {
					Message message = Message.obtain();
					message.what = Constants.PHOTO_SELECTION_REQUEST;
					message.obj = tDataList;
					mHandler.sendMessage(message);
				}
			}
		}
	}

	/**
	 * @param photo_path
	 * 
	 * @Description 动态添加图片预览
	 */
	private void addPhotoItem(String photo_path) {
		// The layout is inflated against addPictureView for its layout params but not attached,
		// then added explicitly.
		final ImageView imageView = (ImageView) LayoutInflater.from(this)
				.inflate(R.layout.choose_imageview, addPictureView, false);
		// The tag holds the original path, which pictureListener uses to find the index to remove.
		imageView.setTag(photo_path);
		imageView.setOnClickListener(pictureListener);
		addPictureView.addView(imageView);
		// The preview loads at 100x100, with the given drawable as placeholder.
		ImageManager2.from(this).displayImage(imageView, photo_path,
				R.drawable.ssdk_oks_skyblue_editpage_image_bg, 100, 100);
	}
	
	/**
	 * @Title: pictureListener
	 * @Description: 点击确认后删除图片
	 */
	private View.OnClickListener pictureListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {

			// Removal happens only when the dialog returns true.
			DialogUtil.tipsDialog(UserLegalize.this, R.string.tips,
					R.string.remove_picture, R.string.yj_cancel,
					R.string.yj_sure, new Callback<Boolean>() {
						@Override
						public void call(Boolean... values) {
							Boolean value = values[0];
							if (value) {
								addPictureView.removeView(view);
								String path = (String) view.getTag();
								// indexOf finds the first match, so if the same path was added
								// twice, the first pair is removed.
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

	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.PHOTO_SELECTION_SUCCESS) {
				ArrayList<String> tDataList = (ArrayList<String>) msg.obj;
				if (tDataList != null) {
					compression(tDataList);
				}
			} else if (msg.what == Constants.PHOTO_SELECTION_REQUEST) {
				ArrayList<String> photoLists = (ArrayList<String>) msg.obj;
				if (photoLists != null) {
					compression(photoLists);
				}
			} else if (msg.what == Constants.COMPRESSION_PHOTO) {
				String url = (String) msg.obj;
				// arg1 of 666 marks the first photo of a batch, which shows the dialog; arg2 of
				// 888 marks the last, which hides it.
				ImageCompression(url, (msg.arg1 == 666),
						(msg.arg2 == 888) ? true : false);
			}
		}
	};

	private void compression(ArrayList<String> photoLists) {
		// The given list replaces the current set, so lists and previews are cleared before any
		// new message is queued.
		pictureChild.clear();
		compressionPhotos.clear();
		addPictureView.removeAllViews();
		for (int i = 0; i < photoLists.size(); i++) {
			String url = photoLists.get(i);
			Message message = Message.obtain();
			message.what = Constants.COMPRESSION_PHOTO;
			message.obj = url;
			// For three paths, messages go out at 0, 300 and 600 ms, the first with arg1 666 and
			// the last with arg2 888; a single path gets both.
			if (i == 0) {
				message.arg1 = 666;
			} else {
				message.arg1 = -1;
			}
			if (i == (photoLists.size() - 1)) {
				message.arg2 = 888;
			} else {
				message.arg2 = -1;
			}
			// The delay spaces out the task starts, and each result is appended only when its task
			// finishes.
			mHandler.sendMessageDelayed(message, 300 * i);
		}
	}

	/**
	 * @Title: ImageCompression
	 * @Description: 图片压缩
	 */
	private void ImageCompression(final String path,
			final boolean compressionStart, final boolean compressionEnd) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, String>() {
			@Override
			protected void onPreExecute() {
				// Only the first task of a batch shows the dialog.
				if (compressionStart)
					showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected String doInBackground(Object... objects) {
				String s = path;
				try {
					// If compression throws, s keeps the original path, so the uncompressed file
					// is recorded.
					s = ImageUtil.compressImage(path, 77);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String compress) {
				// The dialog is hidden by the task that was flagged as the last of the batch.
				if (compressionEnd)
					hideProgressDialog();
				System.out.println("originalUrl : path = " + path);
				System.out.println("originalUrl : compress = " + compress);
				// Both lists are appended in the same step, so one index refers to the compressed
				// and original forms of one photo.
				compressionPhotos.add(compress);
				pictureChild.add(path);
				addPhotoItem(path);
			}
		});
	}
}
