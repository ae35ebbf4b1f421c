/*
 * A mutable row for the conversation list. It is built with the no-argument constructor and filled
 * through setters. username is the messaging account while name is the text shown for it. review
 * is a CharSequence, so styled text can be stored as well as plain strings, and it is handed back
 * unchanged by getReview.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;

/**
 * 消息列表的一行: 会话对方, 头像, 最后一条消息, 未读数, 时间
 */
public class EntranceMailItem extends DomainObject {

	private String username;	//IM 用户名
	private String name;	//显示名称
	private String avatarUrl;
	private CharSequence review;	//最后一条消息
	private int reviewCount;	//未读数
	private String time;

	public EntranceMailItem() {
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public CharSequence getReview() {
		return review;
	}

	public void setReview(CharSequence review) {
		this.review = review;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
