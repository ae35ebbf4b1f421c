/*
 * Loads local images as downsampled bitmaps for preview ImageViews, through one shared instance
 * obtained with from. displayImage first checks an LruCache keyed by path and target size. On a
 * miss it shows the default resource and decodes the file in an AsyncTask. The result is always
 * cached, but it is shown only if the view has not asked for a different key in the meantime,
 * which the weak view-to-key map tracks.
 */
package com.obtelor.yaoji.activity.selectPhoto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import me.mivador.core.util.InternetUtil;

/**
 * 本地图片缩略图加载 (选择图片时的预览)
 */
public class ImageManager2 {

	private static ImageManager2 instance;

	/** 缩略图缓存, 按 路径+尺寸 */
	private LruCache<String, Bitmap> cache;

	/** 每个控件最后请求的图片 (不占用控件的 tag, 调用者用它存路径) */
	private Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	private ImageManager2(Context context) {
		// The budget is one eighth of the heap limit in bytes, the same unit sizeOf counts per
		// bitmap, so the least recently used entries are evicted once the total pixel bytes pass
		// it.
		int max = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(max) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageManager2 from(Context context) {
		if (instance == null) {
			instance = new ImageManager2(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 显示本地图片, 加载完成前显示 defaultRes
	 */
	public void displayImage(final ImageView imageView, final String path, int defaultRes, final int width, final int height) {
		if (imageView == null) {
			return;
		}
		// For example "a.jpg_200x200"; the same file at another size is a separate cache entry.
		final String key = path + "_" + width + "x" + height;
		// Recorded before any early return, so an older load still pending for this view no longer
		// matches, even when the new path is null or already cached.
		requests.put(imageView, key);
		Bitmap bitmap = path == null ? null : cache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(defaultRes);
		if (path == null) {
			return;
		}
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Object... params) {
				return decode(path, width, height);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {
					cache.put(key, result);
					// 列表复用时只显示最后请求的图片
					if (key.equals(requests.get(imageView))) {
						imageView.setImageBitmap(result);
					}
				}
			}
		});
	}

	/** 按目标尺寸采样解码 */
	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (width > 0 && height > 0) {
			// Doubles the sample while the halved size still covers the target on both sides; for
			// 4000x3000 with target 500x500 it stops at 4, because 4000/8=500 passes but
			// 3000/8=375 does not, giving about 1000x750. Width or height of 0 or less keeps full
			// size.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// Returns null when the file cannot be decoded; onPostExecute then caches nothing and the
		// default resource stays.
		return BitmapFactory.decodeFile(path, options);
	}
}
