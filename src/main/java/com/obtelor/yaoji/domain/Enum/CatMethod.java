/*
 * Edit and reply modes, each holding a fixed Integer code from 0 to 2 that equals its ordinal and
 * is read through getCat.
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 类型方法
 */
public enum CatMethod {

    /***
     * 帖子详细编辑 /  楼层编辑
     */
    topic_detail(0),

    /***
     * 楼中楼对话 / 帖子对话（自动加at）
     */
    comment_detail(1),
    /***
     *再次回复评论 (comment)
     */
    new_comment(2);

    private  Integer cat;

    CatMethod(Integer cat){
        this.cat = cat;
    }

    public Integer getCat() {
        return this.cat;
    }

    public String getName(){
        return name();
    }
}
