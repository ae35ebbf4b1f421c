/*
 * Sums the app's internal cache directory and, when storage is mounted, its external one, then
 * formats the total; it can also delete both. getFolderSize and deleteDir walk the trees
 * recursively.
 */
package com.obtelor.yaoji.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清除(应用内部缓存目录和外部缓存目录)
 */
public final class DataCleanManager {

	/**
	 * 内部与外部缓存目录的总大小, 形如 "1.25MB"
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	/**
	 * 清除内部与外部缓存目录里的全部文件
	 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/**
	 * 递归删除目录及其内容, 目录为 null 或不存在时返回 false
	 */
	public static boolean deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return false;
		}
		if (dir.isDirectory()) {
			// list() returns null when the directory cannot be read; then only deleting the
			// directory itself is tried.
			String[] children = dir.list();
			if (children != null) {
				for (String child : children) {
					// Stops at the first failure, leaving the rest in place and returning false.
					if (!deleteDir(new File(dir, child))) {
						return false;
					}
				}
			}
		}
		// Also removes the directory itself, including the cache directory that clearAllCache
		// passes in.
		return dir.delete();
	}

	private static long getFolderSize(File file) {
		long size = 0;
		if (file == null || !file.exists()) {
			return size;
		}
		File[] files = file.listFiles();
		if (files == null) {
			// A plain file has no listing, so its own length is the size.
			return file.length();
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/**
	 * 按 B、KB、MB、GB 取合适的单位, 保留两位小数
	 */
	private static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB" };
		int unit = 0;
		// Example: 1310720 bytes divides twice to 1.25 and prints 1.25MB; 512 prints 512B; sizes
		// beyond GB stay in GB, for example 2048.00GB.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		if (unit == 0) {
			return (long) size + units[unit];
		}
		return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}
}
