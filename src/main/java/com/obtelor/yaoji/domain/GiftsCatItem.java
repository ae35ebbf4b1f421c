/*
 * A read-only gift category holding its id and display name, each as a string with a getter only.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 礼物分类
 */
public class GiftsCatItem extends DomainObject implements Json {

	private String gcid;	//分类id
	private String name;

	public String getGcid() {
		return gcid;
	}

	public String getName() {
		return name;
	}
}
