/*
 * Measures a grid either normally or, once setExpanded(true) is called, at the full height of all
 * its rows. An enclosing ScrollView then scrolls the grid instead of the grid scrolling itself.
 */
package me.mivador.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开后按全部内容的高度测量，可放在 ScrollView 中
 */
public class NoScrollGridView extends GridView {

	private boolean expanded = false;

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// 高度取所有内容之和
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			// The right shift by two keeps the size within the bits a MeasureSpec has for size.
			// AT_MOST lets the grid grow to the height of all its rows.
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			// When not expanded, the parent's height spec is passed through unchanged.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
