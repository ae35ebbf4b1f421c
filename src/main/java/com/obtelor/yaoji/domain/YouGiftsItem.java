/*
 * Holds one gift entry for display: icon, name, price, experience, a time string and a related
 * UserRelationItem. Unlike the other classes here, it does not implement Json. Price and
 * experience are held as Strings, so any arithmetic on them needs parsing first.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;

/**
 * 你的礼物
 */
public class YouGiftsItem extends DomainObject {
	/**
	 * 礼物ICON
	 */
	private String giftsIcon;
	/**
	 * 礼物名
	 */
	private String name;
	/**
	 * The field is named Price with a capital letter while its accessors are getPrice and
	 * setPrice; anything that matches on field names must use the capitalised form.
	 */
	private String Price;
	
	private String Experience;
	/**
	 * 拥有时间
	 */
	private String time;
	
	/**
	 * This is null until setRelationItem is called, and it is stored by reference.
	 */
	private UserRelationItem relationItem;
	public UserRelationItem getRelationItem() {
		return relationItem;
	}
	public void setRelationItem(UserRelationItem relationItem) {
		this.relationItem = relationItem;
	}
	public String getGiftsIcon() {
		return giftsIcon;
	}
	public void setGiftsIcon(String giftsIcon) {
		this.giftsIcon = giftsIcon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return Price;
	}
	/**
	 * The assignment works without this because the field Price and the parameter price differ in
	 * case.
	 */
	public void setPrice(String price) {
		Price = price;
	}
	
	public String getExperience() {
		return Experience;
	}
	public void setExperience(String experience) {
		Experience = experience;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	
}
