/*
 * Holds one chat background option, stored through @NeedStore with a name, image key, image path,
 * sort value, update time and a selected flag. A second constructor builds the built-in default
 * entry. equals and hashCode use only the image key and path, so a chosen item can be matched
 * against a list regardless of its name, id or selected state.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.annotation.NeedStore;
import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 *   {
 "name": "雨天",
 "imgvalue": "dddfwfgvsdf",
 "img": "https://imag .png",
 "order_by": "1"
 },
 *
 */
@NeedStore
public class ChatBackgroundItem extends DomainObject implements Json{
    /**
     * 图片名字
     */
    @NeedStore
    private String name;
    /**
     * 图片标识
     */
    @NeedStore
    private String imgvalue;
    /**
     * 图片路径
     */
    @NeedStore
    private String img;
    /**
     * 排序值
     */
    @NeedStore
    private String order_by;
    /**
     * 更新时间
     */
    @NeedStore
    private String dateline;
    /**
     * 判断是否选择
     */
    @NeedStore
    private boolean select;

    /**
     * No-argument constructor that leaves every field at its default.
     */
    public ChatBackgroundItem() {}
    /**
     * Builds the built-in default entry with id -999 and both imgvalue and img set to
     * "def_chat_background"; select comes from the argument, while order_by and dateline stay
     * null.
     */
    public ChatBackgroundItem(boolean defaultIsSelect) {
        name = "系统默认";
        id = -999;
        imgvalue = "def_chat_background";
        img = "def_chat_background";
        select = defaultIsSelect;
    }

    /**
     * Compares only img and imgvalue, with null equal to null, so the default entry equals any
     * item holding the same two strings even if select or id differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatBackgroundItem)) return false;

        ChatBackgroundItem that = (ChatBackgroundItem) o;

        if (img != null ? !img.equals(that.img) : that.img != null) return false;
        if (imgvalue != null ? !imgvalue.equals(that.imgvalue) : that.imgvalue != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines imgvalue then img, with null counting as 0, which matches the fields used by
        // equals.
        int result = imgvalue != null ? imgvalue.hashCode() : 0;
        result = 31 * result + (img != null ? img.hashCode() : 0);
        return result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgvalue() {
        return imgvalue;
    }

    public void setImgvalue(String imgvalue) {
        this.imgvalue = imgvalue;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getOrder_by() {
        return order_by;
    }

    public void setOrder_by(String order_by) {
        this.order_by = order_by;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
