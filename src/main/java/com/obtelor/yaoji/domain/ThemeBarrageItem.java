/*
 * One bullet comment on a post read as JSON: the sender's uid and the message text.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 帖子的弹幕
 */
public class ThemeBarrageItem extends DomainObject implements Json {

	private String uid;
	private String message;

	public String getUid() {
		return uid;
	}

	public String getMessage() {
		return message;
	}
}
