/*
 * Summarises one forum post for list display: author fields, subject, message, times, reply count,
 * a single photo string and a photos list, plus int flags. Instances are filled through setters or
 * through one of the shorthand constructors, which set only a few fields. photos_total and the
 * photos list are set independently, so nothing here keeps the count equal to the list size. The
 * flag readers return true only for the exact value 1.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

@SuppressWarnings({"unused", "MismatchedReadAndWriteOfArray", "FieldCanBeLocal"})
public class HomeForumItemInfo extends DomainObject implements Json {
    private String message;
    private String subject;
    private String authorid;
    private String dateline;
    private String order_dateline;
    private String active;
    private String status;
    private String reply_count;
    private String photo;
    private String author_name;
    private String author_sex;
    private String author_avatar;
    private String author_mobile;
    private int is_activity;
    private int photos_total;
    private int decrypt;
    private ArrayList<PictureItem> photos;


    // Leaves every text and list field null and every int at 0, so both isActivity and isDecrypt
    // return false.
    public HomeForumItemInfo() {
    }


    // Fills only the author id, name and sex, the subject and the dateline. message, status, the
    // photos and the counters stay null or 0 until set.
    public HomeForumItemInfo(String authorid, String author_name, String subject, String dateline, String author_sex) {
        this.authorid = authorid;
        this.author_name = author_name;
        this.subject = subject;
        this.dateline = dateline;
        this.author_sex = author_sex;
    }

    // Sets only is_activity, so passing 1 makes isActivity true while all text and list fields
    // stay null.
    public HomeForumItemInfo(int is_activity) {
        this.is_activity = is_activity;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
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

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getOrder_dateline() {
        return order_dateline;
    }

    public void setOrder_dateline(String order_dateline) {
        this.order_dateline = order_dateline;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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


    public ArrayList<PictureItem> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PictureItem> photos) {
        this.photos = photos;
    }


    public int getIs_activity() {
        return is_activity;
    }


    // True only for 1; the default 0 and values such as 2 give false.
    public boolean isActivity() {
        return this.is_activity == 1;
    }


    public void setIs_activity(int is_activity) {
        this.is_activity = is_activity;
    }

    public String getAuthor_mobile() {
        return author_mobile;
    }

    public void setAuthor_mobile(String author_mobile) {
        this.author_mobile = author_mobile;
    }

    public String getAuthor_avatar() {
        return author_avatar;
    }

    public void setAuthor_avatar(String author_avatar) {
        this.author_avatar = author_avatar;
    }


    // The value is stored as given and is not checked against photos.size().
    public int getPhotos_total() {
        return photos_total;
    }

    public void setPhotos_total(int photos_total) {
        this.photos_total = photos_total;
    }

    public int getDecrypt() {
        return decrypt;
    }

    public void setDecrypt(int decrypt) {
        this.decrypt = decrypt;
    }

    // Reads the status field, because there is no separate encryption field. It is true only when
    // status is exactly "1", and null, "0" or any other text give false.
    public boolean isEncrypt() {
        return !"0".equals(this.status) && "1".equals(this.status);
    }


    // Returns true only when decrypt is 1; 0 and every other number give false.
    public boolean isDecrypt() {
        return 1 == this.decrypt ? true : (0 == this.decrypt ? false : false);
    }
}
