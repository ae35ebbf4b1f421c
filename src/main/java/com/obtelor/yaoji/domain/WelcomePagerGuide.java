/*
 * Holds the slide intro: a long time value, an islocal flag and the list of intro pages. All
 * fields are public, and the list is stored by reference.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class WelcomePagerGuide extends DomainObject implements Json {

	public long time;
	public boolean islocal;
	public ArrayList<WelcomePagerContent> intro_pages;

	

	public WelcomePagerGuide() {
		super();
	}
	
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * The flag is read through hasLocal rather than isIslocal, so code looking for an isIslocal or
	 * getIslocal getter will not find one.
	 */
	public boolean hasLocal() {
		return islocal;
	}

	public void setIslocal(boolean islocal) {
		this.islocal = islocal;
	}

	public ArrayList<WelcomePagerContent> getIntro_pages() {
		return intro_pages;
	}

	public void setIntro_pages(ArrayList<WelcomePagerContent> intro_pages) {
		this.intro_pages = intro_pages;
	}
}
