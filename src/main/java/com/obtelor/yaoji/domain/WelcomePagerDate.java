/*
 * Pairs two intro sections, enter_intro and slide_intro. Both fields are public and also have
 * getters and setters, so direct writes and setter calls change the same field.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * @Description:欢迎页引导页bean
 */
public class WelcomePagerDate extends DomainObject implements Json {

	public WelcomePagerStart enter_intro;
	public WelcomePagerGuide slide_intro;

	
	public WelcomePagerDate() {
		super();
	}


	public WelcomePagerStart getEnter_intro() {
		return enter_intro;
	}


	public void setEnter_intro(WelcomePagerStart enter_intro) {
		this.enter_intro = enter_intro;
	}


	public WelcomePagerGuide getSlide_intro() {
		return slide_intro;
	}


	public void setSlide_intro(WelcomePagerGuide slide_intro) {
		this.slide_intro = slide_intro;
	}


	
}
