/*
 * Holds one forum post with its author details, tag list and photos as plain fields filled through
 * setters, and reads its string and int flags as booleans. The status and author_verify flags
 * count as true only for the exact string "1", and null or any other text reads false. The
 * decrypt, collection and is_activity flags count as true only for the int 1. The raw getters stay
 * beside the boolean readers, so callers can still see values other than 0 and 1.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

@SuppressWarnings({"unused", "MismatchedReadAndWriteOfArray", "FieldCanBeLocal"})
public class HomeForumItemDetail extends DomainObject implements Json {
    private String is_first;
    private String message;
    private String reply_id;
    private String authorid;
    private String dateline;
    private String subject;
    private String status;
    private String encrypt_coins;
    private String reply_count;       // 回复数
    private String author_name;
    private String author_sex;
    private String author_mobile;
    private String author_avatar;
    private String author_verify;
    private int photoIndex;
    private int decrypt;
    private int collection;     // 收藏标志
    private int is_activity;

    // forums and photos stay null until set, and their getters return the stored list itself, so
    // changes made through a returned list show in this object.
    private ArrayList<LabelStyle> forums;
    private ArrayList<PictureItem> photos;
    private boolean has_reply;

    public String getIs_first() {
        return is_first;
    }

    public void setIs_first(String is_first) {
        this.is_first = is_first;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEncrypt_coins() {
        return encrypt_coins;
    }

    public void setEncrypt_coins(String encrypt_coins) {
        this.encrypt_coins = encrypt_coins;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getAuthor_sex() {
        return author_sex;
    }

    public void setAuthor_sex(String author_sex) {
        this.author_sex = author_sex;
    }

    public ArrayList<LabelStyle> getForums() {
        return forums;
    }

    public void setForums(ArrayList<LabelStyle> forums) {
        this.forums = forums;
    }

    public ArrayList<PictureItem> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PictureItem> photos) {
        this.photos = photos;
    }

    public int getPhotoIndex() {
        return photoIndex;
    }

    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }

    public String getAuthor_verify() {
        return author_verify;
    }

    public void setAuthor_verify(String author_verify) {
        this.author_verify = author_verify;
    }

    public String getAuthor_avatar() {
        return author_avatar;
    }

    public void setAuthor_avatar(String author_avatar) {
        this.author_avatar = author_avatar;
    }


    public String getAuthor_mobile() {
        return author_mobile;
    }

    public void setAuthor_mobile(String author_mobile) {
        this.author_mobile = author_mobile;
    }

    public int getIs_activity() {
        return is_activity;
    }

    public void setIs_activity(int is_activity) {
        this.is_activity = is_activity;
    }

    // True only when is_activity equals 1; the default 0 and any other number, such as 2, give
    // false.
    public boolean isActivity() {
        return 1 == this.is_activity;
    }

    public int getDecrypt() {
        return decrypt;
    }

    public void setDecrypt(int decrypt) {
        this.decrypt = decrypt;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    // has_reply is already a boolean, so unlike the other flags it is passed through without any
    // mapping.
    public boolean isHas_reply() {
        return has_reply;
    }

    public void setHas_reply(boolean has_reply) {
        this.has_reply = has_reply;
    }

    // True only when status is exactly "1". Values such as "0", "2", " 1" and null all give false,
    // because equals compares the whole string and is called on the literal, so a null status
    // cannot throw.
    public boolean isStatus() {
        return !"0".equals(this.status) && "1".equals(this.status);
    }

    // Same rule as isStatus applied to author_verify: "1" gives true, while "0", null or anything
    // else gives false.
    public boolean isVerify() {
        return !"0".equals(this.author_verify) && "1".equals(this.author_verify);
    }

    // Maps decrypt so that 1 gives true, while 0 and every other value, such as -1 or 2, give
    // false.
    public boolean isDecrypt() {
        return 1 == this.decrypt ? true : (0 == this.decrypt ? false : false);
    }

    // Maps collection the same way: only 1 gives true, and 0 or any other number gives false.
    public boolean isCollection() {
        return 1 == this.collection ? true : (0 == this.collection ? false : false);
    }

}
