/*
 * One entry of a gold, charm or wealth transaction history read as JSON; getGoldGain turns its raw
 * gain text into a GoldGain constant.
 */
package com.obtelor.yaoji.domain;

import com.obtelor.yaoji.domain.Enum.GoldGain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 金币/魅力/财富 交易明细, gain 为 add 或 minus
 */
public class ItemTradingDetailItem extends DomainObject implements Json {

	private String change_type_name;	//交易类型
	private String coin;	//数量
	private String active;	//状态
	private String dateline;
	private String gain;	//add 或 minus

	public String getChange_type_name() {
		return change_type_name;
	}

	public String getCoin() {
		return coin;
	}

	public String getActive() {
		return active;
	}

	public String getDateline() {
		return dateline;
	}

	/**
	 * 收入或支出, 未知时为 null
	 */
	public GoldGain getGoldGain() {
		// Scans the constants in declaration order and returns the first whose name equals gain
		// exactly; a null or unmatched gain gives null, so callers must handle it.
		for (GoldGain goldGain : GoldGain.values()) {
			if (goldGain.getName().equals(gain)) {
				return goldGain;
			}
		}
		return null;
	}
}
