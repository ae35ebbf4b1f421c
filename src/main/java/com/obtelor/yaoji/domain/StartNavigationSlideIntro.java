/*
 * Holds the slide pages of the start intro as a list of pages, each page a list of items, together
 * with a local flag and a long time value.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class StartNavigationSlideIntro extends DomainObject implements Json {

	private boolean islocal;
	private long time;
	/**
	 * The outer list indexes pages and each inner list holds that page's items. Neither level is
	 * initialised here, so both may be null.
	 */
	private ArrayList<ArrayList<StartNavigationItem>> intro_pages;

	public boolean islocal() {
		return islocal;
	}

	public void setIslocal(boolean islocal) {
		this.islocal = islocal;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public ArrayList<ArrayList<StartNavigationItem>> getIntro_pages() {
		return intro_pages;
	}

	public void setIntro_pages(ArrayList<ArrayList<StartNavigationItem>> intro_pages) {
		this.intro_pages = intro_pages;
	}
}
