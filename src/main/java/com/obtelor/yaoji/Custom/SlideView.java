/*
 * Row container for list items that slide sideways; the class adds only constructors, and slide
 * changes are reported through OnSlideListener.
 */
package com.obtelor.yaoji.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可左右滑动的列表行(滑出删除、置顶等按钮)
 */
public class SlideView extends LinearLayout {

	public SlideView(Context context) {
		super(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 行滑动状态变化的监听
	 */
	public interface OnSlideListener {
		void onSlide(View view, int status);
	}
}
