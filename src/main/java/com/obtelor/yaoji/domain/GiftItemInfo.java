/*
 * A read-only gift shop entry holding its name, image, coin price and experience value. All are
 * stored as strings and exposed only through getters, so callers parse the price before any
 * arithmetic.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 礼物商店中的礼物
 */
public class GiftItemInfo extends DomainObject implements Json {

	private String name;
	private String img;
	private String price;	//金币
	private String expvalue;	//经验值

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getPrice() {
		return price;
	}

	public String getExpvalue() {
		return expvalue;
	}
}
