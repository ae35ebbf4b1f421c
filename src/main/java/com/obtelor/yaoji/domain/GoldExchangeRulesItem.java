/*
 * Holds one gold top-up option read as JSON. It pairs a coin amount with its price, and both are
 * kept as text.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 金币充值/兑换规则
 */
public class GoldExchangeRulesItem extends DomainObject implements Json {

	private String coins;	//金币
	private String money;	//金额
	/**
	 * Changes only through setClick and starts false, so a list of options can mark the chosen one
	 * locally.
	 */
	private boolean click;	//客户端字段,是否选中

	public String getCoins() {
		return coins;
	}

	public String getMoney() {
		return money;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}
}
