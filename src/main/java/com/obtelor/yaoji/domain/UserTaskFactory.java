/*
 * Groups task items into two lists, news and days. Each list is null until its setter runs, and
 * each is kept as the caller's own reference, not a copy.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class UserTaskFactory extends DomainObject implements Json {


	private ArrayList<UserTaskItem> news;
	private ArrayList<UserTaskItem> days;

	public ArrayList<UserTaskItem> getNews() {
		return news;
	}

	public void setNews(ArrayList<UserTaskItem> news) {
		this.news = news;
	}

	public ArrayList<UserTaskItem> getDays() {
		return days;
	}

	public void setDays(ArrayList<UserTaskItem> days) {
		this.days = days;
	}

	
	
	
}
