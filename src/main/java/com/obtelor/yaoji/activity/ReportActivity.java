/*
 * Lets the user write a report about the author given in "author_id", optionally prefilled from
 * "msg", and attach images from the camera or gallery. The add button opens a source dialog;
 * onActivityResult hands the chosen file to addPictureData, which compresses it off the UI thread,
 * appends its path to pictureChild and adds a thumbnail. Tapping a thumbnail asks before removing
 * it from both the layout and the list. Submit requires text and at least one picture, then
 * uploads both in a background task. pictureChild and filePath are kept in the instance state so
 * they survive recreation while the camera is open.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.DialogUtil;

import java.io.File;
import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.ImageUtil;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 举报
 */
public class ReportActivity extends Base {

	private ImageView addPictureView;
	private EditText contents;
	private LinearLayout addPicture;
	private String author_id;

	private String msg;
	/**
	 * Target file the camera writes to; set before the camera starts and read back when it
	 * returns.
	 */
	private String filePath;
	/**
	 * Paths of attached images in the order added; the upload reads this list, and each
	 * thumbnail's tag holds its entry.
	 */
	private ArrayList<String> pictureChild;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_layout);

		author_id = getIntent().getStringExtra("author_id");
		msg = getIntent().getStringExtra("msg");

		pictureChild = new ArrayList<String>();

		setTopBack(buttonListener);
		setTopTitle(R.string.report);
		setTopRight(R.string.submit, buttonListener);

		contents = (EditText) findViewById(R.id.upload_report_contents);
		addPicture = (LinearLayout) findViewById(R.id.upload_report_add_picture_view);
		addPictureView = (ImageView) findViewById(R.id.upload_report_add_picture);
		
		if (!StringUtils.isEmpty(msg)) {
			contents.setText(msg);
		}
		
		addPictureView.setOnClickListener(buttonListener);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null){
			filePath = savedInstanceState.getString("filePath");
			if(savedInstanceState.containsKey("pictures")){
				// The restored list replaces the empty one created in onCreate.
				pictureChild = (ArrayList<String>) savedInstanceState.getSerializable("pictures");
				// The thumbnails take the add button's measured size, so they are added once it is laid out.
				addPictureView.post(new Runnable() {
					@Override
					public void run() {
						for(String path : pictureChild){
							addSelectedImage(path);
						}
					}
				});
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void addSelectedImage(String path) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Thumbnails copy the add button's measured size and sit 10 px to the right of the
		// previous view.
		params.width = addPictureView.getMeasuredWidth();
		params.height = addPictureView.getMeasuredHeight();
		params.setMargins(10, 0, 0, 0);
		ImageView imgView = childImageView(params);
		addPicture.addView(imgView, params);

		// The tag lets the removal listener find the matching list entry.
		imgView.setTag(path);
		imageLoader.displayImage("file://" + path, imgView);
	}

	private ImageView childImageView(LinearLayout.LayoutParams params) {
		ImageView imgView = new ImageView(this);
		imgView.setLayoutParams(params);
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		imgView.setOnClickListener(pictureListener);
		return imgView;
	}

	private View.OnClickListener pictureListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			DialogUtil.tipsDialog(ReportActivity.this, R.string.tips,
					R.string.remove_picture, R.string.yj_cancel,
					R.string.yj_sure, new Callback<Boolean>() {
						@Override
						public void call(Boolean... data) {
							Boolean result = data[0];
							// True means the user confirmed removal.
							if (result) {
								addPicture.removeView(v);
								String path = (String) v.getTag();
								if (pictureChild.contains(path)) {
									// remove(Object) drops only the first equal path, so if one
									// file was attached twice, one entry stays.
									pictureChild.remove(path);
								}
							}
						}
					});
		}
	};

	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.top_right_view:
				initData();
				break;
			case R.id.upload_report_add_picture:
				DialogUtil.dialogMoreButtons(ReportActivity.this, Config
						.initRightData(),
						new Callback<DialogButtonItem>() {

							@Override
							public void call(DialogButtonItem... data) {

								DialogButtonItem item = data[0];

								switch (item.getRid()) {
								case R.string.take_photo:
									Intent cameraIntent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// The file is named by the current millisecond count, giving
									// each photo its own name within the writable folder.
									filePath = Config.getWritableFolder()
											+ System.currentTimeMillis()
											+ ".jpg";
									cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(filePath)));
									// Request code 1 marks the camera and 2 the gallery;
									// onActivityResult branches on these values.
									startActivityForResult(cameraIntent,
											1);
									break;
								case R.string.take_album:
									Intent openAlbumIntent = new Intent(
											"android.intent.action.PICK", null);
									openAlbumIntent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									startActivityForResult(openAlbumIntent,
											2);

									break;
								default:
									break;
								}
							}
						});
			default:
				break;
			}
		}
	};

	private void initData() {
		String msg = contents.getText().toString();

		if (StringUtils.isEmpty(msg)) {
			showToast("输入内容为空!");
		} else if (pictureChild.isEmpty()) {
			showToast("请至少添加1张图片");
		} else {
			// The list is copied into an array because NetAccess.uploadReport takes a String[].
			String[] pictures = new String[pictureChild.size()];
			for (int i = 0; i < pictureChild.size(); i++) {
				pictures[i] = pictureChild.get(i);
			}

			uploadReport(msg, pictures);
		}
	}

	private void uploadReport(final String msg, final String[] pictures) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.uploadReport("picture", pictures, author_id,
						msg);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				// On success the text is cleared and the screen closes; the server message is
				// shown either way.
				if (result.isSuccess()) {
					contents.setText("");
					finish();
				}
				showToast(result.getMsg());
			}
		});
	}

	private void addPictureData(final String originalPath) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, String>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.handling, false, null);
			}

			@Override
			protected String doInBackground(Object... params) {
				String originalUrl;
				try {
					// Compresses at quality 85; if that throws, the original path is used, so the
					// picture is still attached.
					originalUrl = ImageUtil.compressImage(originalPath, 85);
				} catch (Exception e) {
					e.printStackTrace();
					originalUrl = originalPath;
				}
				return originalUrl;
			}

			@Override
			protected void onPostExecute(String originalUrl) {
				System.out.println("originalUrl :" + originalUrl);
				// Runs on the UI thread, so the list and the thumbnail row are updated together.
				pictureChild.add(originalUrl);
				addSelectedImage(originalUrl);
				hideProgressDialog();
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving filePath keeps the camera target known if the activity is recreated before the
		// photo returns.
		outState.putSerializable("pictures", pictureChild);
		outState.putString("filePath", filePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is Activity.RESULT_CANCELED, so a cancelled capture or pick attaches nothing.
		if (resultCode == 0)
			return;
		if (requestCode == 1) {
			// The camera returns no data here; the photo is at the path chosen before launch.
			addPictureData(filePath);
		}
		if (requestCode == 2) {
			getContentResolver();
			Uri originalUri = data.getData();
			// The gallery returns a content URI, which is resolved to a file path before
			// compressing.
			String originalPath = ImageUtil.getRealPathFromURI(this,
					originalUri);
			addPictureData(originalPath);
		}
	}
}
