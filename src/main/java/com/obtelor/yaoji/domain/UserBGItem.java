/*
 * Holds one background image choice: imgvalue and img strings, a dateline, and a select flag. All
 * are reached through plain getters and setters.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class UserBGItem extends DomainObject implements Json{
	
	private String imgvalue;
	
	private String img;
	/**日期*/
	private String dateline;
	/**
	 * This is a plain boolean that defaults to false; nothing here clears the other items' select
	 * when one is set.
	 */
	private boolean select;
	public String getImgvalue() {
		return imgvalue;
	}
	public void setImgvalue(String imgvalue) {
		this.imgvalue = imgvalue;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	
	
}
