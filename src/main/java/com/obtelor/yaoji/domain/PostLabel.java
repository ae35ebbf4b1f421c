/*
 * Represents a post label with an id string and a name, stored in post_label, plus two unstored
 * flags for follow and select state. Labels are equal and hash by name alone. So a set or list
 * lookup treats two labels with the same tname as one label, whatever their tid or flags.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.annotation.NeedStore;
import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;
import me.mivador.core.util.StringUtils;

@NeedStore(name = "post_label")
public class PostLabel extends DomainObject implements Json {
	@NeedStore
	private String tid;
	@NeedStore
	private String tname;
	private boolean follow;
	private boolean select;

	public PostLabel() {
	}

	public PostLabel(String tname) {
		this.tname = tname;
	}

	/**
	 * Sets the inherited id rather than tid; getTid later derives tid from that id.
	 */
	public PostLabel(int itemId, String tname) {
		this.id = itemId;
		this.tname = tname;
	}

	public PostLabel(String tid, String tname, boolean select) {
		this.tid = tid;
		this.tname = tname;
		this.select = select;
	}

	/**
	 * When tid is null or empty per StringUtils.isEmpty, it is filled from getId and kept. For a
	 * label built as new PostLabel(7, "x"), the first call stores and returns "7", and later calls
	 * return that same string even if id changes afterwards.
	 */
	public String getTid() {
		if (StringUtils.isEmpty(tid)) {
			tid = String.valueOf(getId());
		}
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof PostLabel)) return false;

		PostLabel postLabel = (PostLabel) o;

		if (tname != null ? !tname.equals(postLabel.tname) : postLabel.tname != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return tname != null ? tname.hashCode() : 0;
	}
}
