/*
 * One sensitive-content rule read as JSON: a regex pattern and its accompanying text.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 敏感词正则规则
 */
public class SensitiveWordsRules extends DomainObject implements Json {

	private String regex;
	private String text;

	public String getRegex() {
		return regex;
	}

	public String getText() {
		return text;
	}
}
