/*
 * Carousel item kinds (category, detail or wap), named through getName.
 */
package com.obtelor.yaoji.domain.Enum;

/***
 * 主题轮番播放类型
 */
public  enum ThemeSlideCat{


    /*** 轮播分类*/
    category,

    /***轮播详细*/
    detail,

    /***轮播wap*/
    wap;

    public  String getName(){
        return   name();
    }
}
