/*
 * One user task read as JSON, with two client-only indexes that place it in a grouped list.
 * isStatus maps the integer status to the nested TaskStatus enum by position.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 用户任务, status 为 0 未完成, 1 已完成未领取, 2 已领取
 */
public class UserTaskItem extends DomainObject implements Json {

	private String name;
	private String exp;	//奖励经验
	private int step;	//已完成步数
	/**
	 * Total steps are kept as text while step is an int, so comparing progress needs parsing.
	 */
	private String progress;	//总步数
	private int status;
	private int groupIndex;	//客户端字段
	private int childIndex;	//客户端字段

	public String getName() {
		return name;
	}

	public String getExp() {
		return exp;
	}

	public int getStep() {
		return step;
	}

	public String getProgress() {
		return progress;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public int getChildIndex() {
		return childIndex;
	}

	public void setChildIndex(int childIndex) {
		this.childIndex = childIndex;
	}

	public TaskStatus isStatus() {
		// Uses the code as an index into TaskStatus: 1 gives complete and 2 gives receive, while
		// 0, negatives and values of 3 and above give not. Adding a constant would widen the
		// accepted range.
		return status > 0 && status < TaskStatus.values().length ? TaskStatus.values()[status] : TaskStatus.not;
	}

	/**
	 * 任务状态
	 */
	public enum TaskStatus {
		/** 未完成 */
		not,
		/** 已完成, 可领取 */
		complete,
		/** 已领取 */
		receive
	}
}
