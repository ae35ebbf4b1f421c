/*
 * Span that colors its text range with a color resource and, on click, puts its tag on the clicked
 * widget before passing the click to a listener.
 */
package com.obtelor.yaoji.CustomView.TextViewSelectClick;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可被选取的ClickableSpan
 */
public class SelectClickable extends ClickableSpan {
	private Object tag;
	private Context context;
	private int color;
	private View.OnClickListener listener;

	public SelectClickable(Context context, Object tag, int color,
			View.OnClickListener listener) {
		this.context = context;
		this.tag = tag;
		this.color = color;
		this.listener = listener;
	}

	public SelectClickable(Context context, int color) {
		this.context = context;
		this.color = color;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(context.getResources().getColor(color)); // 设置文本颜色
	}

	@Override
	public void onClick(View widget) {
		// The two-argument constructor leaves listener and tag null, so such a span only colors
		// text and ignores clicks.
		if (listener != null && tag != null) {
			widget.setTag(tag);
			listener.onClick(widget);
		}
	}
}
