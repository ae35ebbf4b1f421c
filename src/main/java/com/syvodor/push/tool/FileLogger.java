package com.syvodor.push.tool;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * 文件日志输出工具
 */

public final class FileLogger {
	private BufferedWriter writer;

	public FileLogger(Context context, final String logPath, boolean append) {
		try {
			// 写到私有模式下，只有本应用可读取
			FileOutputStream fos = context.openFileOutput(logPath,
					Context.MODE_PRIVATE | (append ? Context.MODE_APPEND : 0));
			OutputStreamWriter osw = new OutputStreamWriter(fos);
			writer = new BufferedWriter(osw);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public final void write(String text) {
		if (writer == null) {
			return;
		}
		try {
			writer.write(text);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
