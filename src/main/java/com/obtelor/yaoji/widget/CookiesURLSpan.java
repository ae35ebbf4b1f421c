/*
 * A link span that reports the clicked URL to a listener instead of opening it.
 */
package com.obtelor.yaoji.widget;

import android.text.style.URLSpan;
import android.view.View;

/**
 * 链接点击交给 ClickListener 处理，不打开浏览器
 */
public class CookiesURLSpan extends URLSpan {

	public interface ClickListener {
		void onClick(String url);
	}

	private ClickListener clickListener;

	public CookiesURLSpan(String url, ClickListener clickListener) {
		super(url);
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View widget) {
		// The parent handler is never called, so with no listener a click does nothing at all.
		if (clickListener != null) {
			clickListener.onClick(getURL());
		}
	}

}
