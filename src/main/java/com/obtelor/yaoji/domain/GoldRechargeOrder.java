package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 金币充值订单
 */
public class GoldRechargeOrder extends DomainObject implements Json {
}
