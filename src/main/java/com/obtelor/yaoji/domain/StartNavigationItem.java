package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 启动页的元素
 */
public class StartNavigationItem extends DomainObject implements Json {
}
