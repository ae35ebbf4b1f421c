/*
 * A read-only record of one experience entry, with its source name, amount and time all kept as
 * strings and exposed only through getters.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 经验值明细
 */
public class ExpvalueDetailItem extends DomainObject implements Json {

	private String name;	//经验来源
	private String expvalue;	//经验值
	private String dateline;	//时间

	public String getName() {
		return name;
	}

	public String getExpvalue() {
		return expvalue;
	}

	public String getDateline() {
		return dateline;
	}
}
