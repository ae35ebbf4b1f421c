/*
 * Holds one product photo address read as JSON; it is one entry of PersonalWorksItem's photo list.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 商品图片
 */
public class PhotosItem extends DomainObject implements Json {

	private String photo;

	public String getPhoto() {
		return photo;
	}
}
