/*
 * Replaces a TextView's text with a string in which one range [start, end) is styled and, in some
 * variants, clickable. Each constructor builds a SpannableString through the matching
 * clickableSpan overload and installs LinkMovementMethod so that the span reacts to touch. The
 * variants differ in what the range gets: a purple SelectClickable with a tag and listener, a
 * color-only SelectClickable, an added TextAppearanceSpan from a style resource, or a listener
 * without a tag.
 */
package com.obtelor.yaoji.custom_view.TextViewSelectClick;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtelor.yaoji.R;

public class TextSelectOnClick {

	private Context context;
	private TextView textView;
	private Object tag;
	private View.OnClickListener clickListener;

	// 点击标签
	public TextSelectOnClick(Context context, TextView textView, Object tag, String content, int start, int end,
			View.OnClickListener clickListener) {
		this.context = context;
		this.textView = textView;
		this.tag = tag;
		this.clickListener = clickListener;
		this.textView.setText(clickableSpan(content, start, end));
		this.textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * tag and clickListener stay null here, so the purple span is drawn but a tap on it has no
	 * effect.
	 */
	public TextSelectOnClick(Context context, TextView textView, String content, int start, int end) {
		this.context = context;
		this.textView = textView;
		this.textView.setText(clickableSpan(content, start, end));
		this.textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * start and end must satisfy 0 <= start <= end <= content.length(), otherwise setSpan throws
	 * IndexOutOfBoundsException. For example, with "abc" the end can be 3 at most.
	 */
	private SpannableString clickableSpan(String content, int start, int end) {
		SpannableString spannableString = new SpannableString(content);
		spannableString.setSpan(new SelectClickable(context, tag, R.color.purple, clickListener), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * 点击文字（无括号），size 为文字样式资源
	 */
	public TextSelectOnClick(Context context, TextView textView, int size, int color, String content, int start,
			int end) {
		this.context = context;
		// The textView parameter is used directly and never stored, so the textView field stays
		// null in this variant.
		textView.setText(clickableSpan(content, start, end, size, color));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public TextSelectOnClick(Context context, TextView textView, int color, String content, int start, int end) {
		this.context = context;
		textView.setText(clickableSpan(content, start, end, color));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private SpannableString clickableSpan(String content, int start, int end, int size, int color) {
		SpannableString spannableString = new SpannableString(content);
		// size is a text appearance style resource id. Both spans cover the same range, so the
		// style and the color apply together. The SelectClickable has no listener, so the range is
		// colored but does nothing when tapped.
		spannableString.setSpan(new TextAppearanceSpan(context, size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new SelectClickable(context, color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	private SpannableString clickableSpan(String content, int start, int end, int color) {
		SpannableString spannableString = new SpannableString(content);
		spannableString.setSpan(new SelectClickable(context, color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	public TextSelectOnClick(Context context, EditText textView, int size, int color, String content,
			View.OnClickListener headListener, int start, int end) {
		this.context = context;
		// EditText is a subclass of TextView, so the spans and movement method work the same way.
		// Here the click span forwards to headListener without setting any tag.
		textView.setText(clickableSpan(content, start, end, size, color, headListener));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private SpannableString clickableSpan(String content, int start, int end, int size, int color,
			View.OnClickListener headListener) {
		SpannableString spannableString = new SpannableString(content);
		spannableString.setSpan(new TextAppearanceSpan(context, size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new SelectClickable(context, color, headListener), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
}
