/*
 * Puts the given text on the system clipboard through the legacy android.text.ClipboardManager,
 * using the Context from ActivityGlobal.getContext().
 */
package me.mivador.core.util;

import android.content.Context;
import android.text.ClipboardManager;

import me.mivador.core.android.ActivityGlobal;

public class SystemFunctions {

	/**
	 * 进行复制到剪贴板的操作
	 */
	@SuppressWarnings("deprecation")
	public static void copy(String copy) {
		ClipboardManager manager = (ClipboardManager) ActivityGlobal.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setText(copy);
	}
}
