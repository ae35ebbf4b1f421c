/*
 * One mall icon link read as JSON, with a name, a title and the url it opens.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 商城图标链接
 */
public class MallTreaty extends DomainObject implements Json {

	private String name;
	private String title;
	private String url;

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
