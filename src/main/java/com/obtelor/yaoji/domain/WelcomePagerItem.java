/*
 * One welcome page element read as JSON, either an image or text, with its font and position
 * values kept as raw strings. isViewType and isPosType translate type and pos_type into style
 * constants on each call.
 */
package com.obtelor.yaoji.domain;

import com.obtelor.yaoji.domain.Enum.WelcomePagerItemStyle;
import com.obtelor.yaoji.domain.Enum.WelcomeViewStyle;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 欢迎页上的一个元素(图片或文字)
 * type 为 image 或 text, pos_type 为 full_screen 或 pos
 */
public class WelcomePagerItem extends DomainObject implements Json {

	/**
	 * The fields are public, so they can be set directly as well as read through the getters.
	 */
	public String type;
	public String pos_type;
	public String image_url;
	public String text;
	public String font_color;
	public String font_size;
	public String pos_x;
	public String pos_y;
	public String anchor_x;
	public String anchor_y;
	public String width;

	public String getImage_url() {
		return image_url;
	}

	public String getText() {
		return text;
	}

	public String getFont_color() {
		return font_color;
	}

	public String getFont_size() {
		return font_size;
	}

	public String getPos_x() {
		return pos_x;
	}

	public String getPos_y() {
		return pos_y;
	}

	public String getAnchor_x() {
		return anchor_x;
	}

	public String getAnchor_y() {
		return anchor_y;
	}

	public String getWidth() {
		return width;
	}

	/**
	 * 位置样式, 未知时为 null
	 */
	public WelcomePagerItemStyle isPosType() {
		// Matches pos_type exactly against each style name in declaration order; a null or unknown
		// value gives null.
		for (WelcomePagerItemStyle style : WelcomePagerItemStyle.values()) {
			if (style.getName().equals(pos_type)) {
				return style;
			}
		}
		return null;
	}

	/**
	 * 元素样式, 未知时为 null
	 */
	public WelcomeViewStyle isViewType() {
		// Same scan for type; callers must handle a null result before using it.
		for (WelcomeViewStyle style : WelcomeViewStyle.values()) {
			if (style.getName().equals(type)) {
				return style;
			}
		}
		return null;
	}
}
