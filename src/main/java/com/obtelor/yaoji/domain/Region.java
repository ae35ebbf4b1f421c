/*
 * Holds a province and city pair for a chosen or located region; it has no setters.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;

/**
 * 选中或定位到的地区
 */
public class Region extends DomainObject {

	private String province;
	private String city;

	public Region(String province, String city) {
		this.province = province;
		this.city = city;
	}

	/**
	 * 定位结果, 只保留省份和城市
	 */
	public Region(String province, String city, String district, String street) {
		// district and street are accepted but dropped; only province and city are stored.
		this(province, city);
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
