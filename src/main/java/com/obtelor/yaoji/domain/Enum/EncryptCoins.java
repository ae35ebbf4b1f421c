/*
 * Fixed coin amounts (10, 30, 50) offered through the Coin interface, each with a mutable select
 * flag.
 */
package com.obtelor.yaoji.domain.Enum;

import com.obtelor.yaoji.domain.Coin;

/***
 * 帖子加密开放权限
 */
public enum EncryptCoins implements Coin {

	Coins_10(10),
	Coins_30(30),
	Coins_50(50);
	/***
	 * 数量
	 */
	private int count;
	/***
	 * 选择
	 */
	private boolean select;

	EncryptCoins(int count){
		this.count = count;
	}

	/**
	 * Returns 10, 30 or 50, set once per constant.
	 */
	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public boolean isSelect() {
		return select;
	}

	/**
	 * The flag lives on the shared enum constant, so setting it is seen by every holder of that
	 * constant in the process.
	 */
	@Override
	public void setSelect(boolean select) {
		this.select = select;
	}

    public String getName(){
        return name();
    }
}
