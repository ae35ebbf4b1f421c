/*
 * Pairs a page title with the url to open. Both are fixed by the constructor and only read
 * afterwards.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;

/**
 * 打开网页的标题和地址
 */
public class WebUrlItem extends DomainObject {

	private String title;
	private String url;

	public WebUrlItem(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
