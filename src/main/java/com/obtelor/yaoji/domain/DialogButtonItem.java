/*
 * Describes one dialog button. Each constructor fills either rid or text, never both, so a rid of
 * 0 or a null text shows which kind of label was given. background stays 0 unless the
 * three-argument constructor is used, and every field is fixed after construction.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;

/**
 * 对话框中的一个按钮: 文字(字符串资源 id 或文字), 背景, 文字颜色
 */
public class DialogButtonItem extends DomainObject {

	private int rid;	//文字资源 id
	private String text;	//文字
	private int background;	//背景资源 id
	private int textColor;	//文字颜色资源 id

	public DialogButtonItem(int rid, int background, int textColor) {
		this.rid = rid;
		this.background = background;
		this.textColor = textColor;
	}

	public DialogButtonItem(int rid, int textColor) {
		this.rid = rid;
		this.textColor = textColor;
	}

	public DialogButtonItem(String text, int textColor) {
		this.text = text;
		this.textColor = textColor;
	}

	public int getRid() {
		return rid;
	}

	public String getText() {
		return text;
	}

	public int getBackground() {
		return background;
	}

	public int getTextColor() {
		return textColor;
	}
}
