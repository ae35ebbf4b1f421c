/*
 * Payment account kinds, each pairing a mark string with a string resource id for its label, for
 * the two real payment channels.
 */
package com.obtelor.yaoji.domain.Enum;

import com.obtelor.yaoji.R;

/**
 *支付账号记录
 */
public enum AlipayAccountCat {

	/**
	 * Built with the no-argument constructor, so catMark is null and catName is 0.
	 */
	alipay_not,
	/***支付宝*/
	alipay_zfb("alipay",R.string.select_payment_zfb),
	alipay_wechat("weixin",R.string.select_payment_wechat);

	private String catMark;

	private int catName;

	AlipayAccountCat(){}
	AlipayAccountCat(String catMark,int catName){
		this.catMark = catMark;
		this.catName = catName;
	}

	public int getCatName(){return this.catName;}

	public String getCatMark(){return this.catMark;}


	/***
     * 获取枚举名称
     * @return -
     */
    public String getName(){
        return name();
    }
}
