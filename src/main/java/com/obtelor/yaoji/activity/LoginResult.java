/*
 * Holds the data returned when a third-party login fails, of which only the numeric code can be
 * read back.
 */
package com.obtelor.yaoji.activity;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 第三方登录失败时返回的数据 code: 404 未注册, 444 提示信息
 */
public class LoginResult extends DomainObject implements Json {

	private int code;

	/**
	 * Returns the code documented on the class (404 or 444); it is 0 if the data never set it.
	 */
	public int getCode() {
		return code;
	}
}
