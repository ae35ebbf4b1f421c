/*
 * One item a user offers for sale, read as JSON, with two integer codes, active and status, that
 * are mapped to view states. isWorksStatus folds the review state and the trade step into one
 * PersonalWorksStatus. isTradingStatus maps the trade step alone to a TradingStatus.
 */
package com.obtelor.yaoji.domain;

import com.obtelor.yaoji.domain.Enum.PersonalWorksStatus;
import com.obtelor.yaoji.domain.Enum.TradingStatus;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 个人作品(出售的商品)
 * active: -1 未通过, 0 审核中, 1 通过; status 为交易流程(TransactionFlow)
 */
public class PersonalWorksItem extends DomainObject implements Json {

	private String uid;
	private String username;
	private String subject;
	private String content_text;
	private String inventory;
	private String price;
	private String express_name;
	private String photo;
	private ArrayList<PhotosItem> photos;
	private String remark;
	private String dateline;
	private int active;
	private int status;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent_text() {
		return content_text;
	}

	public String getInventory() {
		return inventory;
	}

	public String getPrice() {
		return price;
	}

	public String getExpress_name() {
		return express_name;
	}

	public String getPhoto() {
		return photo;
	}

	public ArrayList<PhotosItem> getPhotos() {
		return photos;
	}

	public String getRemark() {
		return remark;
	}

	public String getDateline() {
		return dateline;
	}

	public PersonalWorksStatus isWorksStatus() {
		// Review state takes priority over the trade step: a negative active means delete and zero
		// means loading, whatever status holds.
		if (active < 0) {
			return PersonalWorksStatus.delete;
		}
		if (active == 0) {
			return PersonalWorksStatus.loading;
		}
		// Examples with active 1: status 5 gives oversell, status 2 gives payment, and 0, 6 or any
		// other value gives trading.
		return status == 5 ? PersonalWorksStatus.oversell : status > 0 && status < 5 ? PersonalWorksStatus.payment : PersonalWorksStatus.trading;
	}

	public TradingStatus isTradingStatus() {
		// Codes 3 to 6 map one to one; every other value, including 0 and negatives, falls back to
		// buyers.
		switch (status) {
			case 3:
				return TradingStatus.sellers;
			case 4:
				return TradingStatus.shipped;
			case 5:
				return TradingStatus.appraise;
			case 6:
				return TradingStatus.cancel;
			default:
				return TradingStatus.buyers;
		}
	}
}
