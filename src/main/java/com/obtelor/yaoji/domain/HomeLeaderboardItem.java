/*
 * One home-page leaderboard row read as JSON: a user's id, name, avatar and mood line, plus the
 * ranked total.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 首页排行榜的一行
 */
public class HomeLeaderboardItem extends DomainObject implements Json {

	private String uid;
	private String username;
	private String avatar;
	private String mood;
	/**
	 * Kept as a String, so sorting or arithmetic needs parsing first.
	 */
	private String total;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMood() {
		return mood;
	}

	public String getTotal() {
		return total;
	}
}
