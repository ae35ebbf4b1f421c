/*
 * Holds the entry intro: an int display_time and its intro pages. Both fields are public and can
 * also be set through setters; the list is kept by reference.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class WelcomePagerStart extends DomainObject implements Json {

	public int display_time;
	public ArrayList<WelcomePagerContent> intro_pages;
	
	public int getDisplay_time() {
		return display_time;
	}
	public void setDisplay_time(int display_time) {
		this.display_time = display_time;
	}
	public ArrayList<WelcomePagerContent> getIntro_pages() {
		return intro_pages;
	}
	public void setIntro_pages(ArrayList<WelcomePagerContent> intro_pages) {
		this.intro_pages = intro_pages;
	}
}
