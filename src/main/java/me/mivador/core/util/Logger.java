package me.mivador.core.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Support logger.
 * Keeps the debug log file on external storage and recreates it once it grows past EXPIRED_SPACE.
 */
public final class Logger {

	private static final boolean DEBUG = false;

	private static final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/debug_for_orange.txt";
	
	private static final long EXPIRED_SPACE = 100 * 1024; //100KB
	
	static {
		File file = new File(filePath);
		// Runs once, when the class loads. A file over 100 KB (102400 bytes) is deleted and
		// recreated empty; a failure to create it is ignored.
		if (file.exists() && file.length() > EXPIRED_SPACE) {
			file.delete();
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException ignored) {}
		}
	}
	
	public static void e(Throwable e) {
	}
	
	public static void w(String content) {
	}
}
