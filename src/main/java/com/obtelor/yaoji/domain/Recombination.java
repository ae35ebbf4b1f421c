/*
 * Groups a shop owner's user id, name and background image. All three are fixed in the constructor
 * and only read afterwards.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;

/**
 * 店铺主人信息
 */
public class Recombination extends DomainObject {

	private String userId;
	private String userName;
	private String background;

	public Recombination(String userId, String userName, String background) {
		this.userId = userId;
		this.userName = userName;
		this.background = background;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getBackground() {
		return background;
	}
}
