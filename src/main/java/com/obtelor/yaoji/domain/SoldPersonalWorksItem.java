/*
 * One row of a sold or bought items list read as JSON. Order data stays as text, and
 * getTradingStatus maps the textual status code to a TradingStatus.
 */
package com.obtelor.yaoji.domain;

import com.obtelor.yaoji.domain.Enum.TradingStatus;
import com.obtelor.yaoji.domain.Enum.UserSex;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 已售/已购作品列表的一行, status 为交易流程(TransactionFlow)
 */
public class SoldPersonalWorksItem extends DomainObject implements Json {

	private String order_id;
	private String subject;
	private String photo;
	private String price;
	private String inventory;
	private String seller;
	private String seller_id;
	private String status;

	public String getOrder_id() {
		return order_id;
	}

	public String getSubject() {
		return subject;
	}

	public String getPhoto() {
		return photo;
	}

	public String getPrice() {
		return price;
	}

	public String getInventory() {
		return inventory;
	}

	public String getSeller() {
		return seller;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * 交易状态, role 为 MALE(Male) 时为买家所见, 否则为卖家所见; 未知时为 null
	 */
	public TradingStatus getTradingStatus(UserSex role) {
		// Code "3" depends on the viewer: a role whose getBeau matches MALE's gives sellers, and
		// any other gives buyers. role must be non-null on this path.
		if ("3".equals(status)) {
			return role.getBeau() == UserSex.MALE.getBeau() ? TradingStatus.sellers : TradingStatus.buyers;
		}
		// "4" gives shipped, "5" gives appraise and "6" gives cancel; null or any other code, such
		// as "1", gives null.
		return "4".equals(status) ? TradingStatus.shipped : "5".equals(status) ? TradingStatus.appraise
				: "6".equals(status) ? TradingStatus.cancel : null;
	}
}
