package com.obtelor.yaoji.domain.Enum;

/**
 * 验证码类型：注册、支付、密码修改
 */
public enum CodeType {

	/***
	 * 注册
	 */
	reg,

	/***
	 *支付
	 */
	payment,
    /***
	 *密码修改
	 */
	pwd;

	/**
	 * Returns the declared identifier, so renaming a constant changes this string.
	 */
	public String getName(){return name();}
}
