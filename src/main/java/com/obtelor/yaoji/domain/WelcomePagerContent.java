/*
 * Wraps a single list of WelcomePagerItem under intro_objects. The list is null until set and is
 * stored by reference.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class WelcomePagerContent extends DomainObject implements Json {

	private ArrayList<WelcomePagerItem> intro_objects;

	public ArrayList<WelcomePagerItem> getIntro_objects() {
		return intro_objects;
	}

	public void setIntro_objects(ArrayList<WelcomePagerItem> intro_objects) {
		this.intro_objects = intro_objects;
	}
}
