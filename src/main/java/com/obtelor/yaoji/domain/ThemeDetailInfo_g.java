/*
 * Standalone detail record of one post, not built on ThemeAntetype. It carries subject, content,
 * counts, the full author profile, the type mark, relation flags, photo, praise and barrage lists,
 * and tags directly, each with a plain getter and setter. isType resolves the type mark to a
 * PostType and isSex maps author_sex to a UserSex; both recompute on every call. It declares no
 * equals or hashCode, unlike ThemeBasicInfo. It also declares no constructor, so only the implicit
 * no-arg one exists and type must be set through setType after construction.
 */
package com.obtelor.yaoji.domain;

import android.text.TextUtils;

import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.UserSex;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class ThemeDetailInfo_g extends DomainObject implements Json {

	private String fid;//": "59",
	private String subject;//": "1234567890",
	/**
	 * A boolean here, while ThemeBasicInfo holds status as a String, so values cannot be copied
	 * between the two without conversion.
	 */
	private boolean status;//": false,
	private int encrypt_coins;//": 0,
	private int reply_count;//": 0,
	private int view_count;//": 0,
	private int praise_count;//": 0,
	/**
	 * Stays a String and is matched as text, not as a boolean.
	 */
	private String is_first;//": "0",
	/**
	 * Holds a single file name while photos holds full items; the two are set separately and
	 * nothing here keeps them in step.
	 */
	private String photo;//": "5d813c36-887d-4b54-8ee4-bf8b72304011.jpg","
	private String message;//": "","
	private String dateline;//": "1461735228",
	private int author_sex;//": 1,
	private boolean author_verify;//": false,
	private String author_avatar;//": "d7271e45-0d41-431e-9c01-0df1d5ceff90.jpg",
	private int author_level;//": 1,
	private String author_level_name;//": "小伙子",
	private String type;//": "N",
	private boolean decrypt;// 是否已经解密
	private boolean mutual;// 是否互相关注
	private boolean anonymous;// 是否匿名
	private boolean collect;// 是否收藏
	private boolean has_reply;// 是否有回复
	private boolean has_praise;// 是否有赞
	
	/**
	 * Index into photos kept by callers; nothing here bounds it by photos or photos_total.
	 */
	private int photoIndex;				//图片索引
	
	private ArrayList<ConcernsListItem> praises; // 赞列表
	
	private ArrayList<ThemeBarrageItem> barrages;	//弹幕列表

	private String authorid;
	private String author_name;
	
	private String order_dateline;		//排序时间
	private ArrayList<PostLabel> tags;// 标签列表
	private ArrayList<PictureItem> photos;
	/**
	 * Its own int, not derived from the size of photos, so it can differ from the list length.
	 */
	private int photos_total;		//图片总数

	
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public int getEncrypt_coins() {
		return encrypt_coins;
	}
	public void setEncrypt_coins(int encrypt_coins) {
		this.encrypt_coins = encrypt_coins;
	}
	public int getReply_count() {
		return reply_count;
	}
	public void setReply_count(int reply_count) {
		this.reply_count = reply_count;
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
	public String getIs_first() {
		return is_first;
	}
	public void setIs_first(String is_first) {
		this.is_first = is_first;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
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
	public boolean isAuthor_verify() {
		return author_verify;
	}
	public void setAuthor_verify(boolean author_verify) {
		this.author_verify = author_verify;
	}
	public String getAuthor_avatar() {
		return author_avatar;
	}
	public void setAuthor_avatar(String author_avatar) {
		this.author_avatar = author_avatar;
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
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public ArrayList<PostLabel> getTags() {
		return tags;
	}
	public void setTags(ArrayList<PostLabel> tags) {
		this.tags = tags;
	}
	public ArrayList<PictureItem> getPhotos() {
		return photos;
	}
	public void setPhotos(ArrayList<PictureItem> photos) {
		this.photos = photos;
	}
	public boolean isDecrypt() {
		return decrypt;
	}
	public void setDecrypt(boolean decrypt) {
		this.decrypt = decrypt;
	}
	public boolean isMutual() {
		return mutual;
	}
	public void setMutual(boolean mutual) {
		this.mutual = mutual;
	}
	public boolean isAnonymous() {
		return anonymous;
	}
	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}
	
	public boolean isCollect() {
		return collect;
	}
	public void setCollect(boolean collect) {
		this.collect = collect;
	}
	/**
	 * The getter is hasReply, not isHas_reply as in ThemeDetailInfo, while the setter keeps
	 * setHas_reply; keep both names in mind when renaming.
	 */
	public boolean hasReply() {
		return has_reply;
	}
	public void setHas_reply(boolean has_reply) {
		this.has_reply = has_reply;
	}
	public boolean hasPraise() {
		return has_praise;
	}
	public void setHas_praise(boolean has_praise) {
		this.has_praise = has_praise;
	}
	/**
	 * Returns the stored list, null until setPraises runs; edits made through it change this
	 * object.
	 */
	public ArrayList<ConcernsListItem> getPraises() {
		return praises;
	}
	public void setPraises(ArrayList<ConcernsListItem> praises) {
		this.praises = praises;
	}
	
	public int getPhotoIndex() {
		return photoIndex;
	}
	public void setPhotoIndex(int photoIndex) {
		this.photoIndex = photoIndex;
	}
	public String getOrder_dateline() {
		return order_dateline;
	}
	public void setOrder_dateline(String order_dateline) {
		this.order_dateline = order_dateline;
	}
	
	public int getPhotos_total() {
		return photos_total;
	}
	public void setPhotos_total(int photos_total) {
		this.photos_total = photos_total;
	}
	public ArrayList<ThemeBarrageItem> getBarrages() {
		return barrages;
	}
	public void setBarrages(ArrayList<ThemeBarrageItem> barrages) {
		this.barrages = barrages;
	}
	
	/**
	 * Same lookup as ThemeBasicInfo.isType. TextUtils.equals accepts a null type, and the marks
	 * are tried as forum, topics, activity, with the first match winning. No match yields null,
	 * which callers must handle.
	 */
	public PostType isType() {
		return TextUtils.equals(type, PostType.forum.getMark()) ? PostType.forum
						: TextUtils.equals(type, PostType.topics.getMark()) ? PostType.topics
								: TextUtils.equals(type, PostType.activity.getMark()) ? PostType.activity
										: null;
	}
	
	/**
	 * Starts from SECRET: author_sex 1 gives WOMAN and 2 gives MALE. 0, the unset default, or any
	 * other code stays SECRET, whereas ThemeBasicInfo.isSex falls back to MALE for those values.
	 * Never returns null.
	 */
	public UserSex isSex() {
		UserSex sex = UserSex.SECRET;
		if (author_sex == 1) {
			sex = UserSex.WOMAN;
		} else if (author_sex == 2) {
			sex = UserSex.MALE;
		}
		return sex;
	}
}
