/*
 * A region node whose child list holds the next level, so a province's cities are AreaCity objects
 * too. Only select has a setter, which lets a picker mark the chosen entries.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 省份 -> 城市 地区列表
 */
public class AreaCity extends DomainObject implements Json {

	private String name;
	private ArrayList<AreaCity> child;
	private boolean select;	//客户端字段,是否选中

	public String getName() {
		return name;
	}

	public ArrayList<AreaCity> getChild() {
		return child;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
