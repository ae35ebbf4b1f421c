/*
 * Makes one substring of a TextView clickable: the constructor wraps the text in a SpannableString
 * with a purple SelectClickable from start to end, then installs LinkMovementMethod so taps reach
 * the span.
 */
package com.obtelor.yaoji.CustomView.TextViewSelectClick;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.obtelor.yaoji.R;

/**
 * 文本部分可点击
 **/
public class TextSelectOnClick {
	private Object tag;
	private Context context;
	private TextView textView;
	private View.OnClickListener contentListener;

	public TextSelectOnClick(Context context, TextView textView, Object tag,
			String text, int start, int end, View.OnClickListener contentListener) {
		this.context = context;
		this.textView = textView;
		this.tag = tag;
		this.contentListener = contentListener;
		this.textView.setClickable(true);
		this.textView.setText(clickableSpan(text, start, end));
		// Without this movement method the TextView does not route taps to the span's onClick.
		this.textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/** SpannableString 可点击 **/
	private SpannableString clickableSpan(String text, int start, int end) {
		SpannableString spanable = new SpannableString(text);
		SelectClickable selectClickable = new SelectClickable(context, tag,
				R.color.purple, contentListener);
		// start is inclusive and end exclusive, so start 0 and end 4 on "Hello" cover "Hell";
		// indices outside the text make setSpan throw.
		spanable.setSpan(selectClickable, start, end,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanable;
	}
}
