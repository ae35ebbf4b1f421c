/*
 * Detail view of one post built on ThemeAntetype. It adds decrypt price and state, a photo list
 * with counts and a current index, the viewer's relation flags, praise and barrage lists, and
 * tags. Every member is a bare getter/setter, and no method keeps the fields consistent with one
 * another. So photo_count, photos_total, the size of photos and photoIndex can disagree, and
 * callers must check bounds themselves. ThemeDetailInfo_PraiseItem and ThemeDetailInfo_ReplyItem
 * extend it with praising-user and reply data.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

public class ThemeDetailInfo extends ThemeAntetype {
	
	private String fid;				//帖子id
	private int photo_count;		//图片数量
	private String update_dateline;	//帖子更新时间
	private String approved_dateline;	//帖子被审核通过时间
	private int decrypt_count;		//帖子被解密数量
	private int encrypt_coins;		//解密需要的金币
	private String order_dateline;		//排序时间
	/**
	 * Kept as a String rather than a boolean, so callers compare its text.
	 */
	private String is_first;		//是否是回复的第一条
	private ArrayList<PostLabel> tags;//	N，H，场名，场龄
	/**
	 * Full photo items. photo_count and photos_total are separate ints and are not derived from
	 * this list.
	 */
	private ArrayList<PictureItem> photos;
	private boolean decrypt;		//是否已经解密
	private boolean mutual;			//是否互相关注
	private boolean anonymous;		//是否匿名
	private boolean collect;		//是否收藏
	private boolean has_reply;		//是否有回复
	private boolean has_praise;		//是否有赞
	private ArrayList<ConcernsListItem> praises;	//赞列表
	/**
	 * Set by callers with no range check against photos or photos_total.
	 */
	private int photoIndex;			//图片索引
	private int photos_total;		//图片总数
	private ArrayList<ThemeBarrageItem> barrages;	//弹幕列表


	public ThemeDetailInfo(){}
	
	/**
	 * type is stored through the inherited setType and id is assigned directly; every other field
	 * keeps its default.
	 */
	public ThemeDetailInfo(String type, int id) {
		this.setType(type);
		this.id = id;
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
	public String getIs_first() {
		return is_first;
	}
	public void setIs_first(String is_first) {
		this.is_first = is_first;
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
	public boolean isHas_reply() {
		return has_reply;
	}
	public void setHas_reply(boolean has_reply) {
		this.has_reply = has_reply;
	}
	/**
	 * The getter is named hasPraise rather than isHas_praise, while the setter keeps
	 * setHas_praise; keep both names in mind when renaming.
	 */
	public boolean hasPraise() {
		return has_praise;
	}
	public void setHas_praise(boolean has_praise) {
		this.has_praise = has_praise;
	}
	/**
	 * Returns the live list, null until setPraises runs.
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

	
}
