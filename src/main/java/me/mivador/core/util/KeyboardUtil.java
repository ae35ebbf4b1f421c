/*
 * Hides or shows the soft keyboard through the system InputMethodManager.
 */
package me.mivador.core.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
	
	public static void hide(View editText, Context ctx) {
        InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when the input method is active for this view.
        if (imm.isActive(editText)) {
        	imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
	}

	public static void show(View editText, Context ctx) {
		InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The no-argument isActive checks whether any view is active, so the keyboard is forced
		// open only when none is.
		if(!imm.isActive())
			imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}
}
