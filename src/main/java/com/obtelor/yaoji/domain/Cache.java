/*
 * A key and content pair for cached request results. Both fields carry @NeedStore, and the key is
 * given the explicit name "key". The no-argument constructor leaves both null for the setters to
 * fill; the two-argument one sets both at once.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.annotation.NeedStore;
import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 请求结果缓存 key -> content
 */
@NeedStore
public class Cache extends DomainObject implements Json {

	@NeedStore(name = "key")
	private String key;	//缓存键
	@NeedStore
	private String content;	//缓存内容

	public Cache() {
	}

	public Cache(String key, String content) {
		this.key = key;
		this.content = content;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
