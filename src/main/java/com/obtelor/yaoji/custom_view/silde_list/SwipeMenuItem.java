/*
 * A mutable holder that SwipeMenuListView reads only while building a row's buttons. Title,
 * colour, size and width are copied then, so later setter calls do not change buttons that already
 * exist.
 */
package com.obtelor.yaoji.custom_view.silde_list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: its title, title colour and size (sp), background and width (px).
 */
public class SwipeMenuItem {

	private Context mContext;
	private String title;
	/**
	 * Defaults are a white title at 15sp. The width stays 0 until it is set, which gives a
	 * zero-wide button that adds nothing to the row's menu width.
	 */
	private int titleColor = Color.WHITE;
	private int titleSize = 15;
	private Drawable background;
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

}
