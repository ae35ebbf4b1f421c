/*
 * Holds only fname, the section name of the board a post belongs to, read as JSON.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 帖子所在的板块标签
 */
public class LabelStyle extends DomainObject implements Json {

	private String fname;

	public String getFname() {
		return fname;
	}
}
