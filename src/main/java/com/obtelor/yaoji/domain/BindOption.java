/*
 * Holds binding codes for mobile, QQ, WeChat and Weibo as ints. Each isBind method returns true
 * only for exactly 1, so 0 or any other code reads as unbound. Mobile has a setter but no plain
 * getter, so it is read only through isBindMobile.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 第三方帐号绑定状态 (0 未绑定, 1 已绑定)
 */
public class BindOption extends DomainObject implements Json {

	private int mobile;
	private int qq;
	private int weixin;
	private int weibo;

	public void setMobile(int mobile) {
		this.mobile = mobile;
	}

	public int getQq() {
		return qq;
	}

	public void setQq(int qq) {
		this.qq = qq;
	}

	public int getWeixin() {
		return weixin;
	}

	public void setWeixin(int weixin) {
		this.weixin = weixin;
	}

	public int getWeibo() {
		return weibo;
	}

	public void setWeibo(int weibo) {
		this.weibo = weibo;
	}

	public boolean isBindMobile() {
		return mobile == 1;
	}

	public boolean isBindTencent() {
		return qq == 1;
	}

	public boolean isBindWechat() {
		return weixin == 1;
	}

	public boolean isBindWeibo() {
		return weibo == 1;
	}
}
