/*
 * Keeps one process-wide in-memory bitmap cache keyed by local file path, and maps a remote image
 * URL to a stable file path under the app cache directory. Callers compute a path with cacheUrl,
 * then use that same path as the key for get and put, so a downloaded file and its decoded bitmap
 * share one key.
 */
package com.obtelor.yaoji.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.obtelor.yaoji.Application;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 引导页图片缓存：网络图片下载到的本地路径(cacheUrl)，以及按本地路径保存的位图
 */
public class ImageCache {

	private static ImageCache instance;

	private LruCache<String, Bitmap> cache;

	private ImageCache() {
		// The budget is one eighth of the heap, in kilobytes; a 64 MB heap gives 8192 KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Must return kilobytes to match the budget unit; a 200x200 ARGB_8888 bitmap is
				// 160000 bytes and counts as 156 KB.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public Bitmap get(String path) {
		return cache.get(path);
	}

	public void put(String path, Bitmap bitmap) {
		cache.put(path, bitmap);
	}

	/**
	 * 网络图片在本地缓存目录里的文件路径，文件名为 URL 的 MD5
	 */
	public static String cacheUrl(String url) {
		File dir = new File(Application.getContext().getCacheDir(), "guide_images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, md5(url)).getAbsolutePath();
	}

	private static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			// Signum 1 keeps the digest positive and %032x restores leading zeros, so every file
			// name has exactly 32 hex digits.
			return String.format("%032x", new BigInteger(1, bytes));
		} catch (Exception e) {
			// If hashing fails, the name falls back to the decimal string hash, which can be
			// negative.
			return String.valueOf(text.hashCode());
		}
	}

}
