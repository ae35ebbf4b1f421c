package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 真人认证说明
 */
public class LegalizeAct extends DomainObject implements Json {
}
