/*
 * Calls View.postOnAnimation, which needs API level 16, from a class marked for that level.
 */
package com.obtelor.yaoji.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
