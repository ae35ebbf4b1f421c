/*
 * Full order details of a sold item read as JSON: seller and buyer names, the item, the price, and
 * shipping and receiver data. getTradingStatus turns the textual status into a TradingStatus by
 * the same rules as the list row. isNew tells whether a record was filled in.
 */
package com.obtelor.yaoji.domain;

import com.obtelor.yaoji.domain.Enum.TradingStatus;
import com.obtelor.yaoji.domain.Enum.UserSex;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 已售作品的订单详情, status 为交易流程(TransactionFlow)
 */
public class SoldPersonalWorksItemDetail extends DomainObject implements Json {

	private String uid;
	private String seller_id;
	private String seller_name;
	private String buyer_name;
	private String subject;
	private String photo;
	private String price;
	private String inventory;
	/**
	 * Compared as text, so only exact values such as "3" match, and "03" or " 3" fall through to
	 * null.
	 */
	private String status;
	private String express_name;
	private String express_id;
	private String recvname;
	private String recvaddr;
	private String recvtel;
	private String recvzip;
	private String remark;
	private String dateline;

	public String getUid() {
		return uid;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public String getBuyer_name() {
		return buyer_name;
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

	public String getStatus() {
		return status;
	}

	public String getExpress_name() {
		return express_name;
	}

	public String getExpress_id() {
		return express_id;
	}

	public String getRecvname() {
		return recvname;
	}

	public String getRecvaddr() {
		return recvaddr;
	}

	public String getRecvtel() {
		return recvtel;
	}

	public String getRecvzip() {
		return recvzip;
	}

	public String getRemark() {
		return remark;
	}

	public String getDateline() {
		return dateline;
	}

	/**
	 * 交易状态, role 为 MALE(Male) 时为买家所见, 否则为卖家所见; 未知时为 null
	 */
	public TradingStatus getTradingStatus(UserSex role) {
		// For "3" the result depends on role: a getBeau equal to MALE's gives sellers, otherwise
		// buyers. role is used only on this path, so it must be non-null here.
		if ("3".equals(status)) {
			return role.getBeau() == UserSex.MALE.getBeau() ? TradingStatus.sellers : TradingStatus.buyers;
		}
		// "4", "5" and "6" map to shipped, appraise and cancel; anything else, including a null
		// status, gives null.
		return "4".equals(status) ? TradingStatus.shipped : "5".equals(status) ? TradingStatus.appraise
				: "6".equals(status) ? TradingStatus.cancel : null;
	}

	/**
	 * 没有 id 时为空数据
	 */
	public boolean isNew() {
		// Relies on the inherited id staying null when no record data was filled in.
		return id == null;
	}
}
