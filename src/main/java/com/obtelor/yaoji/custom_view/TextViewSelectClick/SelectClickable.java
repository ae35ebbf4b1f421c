/*
 * Clickable text span that paints its text in a resource color without an underline. On a tap it
 * places an optional tag object on the view and then forwards the tap to an optional listener.
 */
package com.obtelor.yaoji.custom_view.TextViewSelectClick;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;

public class SelectClickable extends ClickableSpan {

	private Context context;
	private int color;
	private OnClickListener listener;
	private Object tag;

	public SelectClickable(Context context, Object tag, int color, OnClickListener listener) {
		this.context = context;
		this.tag = tag;
		this.color = color;
		this.listener = listener;
	}

	public SelectClickable(Context context, int color) {
		this.context = context;
		this.color = color;
	}

	public SelectClickable(Context context, int color, OnClickListener listener) {
		this.context = context;
		this.color = color;
		this.listener = listener;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		// color must be an R.color resource id, not an ARGB value, because it is resolved here
		// through the resources.
		ds.setColor(context.getResources().getColor(color));
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View view) {
		// Putting the tag on the tapped view lets one shared listener call getTag() to learn which
		// item was hit. A null tag leaves the view's existing tag unchanged.
		if (tag != null) {
			view.setTag(tag);
		}
		if (listener != null) {
			listener.onClick(view);
		}
	}

}
