/*
 * Holds one page of posts split into pinned entries in top and ordinary ones in list; both stay
 * null until set, and nothing here merges, copies or orders them.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class ThemeBasicInfo_list extends DomainObject implements Json{
	
	private ArrayList<ThemeDetailInfo> top;	//置顶的瓜
	private ArrayList<ThemeDetailInfo> list;	//普通的瓜
	
	public ArrayList<ThemeDetailInfo> getTop() {
		return top;
	}
	public void setTop(ArrayList<ThemeDetailInfo> top) {
		this.top = top;
	}
	public ArrayList<ThemeDetailInfo> getList() {
		return list;
	}
	public void setList(ArrayList<ThemeDetailInfo> list) {
		this.list = list;
	}
	
}
