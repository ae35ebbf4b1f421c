/*
 * Flat record of one post read as JSON: post fields, counters, the author's profile and a tag
 * list. Every field has a plain getter and setter with no checks and no derived state. Two helpers
 * turn raw codes into enums: isSex maps the numeric author_sex, and isType matches the type mark
 * against the PostType marks. equals and hashCode read the same six author and content fields, so
 * objects that differ only in counts, flags, type or id compare equal and hash alike.
 */
package com.obtelor.yaoji.domain;

import android.text.TextUtils;

import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.UserSex;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class ThemeBasicInfo extends DomainObject implements Json{

	private String fid;// 11,
	/**
	 * Price as a plain int; nothing here checks it against decrypt or decrypt_count.
	 */
	private int encrypt_coins;// 1,
	private boolean anonymous;// true,
	private boolean decrypt;// false,
	private String subject;// 解密测试,
	private String active;// 1,
	private String status;// 1,
	private String photo;// 001.jpg",
	private int photo_count;// 1,
	private String message;// 30.飞双目圆睁，对怒中长老开腔道：“好个义诚客栈，竟然无缘无故的闹将起来，\\r\\n长老爷好气呀。”,
	/**
	 * All four timestamps, dateline, update_dateline, approved_dateline and order_dateline, are
	 * kept as text and never parsed here; only dateline takes part in equals and hashCode.
	 */
	private String dateline;// 1460710801 ,
	private String update_dateline;// 1460710801,
	private String approved_dateline;// 1460710801, //审核时间
	private int view_count;// 1,
	private int praise_count;// 1,
	private int reply_count;// 1,
	private int decrypt_count;// 2,
	private String authorid;// 123,
	private String author_name;// abc,
	/**
	 * Numeric code read by isSex. It is also one of the equality fields, compared with == in
	 * equals and added raw in hashCode.
	 */
	private int author_sex;// 1,
	private String author_avatar;// 001.jpg,
	private boolean author_verify;// true,
	private int author_level;// 1,
	private String author_level_name;// 小神
	private String order_dateline;		//排序时间
	/**
	 * setTags and getTags store and return this reference as is, so edits made through either side
	 * show up in this object.
	 */
	private ArrayList<PostLabel> tags;// 标签列表
	// N：吆喝   H：话题
	private String type;// N,

	/**
	 * Leaves every field at its Java default: null for references, 0 for numbers and false for
	 * flags.
	 */
	public ThemeBasicInfo(){}

	/**
	 * Sets only type and the inherited id. All six fields read by equals and hashCode stay null or
	 * 0, so two objects built this way compare equal whatever their ids.
	 */
	public ThemeBasicInfo(String type, int id){
		this.type = type;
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

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getPhoto_count() {
		return photo_count;
	}

	public void setPhoto_count(int photo_count) {
		this.photo_count = photo_count;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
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

	public int getView_count() {
		return view_count;
	}

	public void setView_count(int view_count) {
		this.view_count = view_count;
	}

	public int getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(int praise_count) {
		this.praise_count = praise_count;
	}

	public int getReply_count() {
		return reply_count;
	}

	public void setReply_count(int reply_count) {
		this.reply_count = reply_count;
	}

	public int getDecrypt_count() {
		return decrypt_count;
	}

	public void setDecrypt_count(int decrypt_count) {
		this.decrypt_count = decrypt_count;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public int getAuthor_sex() {
		return author_sex;
	}

	public void setAuthor_sex(int author_sex) {
		this.author_sex = author_sex;
	}

	public String getAuthor_avatar() {
		return author_avatar;
	}

	public void setAuthor_avatar(String author_avatar) {
		this.author_avatar = author_avatar;
	}

	public boolean isAuthor_verify() {
		return author_verify;
	}

	public void setAuthor_verify(boolean author_verify) {
		this.author_verify = author_verify;
	}

	public int getAuthor_level() {
		return author_level;
	}

	public void setAuthor_level(int author_level) {
		this.author_level = author_level;
	}

	public String getAuthor_level_name() {
		return author_level_name;
	}

	public void setAuthor_level_name(String author_level_name) {
		this.author_level_name = author_level_name;
	}
	
	public String getOrder_dateline() {
		return order_dateline;
	}

	public void setOrder_dateline(String order_dateline) {
		this.order_dateline = order_dateline;
	}
	

	public ArrayList<PostLabel> getTags() {
		return tags;
	}

	public void setTags(ArrayList<PostLabel> tags) {
		this.tags = tags;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * author_sex 1 yields WOMAN. A value of 2, the default 0, or any other value yields MALE, so
	 * this never returns null.
	 */
	public UserSex isSex(){
		UserSex sex = UserSex.MALE;
		if(author_sex == 1){
			sex = UserSex.WOMAN;
		} else if (author_sex == 2){
			sex = UserSex.MALE;
		}
		return sex;
	}

	// 根据 type 标记返回帖子类型
	public PostType isType() {
		// TextUtils.equals accepts a null type without throwing. The marks are tried in the order
		// forum, topics, activity, and the first match wins. A type that matches none of them
		// returns null, so callers must handle null.
		return TextUtils.equals(type, PostType.forum.getMark()) ? PostType.forum
				: TextUtils.equals(type, PostType.topics.getMark()) ? PostType.topics
						: TextUtils.equals(type, PostType.activity.getMark()) ? PostType.activity
								: null;
	}
	
	
	@Override
	public boolean equals(Object o) {
		// The same reference skips the field checks.
		if (this == o) return true;
		// instanceof is false for null, so equals(null) returns false.
		if (o instanceof ThemeBasicInfo) {

			ThemeBasicInfo temp = (ThemeBasicInfo)o;
			// Each String comparison is null-safe: two nulls match, and null against non-null
			// fails. Fields such as id, type, the counts, the flags and tags are ignored.
			return ( (this.authorid != null ? this.authorid.equals(temp.authorid) : temp.authorid == null) &&
					(this.author_name != null ? this.author_name.equals(temp.author_name) : temp.author_name == null) &&
					this.author_sex == temp.author_sex &&
					(this.photo != null ? this.photo.equals(temp.photo) : temp.photo == null) &&
					(this.message != null ? this.message.equals(temp.message) : temp.message == null) && 
					(this.dateline != null ? this.dateline.equals(temp.dateline) : temp.dateline == null) );

		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Folds the six equality fields with the multiply-by-31 scheme, counting null as 0, so
		// objects that are equal also hash equal. Example: with every String null and author_sex
		// 1, each step stays 0 until the last gives 31*0+1 = 1.
		int result = photo != null ? photo.hashCode() : 0;
		result = 31 * result + (message != null ? message.hashCode() : 0);
		result = 31 * result + (dateline != null ? dateline.hashCode() : 0);
		result = 31 * result + (authorid != null ? authorid.hashCode() : 0);
		result = 31 * result + (author_name != null ? author_name.hashCode() : 0);
		result = 31 * result + author_sex;
		return result;
	}
}
