/*
 * Mall home page data read as JSON: a background image, description text, a row of icon links
 * (MallTreaty) and a list of products.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 商城首页
 */
public class MallInfo extends DomainObject implements Json {

	private String background;
	private String description;
	/**
	 * The getters return these lists themselves, not copies.
	 */
	private ArrayList<MallTreaty> icons;
	private ArrayList<ConcernsGoodsItem> products;

	public String getBackground() {
		return background;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList<MallTreaty> getIcons() {
		return icons;
	}

	public ArrayList<ConcernsGoodsItem> getProducts() {
		return products;
	}
}
