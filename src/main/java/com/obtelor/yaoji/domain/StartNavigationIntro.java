/*
 * Bundles the two parts of the start intro, the entry intro and the slide intro, into one object.
 * Either part is null until its setter runs, so readers check each before use.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class StartNavigationIntro extends DomainObject implements Json {

	private StartNavigationEnterIntro enter_intro;
	private StartNavigationSlideIntro slide_intro;

	public StartNavigationEnterIntro getEnter_intro() {
		return enter_intro;
	}

	public void setEnter_intro(StartNavigationEnterIntro enter_intro) {
		this.enter_intro = enter_intro;
	}

	public StartNavigationSlideIntro getSlide_intro() {
		return slide_intro;
	}

	public void setSlide_intro(StartNavigationSlideIntro slide_intro) {
		this.slide_intro = slide_intro;
	}
}
