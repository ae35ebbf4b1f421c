/*
 * One user row for follow, fan, friend, blacklist and search lists. isStatus turns the numeric
 * code in mutual into a MyFansRelationsStatus, while status and select hold screen state that
 * callers set. Equality and hashing use only uid and match_id. An item built from a MutualUserItem
 * therefore matches the list row for the same pair, whatever its other fields hold, which lets it
 * be used to find and update that row.
 */
package com.obtelor.yaoji.domain;

import com.obtelor.yaoji.domain.Enum.MyFansRelationsStatus;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 关注/粉丝/好友/黑名单/搜索列表中的一个用户, 以及与当前用户的关系
 * uid 为关注者, match_id 为被关注者
 */
public class ConcernsListItem extends DomainObject implements Json {

	private String uid;
	private String match_id;
	private String username;
	private String avatar;
	private String mood;
	private String dateline;
	private int mutual;	//关系代码
	private boolean verify;	//是否认证用户
	private MyFansRelationsStatus status;	//客户端字段,关系状态
	private boolean select;	//客户端字段,是否选中

	public ConcernsListItem() {
	}

	/**
	 * 由关注关系的变化生成, 用于在列表中查找对应的一行
	 */
	public ConcernsListItem(MutualUserItem item) {
		this.uid = item.getUid();
		this.match_id = item.getMatchId();
		this.username = item.getUsername();
		// isMutual true stores 1, which isStatus reads as CONCERNED_HIM; false stores 0, which
		// reads as CONCERNED_NOT.
		this.mutual = item.isMutual() ? 1 : 0;
	}

	/**
	 * 点赞列表的头像
	 */
	public ConcernsListItem(Integer id, String avatar) {
		// Sets the inherited id and the avatar only; uid, match_id and mutual stay at their
		// defaults.
		this.id = id;
		this.avatar = avatar;
	}

	public String getUid() {
		return uid;
	}

	public String getMatch_id() {
		return match_id;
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

	public int getMutual() {
		return mutual;
	}

	public void setMutual(int mutual) {
		this.mutual = mutual;
	}

	public boolean isVerify() {
		return verify;
	}

	public MyFansRelationsStatus getStatus() {
		return status;
	}

	public void setStatus(MyFansRelationsStatus status) {
		this.status = status;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * 由 mutual 得出的关系: 0 未关注, 1 已关注, 2 关注了我, 3 互相关注
	 */
	public MyFansRelationsStatus isStatus() {
		// Codes outside 1 to 3, including the default 0, give CONCERNED_NOT.
		switch (mutual) {
			case 1:
				return MyFansRelationsStatus.CONCERNED_HIM;
			case 2:
				return MyFansRelationsStatus.CONCERNED_ME;
			case 3:
				return MyFansRelationsStatus.CONCERN_MUTUALLY;
			default:
				return MyFansRelationsStatus.CONCERNED_NOT;
		}
	}

	/**
	 * uid 与 match_id 都相同时为同一行
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ConcernsListItem)) return false;
		ConcernsListItem that = (ConcernsListItem) o;
		// Null-aware comparison: two nulls count as a match, so rows with both fields null on each
		// side are equal.
		if (uid != null ? !uid.equals(that.uid) : that.uid != null) return false;
		return match_id != null ? match_id.equals(that.match_id) : that.match_id == null;
	}

	@Override
	public int hashCode() {
		int result = uid != null ? uid.hashCode() : 0;
		// Combines the same two fields as equals using the usual multiplier of 31, so equal items
		// always get equal hashes.
		result = 31 * result + (match_id != null ? match_id.hashCode() : 0);
		return result;
	}
}
