/*
 * Carries the fields of a level-up result as strings: experience value, level rate, current and
 * maximum level, level difference and a message. It has only the implicit constructor and no
 * logic, so each field stays null until its setter runs. Any numeric use of these values needs
 * parsing by the caller.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class RiseLevleItem extends DomainObject implements Json {
	private String expvalue;
	private String level_rate;
	private String level;
	private String max_level;
	private String level_differ;
	private String msg;

	public String getExpvalue() {
		return expvalue;
	}

	public void setExpvalue(String expvalue) {
		this.expvalue = expvalue;
	}

	public String getLevel_rate() {
		return level_rate;
	}

	public void setLevel_rate(String level_rate) {
		this.level_rate = level_rate;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMax_level() {
		return max_level;
	}

	public void setMax_level(String max_level) {
		this.max_level = max_level;
	}

	public String getLevel_differ() {
		return level_differ;
	}

	public void setLevel_differ(String level_differ) {
		this.level_differ = level_differ;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
