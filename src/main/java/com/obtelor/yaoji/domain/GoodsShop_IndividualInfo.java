/*
 * Describes a personal shop read as JSON: owner uid and avatar, notice text, integer sales and
 * score, and the list of its products.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 个人店铺信息
 */
public class GoodsShop_IndividualInfo extends DomainObject implements Json {

	private String uid;
	private String avatar;
	private String notice;	//店铺公告
	private int sales;	//销量
	private int scores;	//评分
	/**
	 * getProducts hands out this list itself, so a caller that modifies it changes this shop
	 * object.
	 */
	private ArrayList<ConcernsGoodsItem> products;

	public String getUid() {
		return uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNotice() {
		return notice;
	}

	public int getSales() {
		return sales;
	}

	public int getScores() {
		return scores;
	}

	public ArrayList<ConcernsGoodsItem> getProducts() {
		return products;
	}
}
