/*
 * Holds the startup configuration bundle. It carries the feature switches, education list, share
 * content and level permissions, along with burn and timer durations in seconds. The class is
 * annotated for table init_config, but only grounding is marked @NeedStore. DbDao reads the nested
 * types back from their own tables (initAppFunctionOption, initEducation, initShareContentCat,
 * initLevelLermissions).
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.annotation.NeedStore;
import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * app启动初始化的工具列表
 */
@NeedStore(name = "init_config")
public class AppInitialization extends DomainObject implements Json {
    @NeedStore
    private String grounding;
    /**
     * Same AppFunctionOption type that DbDao.initAppFunctionOption maps from the
     * init_function_option table.
     */
    private AppFunctionOption enable_option;
    /** 消息燃烧时间*秒 */
    private int burn_time;
    /**
     * 聊天会话的短时间 秒
     */
    private int timer_time;
    /**
     * 教育信息
     */
    private ArrayList<EducationItem> education_config;
    /**分享时 分享内容信息*/
    private ShareContentCat share_info;
    /**等级权限信息*/
    private ArrayList<UserLevelLermissions> level_option;

    private String store_level;

    /**
     * Assigns the inherited id field directly, just as AppFunctionOption.initId does.
     */
    public void initId(int dataId) {
        this.id = dataId;
    }

    public String getGrounding() {
        return grounding;
    }

    public void setGrounding(String grounding) {
        this.grounding = grounding;
    }

    public AppFunctionOption getEnable_option() {
        return enable_option;
    }

    public void setEnable_option(AppFunctionOption enable_option) {
        this.enable_option = enable_option;
    }

    /**
     * Returns the burn time in seconds as received, with no conversion.
     */
    public int getBurn_time() {
        return burn_time;
    }

    public void setBurn_time(int burn_time) {
        this.burn_time = burn_time;
    }

    public int getTimer_time() {
        return timer_time;
    }

    public void setTimer_time(int timer_time) {
        this.timer_time = timer_time;
    }

    public ArrayList<EducationItem> getEducation_config() {
        return education_config;
    }

    public void setEducation_config(ArrayList<EducationItem> education_config) {
        this.education_config = education_config;
    }

    public ShareContentCat getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareContentCat share_info) {
        this.share_info = share_info;
    }

    public ArrayList<UserLevelLermissions> getLevel_option() {
        return level_option;
    }

    public void setLevel_option(ArrayList<UserLevelLermissions> level_option) {
        this.level_option = level_option;
    }

    public String getStore_level() {
        return store_level;
    }

    public void setStore_level(String store_level) {
        this.store_level = store_level;
    }
}
