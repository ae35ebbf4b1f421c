/*
 * Subclass of ThemeAntetype that adds post extras: decrypt price and state, anonymity, photo
 * count, update, approval and ordering times, and tags. Each is a bare getter/setter pair with no
 * validation or cross-checks. type and id come from the supertypes and are set here only by the
 * two-argument constructor.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

public class ThemeBasicInfo_g extends ThemeAntetype {
	
	private String fid;	//帖子id
	private int encrypt_coins;	//: 10, // long 解密需要的小神瓜
	private boolean anonymous;	//: true, //bool 是否匿名
	private boolean decrypt;	//: false, //bool 是否已经解密
	private int photo_count;	//: 2,
	private String update_dateline;	//: "12344567890",
	private String approved_dateline;		//帖子被审核通过时间
	private int decrypt_count;	//: 1,
	private String order_dateline;		//排序时间
	private ArrayList<PostLabel> tags;// 标签列表
	
	public ThemeBasicInfo_g(){}
	
	/**
	 * type goes through the inherited setType, since no type field is declared here, while id is
	 * assigned directly. Every other field keeps its default.
	 */
	public ThemeBasicInfo_g(String type, int id) {
		// N：吆喝   H：话题
		this.setType(type);
		this.id = id;
	}

	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public int getEncrypt_coins() {
		return encrypt_coins;
	}
	public void setEncrypt_coins(int encrypt_coins) {
		this.encrypt_coins = encrypt_coins;
	}
	public boolean isAnonymous() {
		return anonymous;
	}
	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}
	public boolean isDecrypt() {
		return decrypt;
	}
	public void setDecrypt(boolean decrypt) {
		this.decrypt = decrypt;
	}
	public int getPhoto_count() {
		return photo_count;
	}
	public void setPhoto_count(int photo_count) {
		this.photo_count = photo_count;
	}
	public String getUpdate_dateline() {
		return update_dateline;
	}
	public void setUpdate_dateline(String update_dateline) {
		this.update_dateline = update_dateline;
	}
	public String getApproved_dateline() {
		return approved_dateline;
	}
	public void setApproved_dateline(String approved_dateline) {
		this.approved_dateline = approved_dateline;
	}
	public int getDecrypt_count() {
		return decrypt_count;
	}
	public void setDecrypt_count(int decrypt_count) {
		this.decrypt_count = decrypt_count;
	}
	public String getOrder_dateline() {
		return order_dateline;
	}
	public void setOrder_dateline(String order_dateline) {
		this.order_dateline = order_dateline;
	}
	/**
	 * Returns the stored list itself, null until setTags runs, so a caller that edits it changes
	 * this object.
	 */
	public ArrayList<PostLabel> getTags() {
		return tags;
	}
	public void setTags(ArrayList<PostLabel> tags) {
		this.tags = tags;
	}
	
}
