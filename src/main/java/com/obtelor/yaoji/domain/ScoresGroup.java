/*
 * Holds a pair of indices, group and child, and maps the group index to a StarBar value.
 */
package com.obtelor.yaoji.domain;

import com.obtelor.yaoji.domain.Enum.StarBar;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class ScoresGroup extends DomainObject implements Json {
	private int group;
	private int child;

	public ScoresGroup(int group, int child) {
		this.group = group;
		this.child = child;
	}

	public ScoresGroup() {
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public int getChild() {
		return child;
	}

	public void setChild(int child) {
		this.child = child;
	}

	/**
	 * Picks the StarBar from group alone and ignores child: 0 gives redheart, 1 gives bluediamond
	 * and 2 gives bluecrown. 3, and any other value including negatives, gives ancrown, so the
	 * result is never null.
	 */
	public StarBar initStarBar() {
		StarBar starBar;
		switch (group) {
			case 0:
				starBar = StarBar.redheart;
				break;
			case 1:
				starBar = StarBar.bluediamond;
				break;
			case 2:
				starBar = StarBar.bluecrown;
				break;
			case 3:
				starBar = StarBar.ancrown;
				break;
			default:
				starBar = StarBar.ancrown;
				break;
		}

		return starBar;
	}
}
