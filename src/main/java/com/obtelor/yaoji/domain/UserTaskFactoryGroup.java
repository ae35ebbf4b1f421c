/*
 * Pairs a group name with its task items. Equality and hashCode depend only on group, so two
 * instances with the same name but different child lists count as equal.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class UserTaskFactoryGroup extends DomainObject implements Json {


	private String group;
	/**
	 * child takes no part in equals or hashCode, so changing the list does not change how this
	 * object behaves as a set member or map key.
	 */
	private ArrayList<UserTaskItem> child;

	public UserTaskFactoryGroup() {

	}

	public UserTaskFactoryGroup(String group, ArrayList<UserTaskItem> child) {
		super();
		this.group = group;
		this.child = child;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public ArrayList<UserTaskItem> getChild() {
		return child;
	}

	public void setChild(ArrayList<UserTaskItem> child) {
		this.child = child;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof UserTaskFactoryGroup)) return false;

		UserTaskFactoryGroup that = (UserTaskFactoryGroup) o;

		// Null-safe: two groups with null names are equal, and a null name hashes to 0.
		if (group != null ? !group.equals(that.group) : that.group != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return group != null ? group.hashCode() : 0;
	}
}
