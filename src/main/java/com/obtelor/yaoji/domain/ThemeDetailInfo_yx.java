/*
 * Holds one theme's detail record on top of what ThemeAntetype carries: its photos, tags, praise
 * list and barrages, the viewer's yes/no flags and several date strings. Every field is read and
 * written through a plain getter and setter, with no checks and no copying. A list handed to a
 * setter is stored as that same reference, so later changes made through either side show in both.
 * The counts (photos_total, photo_count, decrypt_count, encrypt_coins) and photoIndex are separate
 * ints, and nothing here keeps them in step with the lists or with each other.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

public class ThemeDetailInfo_yx extends ThemeAntetype{

	private String fid;
	/**
	 * This is a separate value from photo_count and from photos.size(), and can differ from both,
	 * because each setter writes only its own field.
	 */
	private int photos_total;
	/**
	 * This is held as a String, not a boolean, so callers must compare its text instead of testing
	 * it as a flag.
	 */
	private String is_first;
	private ArrayList<PostLabel> tags;
	/**
	 * This is null until setPhotos is called, and getPhotos then returns null rather than an empty
	 * list.
	 */
	private ArrayList<PictureItem> photos;
	/**隐藏话题是否已经解密*/
	private boolean decrypt;
	/**是否互关*/
	private boolean mutual;
	/**是否匿名*/
	private boolean anonymous;
	/**是否收藏*/
	private boolean collect;
	/**是否有评论*/
	private boolean has_reply;
	/**是否点赞过*/
	private boolean has_praise;
	/**
	 * This is stored and returned as the caller's own list, so adding to the list returned by
	 * getPraises changes this object too.
	 */
	private ArrayList<ConcernsListItem> praises;
	private String order_dateline;
	private int photo_count;

	public int getPhoto_count() {
		return photo_count;
	}
	public void setPhoto_count(int photo_count) {
		this.photo_count = photo_count;
	}
	private String update_dateline;
	private String approved_dateline;
	/**
	 * This is an int defaulting to 0 and is not derived from decrypt; setting one does not update
	 * the other.
	 */
	private int decrypt_count;
	
	
	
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
	/**
	 * This is declared here, among the methods, but it is an ordinary instance field that starts
	 * at 0 like the other ints.
	 */
	private int encrypt_coins;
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
	public boolean isHas_praise() {
		return has_praise;
	}
	public void setHas_praise(boolean has_praise) {
		this.has_praise = has_praise;
	}
	public ArrayList<ConcernsListItem> getPraises() {
		return praises;
	}
	public void setPraises(ArrayList<ConcernsListItem> praises) {
		this.praises = praises;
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
	public int getPhotoIndex() {
		return photoIndex;
	}

	public void setPhotoIndex(int photoIndex) {
		this.photoIndex = photoIndex;
	}

	/**
	 * This is not checked against photos, so it can be negative or past the end of the list; a
	 * caller indexing photos with it must bound it first.
	 */
	private int photoIndex;

	public ArrayList<ThemeBarrageItem> getBarrages() {
		return barrages;
	}
	public void setBarrages(ArrayList<ThemeBarrageItem> barrages) {
		this.barrages = barrages;
	}
	/**
	 * This stays null until setBarrages is called.
	 */
	private ArrayList<ThemeBarrageItem> barrages;
}
