/*
 * One visitor list row read as JSON: the visitor's uid, name, avatar, mood line and visit time as
 * text.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 访客列表的一行
 */
public class VisitorItem extends DomainObject implements Json {

	private String uid;
	private String username;
	private String avatar;
	private String mood;
	private String dateline;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMood() {
		return mood;
	}

	public String getDateline() {
		return dateline;
	}
}
