/*
 * Holds only the uid of one recent visitor on a profile page, read as JSON.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 个人主页的最近访客
 */
public class VisitorsItem extends DomainObject implements Json {

	private String uid;

	public String getUid() {
		return uid;
	}
}
