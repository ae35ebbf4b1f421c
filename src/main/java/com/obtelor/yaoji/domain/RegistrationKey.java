/*
 * Carries registration data from step to step, for either a phone sign-up or a third-party login.
 * Each constructor fixes the kind through shareLogin. Later steps add the password and profile
 * values through setters, and isOther tells the two kinds apart.
 */
package com.obtelor.yaoji.domain;

import com.obtelor.yaoji.domain.Enum.ShareLogin;

import me.mivador.core.dao.domain.DomainObject;

/**
 * 注册流程中传递的信息(手机注册或第三方注册)
 */
public class RegistrationKey extends DomainObject {

	private String phone;
	private String code;	//验证码
	private String pass;
	private ShareLogin shareLogin;
	private String token;
	private String refresh_token;
	private String openid;
	private String avatar;
	private String nickName;
	private String sex;
	private String age;

	public RegistrationKey(String phone, String code) {
		this.phone = phone;
		this.code = code;
		// The phone path always uses mobile, so isOther is false here and token, refresh_token and
		// openid stay null.
		this.shareLogin = ShareLogin.mobile;
	}

	public RegistrationKey(ShareLogin shareLogin, String token, String refresh_token, String openid) {
		// Leaves phone and code null, and shareLogin is taken as given.
		this.shareLogin = shareLogin;
		this.token = token;
		this.refresh_token = refresh_token;
		this.openid = openid;
	}

	public String getPhone() {
		return phone;
	}

	public String getCode() {
		return code;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public ShareLogin getShareLogin() {
		return shareLogin;
	}

	public String getToken() {
		return token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * 是否第三方注册
	 */
	public boolean isOther() {
		// Any value other than mobile counts as third-party, including null.
		return shareLogin != ShareLogin.mobile;
	}
}
