/*
 * Carries a follow-state change between screens. Unlike the JSON types, it is built only in code
 * through its constructors.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;

/**
 * 关注关系的变化, 在界面之间传递
 */
public class MutualUserItem extends DomainObject {

	private String userId;	//当前用户
	private String uid;
	private String matchId;
	private String username;
	private boolean mutual;	//是否已关注

	/**
	 * Sets only the current user and the state; uid, matchId and username stay null.
	 */
	public MutualUserItem(String userId, boolean mutual) {
		this.userId = userId;
		this.mutual = mutual;
	}

	public MutualUserItem(String uid, String matchId, String username, boolean mutual) {
		this.uid = uid;
		this.matchId = matchId;
		this.username = username;
		this.mutual = mutual;
	}

	/**
	 * Delegates to the four-argument form first and then adds userId, so all five fields are set.
	 */
	public MutualUserItem(String userId, String uid, String matchId, String username, boolean mutual) {
		this(uid, matchId, username, mutual);
		this.userId = userId;
	}

	/**
	 * Lets the current user be filled in after an object was built without it.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUid() {
		return uid;
	}

	public String getMatchId() {
		return matchId;
	}

	public String getUsername() {
		return username;
	}

	public boolean isMutual() {
		return mutual;
	}
}
