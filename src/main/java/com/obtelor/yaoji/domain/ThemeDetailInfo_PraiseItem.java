/*
 * Extends ThemeDetailInfo with the profile of the user who gave a praise: id, name, sex code,
 * verify flag, avatar and level. Each is a plain getter/setter pair, and isPraiseSex turns the
 * numeric praise_sex into a UserSex.
 */
package com.obtelor.yaoji.domain;

import com.obtelor.yaoji.domain.Enum.UserSex;

public class ThemeDetailInfo_PraiseItem extends ThemeDetailInfo {

	/**
	 * Kept as a String even where the source value is numeric.
	 */
	private String praiseid;//		654 Int, //赞的用户ID
	private String praise_name;//		name String, // 用户名
	private int praise_sex;//		1 int, // 用户性别
	private boolean praise_verify;//		false //用户是否加v
	private String praise_avatar;//		公共头像 String, // 用户头像
	private int praise_level;//		2, // long 用户当前等级
	private String praise_level_name;//		小神 String, // 当前等级名称
	
	
	/**
	 * 1 gives WOMAN and 2 gives MALE. 0, which is the default before setPraise_sex, and any other
	 * value stay SECRET, so the result is never null.
	 */
	public UserSex isPraiseSex() {
		UserSex sex = UserSex.SECRET;
		if(praise_sex == 1){
			sex = UserSex.WOMAN;
		} else if (praise_sex == 2){
			sex = UserSex.MALE;
		}
		return sex;
	}
	
	public String getPraiseid() {
		return praiseid;
	}
	public void setPraiseid(String praiseid) {
		this.praiseid = praiseid;
	}
	public String getPraise_name() {
		return praise_name;
	}
	public void setPraise_name(String praise_name) {
		this.praise_name = praise_name;
	}
	public int getPraise_sex() {
		return praise_sex;
	}
	public void setPraise_sex(int praise_sex) {
		this.praise_sex = praise_sex;
	}
	public boolean isPraise_verify() {
		return praise_verify;
	}
	public void setPraise_verify(boolean praise_verify) {
		this.praise_verify = praise_verify;
	}
	public String getPraise_avatar() {
		return praise_avatar;
	}
	public void setPraise_avatar(String praise_avatar) {
		this.praise_avatar = praise_avatar;
	}
	public int getPraise_level() {
		return praise_level;
	}
	public void setPraise_level(int praise_level) {
		this.praise_level = praise_level;
	}
	public String getPraise_level_name() {
		return praise_level_name;
	}
	public void setPraise_level_name(String praise_level_name) {
		this.praise_level_name = praise_level_name;
	}
		
}
