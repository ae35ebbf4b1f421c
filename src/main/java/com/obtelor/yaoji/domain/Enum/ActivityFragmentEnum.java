/*
 * Tags that name a screen or tab; getName returns the constant name, so renaming a constant
 * changes the tag string.
 */
package com.obtelor.yaoji.domain.Enum;

public enum  ActivityFragmentEnum {

    /***
     * 主题详细 标记
     */
    entrancefound_topic,

    /***
     * 主题分类Tab 标记
     */
    entrancefound_topiccategory_fragment,

    /***
     * 动态分类Tab 标记
     */
    entrancefound_activitycategory_fragment,

    /***
     * 周边店
     */
    goodsshop,

    /***
     * 用户信息
     */
    user_info;

    public  String getName(){
        return  name();
    }
}
