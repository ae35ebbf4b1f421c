/*
 * Holds a post id, a reply id and an optional sub-reply id. Equality and hashing use only the pair
 * of post id and reply id. So two instances that name the same reply of the same post match in
 * hash-based collections and list lookups, whatever their sub-reply id.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class NewCommentCompare extends DomainObject implements Json {
	private String pid;
	private int reply_id;
	/**
	 * sub_reply_id has no part in equals or hashCode, and the two-argument constructor leaves it
	 * null.
	 */
	private String sub_reply_id;

	public NewCommentCompare() {
	}

	public NewCommentCompare(String pid, int reply_id) {
		this.pid = pid;
		this.reply_id = reply_id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getReply_id() {
		return reply_id;
	}

	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}

	public String getSub_reply_id() {
		return sub_reply_id;
	}

	public void setSub_reply_id(String sub_reply_id) {
		this.sub_reply_id = sub_reply_id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof NewCommentCompare)) return false;

		NewCommentCompare that = (NewCommentCompare) o;

		if (reply_id != that.reply_id) return false;
		// Null-safe comparison: two instances that both have a null pid count as equal on this
		// field.
		if (pid != null ? !pid.equals(that.pid) : that.pid != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = pid != null ? pid.hashCode() : 0;
		result = 31 * result + reply_id;
		return result;
	}
}
