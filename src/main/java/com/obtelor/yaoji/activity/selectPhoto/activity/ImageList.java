/*
 * Lists the device's image folders and opens the album grid for the chosen one. It queries the
 * media store once in onCreate and groups image paths by folder, with the newest images first. The
 * results go into two lists that share positions and back the adapter. The current selection is
 * passed into each album. When the album returns RESULT_OK, this screen passes any selection it
 * received to its own caller and closes.
 */
package com.obtelor.yaoji.activity.selectPhoto.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.activity.selectPhoto.util.ImageManager2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 选择图片: 相册列表
 * 
 * extras: dataList 已选图片路径; 返回 RESULT_OK 与 dataList (全部已选图片)
 */
public class ImageList extends Base {

	private static final int REQUEST_ALBUM = 1;

	private ArrayList<String> dataList;
	private ArrayList<String> bucketNames = new ArrayList<String>();
	private ArrayList<ArrayList<String>> buckets = new ArrayList<ArrayList<String>>();
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iamgelist_layout);
		setTopBack(buttonListener);
		setTopTitle(R.string.select_album);

		// Works with no extras, or no `dataList`, by starting from an empty selection.
		dataList = null;
		if (getIntent().getExtras() != null) {
			dataList = getIntent().getExtras().getStringArrayList("dataList");
		}
		if (dataList == null) {
			dataList = new ArrayList<String>();
		}

		listView = (ListView) findViewById(R.id.imageListView);
		initBuckets();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ImageList.this, AlbumActivity.class);
				// The same position indexes both lists, so the title and the paths belong to the
				// same folder.
				intent.putExtra("title", bucketNames.get(position));
				intent.putStringArrayListExtra("imageList", buckets.get(position));
				// The full selection so far is sent, so ticks from other albums survive and count
				// toward the limit.
				intent.putStringArrayListExtra("dataList", dataList);
				startActivityForResult(intent, REQUEST_ALBUM);
			}
		});
	}

	/**
	 * 查询系统相册, 按文件夹分组 (新图片在前)
	 */
	private void initBuckets() {
		// A LinkedHashMap keeps folders in the order first seen. With rows sorted newest first,
		// the folder holding the newest image is listed first, and within each folder the images
		// are newest first.
		Map<String, ArrayList<String>> map = new LinkedHashMap<String, ArrayList<String>>();
		String[] projection = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					String bucket = cursor.getString(1);
					// Rows without a path are skipped; images with no folder name are grouped
					// under an empty name.
					if (path == null) {
						continue;
					}
					if (bucket == null) {
						bucket = "";
					}
					ArrayList<String> images = map.get(bucket);
					if (images == null) {
						images = new ArrayList<String>();
						map.put(bucket, images);
					}
					images.add(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				// Closed in finally, so the cursor is released even when reading it throws.
				cursor.close();
			}
		}
		// The two lists get their entries in the same order, so `bucketNames.get(i)` always names
		// `buckets.get(i)`.
		for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
			bucketNames.add(entry.getKey());
			buckets.add(entry.getValue());
		}
		if (buckets.isEmpty()) {
			showToast(R.string.cant_find_pictures);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK) {
			// When the album used the caller's Handler, its result has no extras, and this screen
			// closes without setting a result of its own.
			if (data != null && data.getExtras() != null) {
				// 选择页未交给调用者的Handler时, 由此返回
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Forwards the album's full selection unchanged under the same key.
				bundle.putStringArrayList("dataList", data.getExtras().getStringArrayList("dataList"));
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			}
			// RESULT_OK always closes this screen; with any other result the folder list stays
			// open.
			finish();
		}
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return buckets.size();
		}

		@Override
		public Object getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageList.this).inflate(R.layout.imagelist_item, parent, false);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.iamge_icon);
			TextView name = (TextView) convertView.findViewById(R.id.iamge_name);
			TextView count = (TextView) convertView.findViewById(R.id.number);
			ArrayList<String> images = buckets.get(position);
			name.setText(bucketNames.get(position));
			count.setText(String.valueOf(images.size()));
			// Every folder list holds at least one path, because one is made only when a path is
			// added, so index 0 is safe; it is that folder's newest image.
			ImageManager2.from(ImageList.this).displayImage(icon, images.get(0), android.R.color.darker_gray, 100, 100);
			return convertView;
		}
	};

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				// Leaves with no result set, so the caller gets RESULT_CANCELED and keeps its
				// previous selection.
				finish();
				break;
			}
		}
	};
}
