/*
 * Describes the entry part of the start navigation: an int display time and a list of items to
 * show. The list is null until setIntro_objects is called, and display_time is 0 until set.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class StartNavigationEnterIntro extends DomainObject implements Json {

	private int display_time;
	private ArrayList<StartNavigationItem> intro_objects;

	public int getDisplay_time() {
		return display_time;
	}

	public void setDisplay_time(int display_time) {
		this.display_time = display_time;
	}

	public ArrayList<StartNavigationItem> getIntro_objects() {
		return intro_objects;
	}

	public void setIntro_objects(ArrayList<StartNavigationItem> intro_objects) {
		this.intro_objects = intro_objects;
	}
}
