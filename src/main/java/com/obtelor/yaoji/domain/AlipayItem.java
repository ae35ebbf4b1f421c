/*
 * Pairs a payout account with its holder name, both set only in the constructor. Only the account
 * has a getter.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;

/**
 * 支付宝帐号(帐号, 姓名), 由 SttingsAlipayAccount 返回给 AccountDetails
 */
public class AlipayItem extends DomainObject {

	private String alipay;
	private String alipay_name;

	public AlipayItem(String alipay, String alipay_name) {
		this.alipay = alipay;
		this.alipay_name = alipay_name;
	}

	public String getAlipay() {
		return alipay;
	}
}
