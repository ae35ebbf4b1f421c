package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 短信验证码发送结果
 */
public class VerificationInfo extends DomainObject implements Json {
}
