/*
 * Common post fields read as JSON and shared by the richer post types. Raw codes stay as received:
 * status as text, author_sex as an int and type as a mark string. The is methods translate them on
 * each call. setType and setPraise_count let the client adjust the type and the like count after
 * loading.
 */
package com.obtelor.yaoji.domain;

import android.text.TextUtils;

import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.UserSex;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 帖子的原型: ThemeDetailInfo, ThemeBasicInfo_g, ThemeDetailInfo_yx 的父类
 * type 为帖子类型标记(PostType.getMark), status 为 "1" 时帖子已加密
 */
public class ThemeAntetype extends DomainObject implements Json {

	private String type;
	private String subject;
	private String message;
	private String status;
	private String photo;	//封面
	private String dateline;
	private int view_count;
	private int praise_count;
	private int reply_count;
	private String authorid;
	private String author_name;
	private int author_sex;	//0 保密, 1 女, 2 男
	private String author_avatar;
	private boolean author_verify;
	private int author_level;
	private String author_level_name;

	public String getType() {
		return type;
	}

	/**
	 * Also changes what isType returns, since isType reads this field on each call.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

	public String getPhoto() {
		return photo;
	}

	public String getDateline() {
		return dateline;
	}

	public int getView_count() {
		return view_count;
	}

	public int getPraise_count() {
		return praise_count;
	}

	/**
	 * Overwrites the loaded count; getPraise_count returns the new value.
	 */
	public void setPraise_count(int praise_count) {
		this.praise_count = praise_count;
	}

	public int getReply_count() {
		return reply_count;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public String getAuthor_avatar() {
		return author_avatar;
	}

	public boolean isAuthor_verify() {
		return author_verify;
	}

	public int getAuthor_level() {
		return author_level;
	}

	public String getAuthor_level_name() {
		return author_level_name;
	}

	/**
	 * 是否加密
	 */
	public boolean isStatus() {
		// Only the exact text "1" counts as encrypted; null, "0" or any other value means not
		// encrypted.
		return "1".equals(status);
	}

	public UserSex isSex() {
		// 1 gives WOMAN and 2 gives MALE; 0 or any unknown code gives SECRET, never null.
		return author_sex == 1 ? UserSex.WOMAN : author_sex == 2 ? UserSex.MALE : UserSex.SECRET;
	}

	// 根据 type 标记返回帖子类型, 未知时为 null
	public PostType isType() {
		// Compares with TextUtils.equals, which accepts null. The first PostType in declaration
		// order whose mark matches wins.
		for (PostType postType : PostType.values()) {
			if (TextUtils.equals(type, postType.getMark())) {
				return postType;
			}
		}
		return null;
	}
}
