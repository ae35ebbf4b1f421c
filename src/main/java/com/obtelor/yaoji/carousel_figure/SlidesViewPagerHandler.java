/*
 * A Handler subclass that keeps a Context alongside the Handler it builds; each constructor passes
 * its looper and callback arguments to the matching Handler constructor and then stores the
 * context.
 */
package com.obtelor.yaoji.carousel_figure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SlidesViewPagerHandler extends Handler {
	
	private Context context;

	/**
	 * Without a Looper argument the Handler binds to the calling thread's looper, so this must run
	 * on a thread that has one.
	 */
	public SlidesViewPagerHandler(Context context) {
		this.context = context;
	}

	public SlidesViewPagerHandler(Callback callback, Context context) {
		super(callback);
		this.context = context;
	}

	public SlidesViewPagerHandler(Looper looper, Context context) {
		super(looper);
		this.context = context;
	}

	public SlidesViewPagerHandler(Looper looper, Callback callback, Context context) {
		super(looper, callback);
		this.context = context;
	}
	
}
