/*
 * One user shown in a like list or a follow suggestion list, read as JSON, plus a client-side rec
 * flag for selection.
 */
package com.obtelor.yaoji.domain;

import com.obtelor.yaoji.domain.Enum.UserSex;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 点赞的用户 / 推荐关注的用户
 */
public class PraiseDetailsItem extends DomainObject implements Json {

	private String uid;
	private String username;
	private String avatar;
	private String mood;
	private String dateline;
	private int level;
	private String level_name;
	private int sex;	//1 女, 2 男
	/**
	 * Changes only through setRec and starts false.
	 */
	private boolean rec;	//是否选中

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

	public String getDateline() {
		return dateline;
	}

	public int getLevel() {
		return level;
	}

	public String getLevel_name() {
		return level_name;
	}

	public boolean isRec() {
		return rec;
	}

	public void setRec(boolean rec) {
		this.rec = rec;
	}

	public UserSex isSex() {
		// Maps 1 to WOMAN and 2 to MALE; 0 or any other code gives SECRET, so an unexpected value
		// never yields null.
		return sex == 1 ? UserSex.WOMAN : sex == 2 ? UserSex.MALE : UserSex.SECRET;
	}
}
