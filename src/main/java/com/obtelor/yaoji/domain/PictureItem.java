/*
 * Wraps one image path, either read as JSON through the no-argument constructor or built directly
 * from a known path.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 帖子/评论/商品的一张图片
 */
public class PictureItem extends DomainObject implements Json {

	private String img;

	public PictureItem() {
	}

	public PictureItem(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}
}
