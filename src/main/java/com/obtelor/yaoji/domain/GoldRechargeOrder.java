/*
 * Carries the order number returned for a gold top-up; it exposes nothing beyond this and its
 * DomainObject base.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 金币充值订单
 */
public class GoldRechargeOrder extends DomainObject implements Json {

	private String order_id;	//订单号

	public String getOrder_id() {
		return order_id;
	}
}
