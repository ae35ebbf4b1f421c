/*
 * Holds only the expires value from a chat status check, readable through getExpires and with no
 * setter.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 聊天状态检测结果
 */
public class ChatStatus extends DomainObject implements Json {

	private int expires;	//屏蔽到期时间(秒), 0 为永久

	public int getExpires() {
		return expires;
	}
}
