/*
 * Direction of a coin balance change: add or minus.
 */
package com.obtelor.yaoji.domain.Enum;

/***
 * 金币获取
 */
public enum  GoldGain {
    /***
     *加
     */
    add,
    /***
     * 减
     */
    minus;

    public  String getName(){
        return name();
    }
}
