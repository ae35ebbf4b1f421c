/*
 * Photo grid for one album that lets the user tick up to a set number of images. The caller
 * registers a Handler, its activity and a limit through the static `setmHandler` before starting
 * this screen. On completion the full selection goes to that Handler, and the registration is
 * cleared, so each registration serves one pick. If nothing is registered, or the registered
 * activity is finishing, the selection goes back in the result Intent to ImageList instead. Either
 * way RESULT_OK is set, which makes ImageList close as well.
 */
package com.obtelor.yaoji.activity.selectPhoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.activity.selectPhoto.util.ImageManager2;

import java.util.ArrayList;

/**
 * 选择图片: 一个相册的图片, 可多选
 * 
 * 调用者先 setmHandler 登记 Handler, 选好后发 Message(what=PHOTO_SELECTION_SUCCESS, obj=ArrayList<String> 全部已选图片)
 */
public class AlbumActivity extends Base {

	/** 最多可选张数 */
	private static final int MAX_COUNT = 10;

	/**
	 * These static fields are shared by every instance, so a registration lasts until it is used
	 * or replaced.
	 */
	private static Handler mHandler;
	private static Activity mActivity;
	private static int maxCount = MAX_COUNT;

	private ArrayList<String> imageList;
	private ArrayList<String> dataList;
	private GridView gridView;
	private TextView okButton;

	/**
	 * Uses the default limit of `MAX_COUNT`.
	 */
	public static void setmHandler(Handler handler, Activity activity) {
		setmHandler(handler, activity, MAX_COUNT);
	}

	/**
	 * @param count 最多可选张数
	 */
	public static void setmHandler(Handler handler, Activity activity, int count) {
		mHandler = handler;
		mActivity = activity;
		maxCount = count;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		setTopBack(buttonListener);
		String title = getIntent().getStringExtra("title");
		setTopTitle(title == null ? "" : title);

		// The album's paths come from ImageList; a missing extra gives an empty grid.
		imageList = getIntent().getStringArrayListExtra("imageList");
		if (imageList == null) {
			imageList = new ArrayList<String>();
		}
		dataList = new ArrayList<String>();
		// The incoming selection may include images from other albums; they stay selected and
		// count against the limit.
		ArrayList<String> selected = getIntent().getStringArrayListExtra("dataList");
		if (selected != null) {
			dataList.addAll(selected);
		}

		gridView = (GridView) findViewById(R.id.myGrid);
		okButton = (TextView) findViewById(R.id.ok_button);
		okButton.setOnClickListener(buttonListener);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
		initOkButton();
	}

	private void initOkButton() {
		// Shows how many are chosen out of the limit, for example 3 and 10.
		okButton.setText(String.format(getString(R.string.select_photo_ok), dataList.size(), maxCount));
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String path = imageList.get(position);
			// A tap toggles the image; removing is always allowed, and only adding is blocked at
			// the limit. With `maxCount` 10 and 10 chosen, an 11th tap shows a toast and changes
			// nothing.
			if (dataList.contains(path)) {
				dataList.remove(path);
			} else {
				if (dataList.size() >= maxCount) {
					showToast(String.format(getString(R.string.select_photo_max), maxCount));
					return;
				}
				dataList.add(path);
			}
			adapter.notifyDataSetChanged();
			initOkButton();
		}
	};

	/**
	 * 完成: 交给调用者的Handler, 未登记时经 ImageList 返回
	 */
	private void complete() {
		Intent intent = new Intent();
		// The Handler is used only while its activity is alive; otherwise the list falls back to
		// the result Intent.
		if (mHandler != null && mActivity != null && !mActivity.isFinishing()) {
			Message message = Message.obtain();
			message.what = Constants.PHOTO_SELECTION_SUCCESS;
			// A copy is sent, so later changes to `dataList` cannot reach the receiver.
			message.obj = new ArrayList<String>(dataList);
			mHandler.sendMessage(message);
			// The registration is reset to its default after one use, so a later album opened
			// without `setmHandler` returns through the Intent.
			mHandler = null;
			mActivity = null;
			maxCount = MAX_COUNT;
		} else {
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("dataList", dataList);
			intent.putExtras(bundle);
		}
		// RESULT_OK is set in both branches; ImageList finishes on it and forwards the data only
		// when extras are present.
		setResult(RESULT_OK, intent);
		finish();
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.select_imageview, parent, false);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
			ImageView checked = (ImageView) convertView.findViewById(R.id.checkedImageView);
			String path = imageList.get(position);
			ImageManager2.from(AlbumActivity.this).displayImage(imageView, path, android.R.color.darker_gray, 100, 100);
			// The checkmark is set on every bind, because recycled views may still show the
			// previous image's state.
			checked.setVisibility(dataList.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	};

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				// Back closes with no result set, so ImageList stays open and the user can pick
				// another album.
				finish();
				break;
			case R.id.ok_button:
				complete();
				break;
			}
		}
	};
}
