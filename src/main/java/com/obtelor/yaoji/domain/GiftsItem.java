/*
 * Records one received gift: the sender's uid, name and avatar, plus the gift's name, image,
 * quantity, price, experience value and time. Every field is a string with only a getter. Numbers
 * such as num and price must be parsed before any arithmetic, and nothing here guards against
 * empty or non-numeric text.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 收到的礼物记录
 */
public class GiftsItem extends DomainObject implements Json {

	private String uid;	//送礼人
	private String username;
	private String avatar;
	private String name;	//礼物名称
	private String img;
	private String num;	//数量
	private String price;
	private String expvalue;
	private String dateline;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getNum() {
		return num;
	}

	public String getPrice() {
		return price;
	}

	public String getExpvalue() {
		return expvalue;
	}

	public String getDateline() {
		return dateline;
	}
}
