/*
 * Share settings read as JSON and marked NeedStore; initId writes the inherited id directly from
 * the given number.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.annotation.NeedStore;
import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 分享内容配置
 */
@NeedStore
public class ShareContentCat extends DomainObject implements Json {


	public void initId(int dataId) {
		this.id = dataId;
	}
}
