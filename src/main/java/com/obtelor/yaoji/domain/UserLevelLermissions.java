/*
 * One level permission entry read as JSON and marked NeedStore at class and field level. Every
 * field has a setter, so the object can also be filled one field at a time, and initId writes the
 * inherited id.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.annotation.NeedStore;
import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 等级权限, type 为等级限制类型(GradeLimit)
 */
@NeedStore
public class UserLevelLermissions extends DomainObject implements Json {

	@NeedStore
	private int level;	//等级
	@NeedStore
	private String title;
	@NeedStore
	private String banner;
	@NeedStore
	private String msg;
	/**
	 * Stored under the name init_grade_limit_type instead of the field name type.
	 */
	@NeedStore(name = "init_grade_limit_type")
	private String type;	//等级限制类型

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void initId(int dataId) {
		this.id = dataId;
	}
}
