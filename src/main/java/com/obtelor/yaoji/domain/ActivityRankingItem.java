/*
 * Holds one ranking entry: a points total plus the author's profile fields, filled through the
 * JSON support and read back with plain getters. isSex turns the numeric sex code into a UserSex
 * value. Unlike the stored types alongside it, this class carries no @NeedStore annotation.
 */
package com.obtelor.yaoji.domain;

import com.obtelor.yaoji.domain.Enum.UserSex;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class ActivityRankingItem extends DomainObject implements Json{

    /**
     * The points total is kept as a String, so a caller has to parse it before sorting numerically
     * or doing arithmetic.
     */
    private String total; //积分
    /**
     * uid
     */
    private String authorid;
    /**
     * 昵称
     */
    private String author_name;
    /**
     * 性别
     */
    private int author_sex;
    /**
     * 用户头像
     */
    private String author_avatar;
    /**
     * 用户的个性签名
     */
	private String author_mood;
	/**
	 * 认证信息
	 */
	private boolean author_verify;
	/**
	 * 用户等级 Integer
	 */
	private int author_level;
	/**
	 * 用户等级CName String
	 */
	private String author_level_name;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public int getAuthor_sex() {
		return author_sex;
	}

	public void setAuthor_sex(int author_sex) {
		this.author_sex = author_sex;
	}


	public String getAuthor_avatar() {
		return author_avatar;
	}

	public void setAuthor_avatar(String author_avatar) {
		this.author_avatar = author_avatar;
	}

	public String getAuthor_mood() {
		return author_mood;
	}

	public void setAuthor_mood(String author_mood) {
		this.author_mood = author_mood;
	}

	public boolean isAuthor_verify() {
		return author_verify;
	}

	public void setAuthor_verify(boolean author_verify) {
		this.author_verify = author_verify;
	}

	public int getAuthor_level() {
		return author_level;
	}

	public void setAuthor_level(int author_level) {
		this.author_level = author_level;
	}

	public String getAuthor_level_name() {
		return author_level_name;
	}

	public void setAuthor_level_name(String author_level_name) {
		this.author_level_name = author_level_name;
	}

	/**
	 * Starts from MALE and changes only on a match: author_sex 1 gives WOMAN and 2 gives MALE. Any
	 * other value, such as 0 or -1, also returns MALE.
	 */
	public UserSex isSex() {
		/**
         性别
         0或-1:未知
         1:女
         2:男
         */
		UserSex sex = UserSex.MALE;
		if (author_sex == 1) {
			sex = UserSex.WOMAN;
		} else if(author_sex == 2){
			sex = UserSex.MALE;
		}
		return sex;
	}
}
