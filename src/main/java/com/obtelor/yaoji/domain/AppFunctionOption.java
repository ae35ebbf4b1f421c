/*
 * Holds feature switches, stored in table init_function_option through @NeedStore, with each int
 * field set to 1 for on and 0 for off. DbDao.initAppFunctionOption reads back the first stored
 * row. Three helpers turn the product, worth and topic flags into booleans. The other eight flags
 * are read as raw ints through their getters.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.annotation.NeedStore;
import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * app开关选项
 */
@NeedStore(name="init_function_option")
public class AppFunctionOption extends DomainObject implements Json{
    /**
     * 是否启用“新鲜事推荐”
     1:是0:否
     *
     */
    @NeedStore
    private int enable_recom_collect;
    /**
     * 是否启用“新鲜事男女切换”
     1:是0:否
     *
     */
    @NeedStore
    private int enable_recom_collect_sex;
    /**
     * 是否启用“匿名发贴”
     1:是0:否
     *
     */
    @NeedStore
    private int enable_anonymous;
    /**
     * 是否启用“聊天发图片”
     1:是0:否
     *
     */
    @NeedStore
    private int enable_chat_img;
    /**
     * 是否启用“摇一摇”
     1:是0:否
     *
     */
    @NeedStore
    private int enable_shaking;
    /**
     * 是否启用“群聊天”
     1:是0:否
     *
     */
    @NeedStore
    private int enable_group;
    /**
     * 是否启用“晒货
     1:是0:否
     *
     */
    @NeedStore
    private int enable_product;
    /**
     * 是否启用“@好友”
     1:是0:否
     *
     */
    @NeedStore
    private int enable_at_friend;
    /**
     * 是否启用“弹幕”
     1:是0:否
     *
     */
    @NeedStore
    private int enable_barrage;
    /**
     * 是否启用“编辑点评值”
     1:是0:否
     *
     */
    @NeedStore
    private int enable_worth;
    /**
     * 是否启用“话题”
     1:是0:否
     *
     */
    @NeedStore
    private int enable_topic;

    /**
     * True only when the value is exactly 1; 0, an unset field left at the int default 0, or any
     * other number such as 2 counts as off.
     */
    public boolean isShowProduct(){
        return 1 == this.enable_product;
    }

    /**
     * Same rule as isShowProduct: only exactly 1 counts as on.
     */
    public boolean isShowWorth(){
        return 1==this.enable_worth;
    }

    /**
     * Same rule again: only exactly 1 turns topics on.
     */
    public boolean isShowTopic(){
        return 1==this.enable_topic;
    }

    /**
     * Writes the id field inherited from DomainObject directly, so a caller can fix the record's
     * id before saving.
     */
    public void initId(int data_id) {
        this.id = data_id;
    }

    public int getEnable_recom_collect() {
        return enable_recom_collect;
    }

    public void setEnable_recom_collect(int enable_recom_collect) {
        this.enable_recom_collect = enable_recom_collect;
    }

    public int getEnable_recom_collect_sex() {
        return enable_recom_collect_sex;
    }

    public void setEnable_recom_collect_sex(int enable_recom_collect_sex) {
        this.enable_recom_collect_sex = enable_recom_collect_sex;
    }

    public int getEnable_anonymous() {
        return enable_anonymous;
    }

    public void setEnable_anonymous(int enable_anonymous) {
        this.enable_anonymous = enable_anonymous;
    }

    public int getEnable_chat_img() {
        return enable_chat_img;
    }

    public void setEnable_chat_img(int enable_chat_img) {
        this.enable_chat_img = enable_chat_img;
    }

    public int getEnable_shaking() {
        return enable_shaking;
    }

    public void setEnable_shaking(int enable_shaking) {
        this.enable_shaking = enable_shaking;
    }

    public int getEnable_group() {
        return enable_group;
    }

    public void setEnable_group(int enable_group) {
        this.enable_group = enable_group;
    }

    public int getEnable_product() {
        return enable_product;
    }

    public void setEnable_product(int enable_product) {
        this.enable_product = enable_product;
    }

    public int getEnable_at_friend() {
        return enable_at_friend;
    }

    public void setEnable_at_friend(int enable_at_friend) {
        this.enable_at_friend = enable_at_friend;
    }

    public int getEnable_barrage() {
        return enable_barrage;
    }

    public void setEnable_barrage(int enable_barrage) {
        this.enable_barrage = enable_barrage;
    }

    public int getEnable_worth() {
        return enable_worth;
    }

    public void setEnable_worth(int enable_worth) {
        this.enable_worth = enable_worth;
    }

    public int getEnable_topic() {
        return enable_topic;
    }

    public void setEnable_topic(int enable_topic) {
        this.enable_topic = enable_topic;
    }
}
