/*
 * Describes who a post is shared with: either every friend, flagged by allFriends, or an explicit
 * list of concerns entries. The list starts empty, but the constructors and the setter that take a
 * list replace it with the given list, which can be null.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class PostFriendsShare extends DomainObject implements Json {
	private boolean allFriends;
	/**
	 * The default empty list means the no-argument and boolean-only constructors never leave
	 * concerns null.
	 */
	private ArrayList<ConcernsListItem> concerns = new ArrayList<ConcernsListItem>();

	public PostFriendsShare() {
	}

	public PostFriendsShare(ArrayList<ConcernsListItem> concerns) {
		this.concerns = concerns;
	}

	public PostFriendsShare(boolean allFriends) {
		this.allFriends = allFriends;
	}

	public PostFriendsShare(boolean allFriends, ArrayList<ConcernsListItem> concerns) {
		this.allFriends = allFriends;
		this.concerns = concerns;
	}

	public boolean isAllFriends() {
		return allFriends;
	}

	public void setAllFriends(boolean allFriends) {
		this.allFriends = allFriends;
	}

	public ArrayList<ConcernsListItem> getConcerns() {
		return concerns;
	}

	public void setConcerns(ArrayList<ConcernsListItem> concerns) {
		this.concerns = concerns;
	}
}
