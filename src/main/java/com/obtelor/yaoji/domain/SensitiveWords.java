/*
 * Holds the sensitive word list as one comma-separated string, together with its notice text, both
 * read as JSON.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 敏感词
 */
public class SensitiveWords extends DomainObject implements Json {

	private String words;	//敏感词, 逗号分隔
	private String chat_desc;	//提示

	public String getWords() {
		return words;
	}

	public String getChat_desc() {
		return chat_desc;
	}
}
