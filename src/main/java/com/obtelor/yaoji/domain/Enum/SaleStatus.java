/*
 * Sale states, each with an index, a status key and a canBuy flag; only in_sale allows buying.
 */
package com.obtelor.yaoji.domain.Enum;

/***
 * 售卖状态
 */
public enum SaleStatus {
	/**
	 *在销
	 */
	in_sale(0,"sale",true),
	/***
	 * 已售出
	 */
	already_sold(1,"sold",false);

	/**
	 *状态
	 */
	private int  index;

	/***
	 * 状态
	 */
	private  String status;

	/***
	 * 能否购买
	 */
	private boolean canBuy;

	/**
	 * Constructors that omit canBuy leave it false, and the one-argument form also leaves index at
	 * 0.
	 */
	SaleStatus(int index,String status){
		this.index = index;
		this.status = status;
	}

	SaleStatus(int index,String status,boolean canBuy){
		this.index = index;

		this.status = status;
		this.canBuy = canBuy;
	}

	SaleStatus(String status){this.status = status;}

	public int getIndex() {return this.index;}

	public String getStatus() {
		return status;
	}

	public boolean isCanBuy() {
		return canBuy;
	}

	public String getName(){return name();}
}
