/*
 * Content for one share action read as JSON: title, body text, target url and icon.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 分享文档
 */
public class ShareDocItem extends DomainObject implements Json {

	private String title;
	private String content;
	private String url;
	private String icon;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getIcon() {
		return icon;
	}
}
