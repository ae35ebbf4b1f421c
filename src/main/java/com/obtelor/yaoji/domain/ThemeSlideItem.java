/*
 * One carousel slide on the topic page read as JSON: name, image, url, type id and a linked
 * TopicCat. isSlideCat maps the type text to a ThemeSlideCat.
 */
package com.obtelor.yaoji.domain;

import com.obtelor.yaoji.domain.Enum.ThemeSlideCat;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 话题页的轮播图, type 为 category, detail 或 wap
 */
public class ThemeSlideItem extends DomainObject implements Json {

	private String name;
	private String img;
	private String url;
	private int type_id;
	private TopicCat forums;
	private String type;

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public int getType_id() {
		return type_id;
	}

	public TopicCat getForums() {
		return forums;
	}

	public ThemeSlideCat isSlideCat() {
		// Returns the first constant whose name equals type; a null or unknown type gives null, so
		// callers must check.
		for (ThemeSlideCat cat : ThemeSlideCat.values()) {
			if (cat.getName().equals(type)) {
				return cat;
			}
		}
		return null;
	}
}
