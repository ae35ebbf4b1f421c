/*
 * One selectable coin amount for an encrypted post. count is fixed by the constructor and select
 * marks the chosen option. The Integer argument is unboxed, so passing null throws.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;

/**
 * 加密帖子可选的金币数
 */
public class DecryptCoin extends DomainObject implements Coin {

	private int count;
	private boolean select;

	public DecryptCoin(Integer count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
