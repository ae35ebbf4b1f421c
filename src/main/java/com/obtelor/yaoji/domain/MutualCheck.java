package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 互相关注检测结果
 */
public class MutualCheck extends DomainObject implements Json {
}
