package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 用户关系
 */
public class UserRelationItem extends DomainObject implements Json {
}
