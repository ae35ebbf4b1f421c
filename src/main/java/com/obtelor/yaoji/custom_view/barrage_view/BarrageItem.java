/*
 * Builds one single-line white TextView for a danmaku text and measures it once when constructed,
 * keeping the measured width.
 */
package com.obtelor.yaoji.custom_view.barrage_view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

/**
 * 一条文字弹幕: 单行显示内容, 并按弹幕区宽度量出它的宽度
 */
public class BarrageItem implements BarrageObject {

	/** 弹幕内容 */
	private TextView itemView;
	/** 文本长度 */
	private int textMeasuredWidth;

	public BarrageItem(Context context, Spannable text, int viewWidth) {
		itemView = new TextView(context);
		itemView.setSingleLine(true);
		itemView.setTextColor(Color.WHITE);
		itemView.setText(text);
		// 不超过弹幕区宽度
		itemView.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// With AT_MOST, the width is the text's own width capped at viewWidth, so 900px of text in
		// a 720px area measures 720; the height is unconstrained.
		textMeasuredWidth = itemView.getMeasuredWidth();
	}
}
