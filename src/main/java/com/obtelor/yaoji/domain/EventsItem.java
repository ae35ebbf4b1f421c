/*
 * One event board as a plain bean: every field is a string marked @NeedStore with a getter and a
 * setter. The no-argument constructor leaves them all null. fid identifies the board, cat_id its
 * category, and cover and cover_img hold two cover images. No value is checked or converted on the
 * way in or out.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.annotation.NeedStore;
import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 活动分类(板块)
 */
@NeedStore
public class EventsItem extends DomainObject implements Json {

	@NeedStore
	private String fid;	//板块id
	@NeedStore
	private String fname;	//板块名称
	@NeedStore
	private String fdesc;	//描述
	@NeedStore
	private String cover;	//封面
	@NeedStore
	private String cover_img;	//封面大图
	@NeedStore
	private String cat_id;	//分类id

	public EventsItem() {
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getFdesc() {
		return fdesc;
	}

	public void setFdesc(String fdesc) {
		this.fdesc = fdesc;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCover_img() {
		return cover_img;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}
}
