/*
 * Three pages of a user's own content (posts, replies, collection), each with an index from 0 to 2
 * that matches its ordinal and a string resource id for its title.
 */
package com.obtelor.yaoji.domain.Enum;

import com.obtelor.yaoji.R;

/***
 * 我的发布
 */
public enum MyThemePagerCat {

    /***我的发表*/
    MY_RELEASE(0,R.string.i_posted_posts),
    /**我的回复*/
    MY_COMMENT(1,R.string.my_comments),
    /***我的收藏*/
    MY_COLLECT(2,R.string.my_collection);

    /**
     * 角标
     */
    private int index;

    /***
     * 名称
     */
    private int rtitle;

    MyThemePagerCat(int index,int rtitle){
        this.index = index;
        this.rtitle = rtitle;
    }


    public int getIndex() {
        return this.index;
    }

    public int getRtitle() { return this.rtitle; }

    public String getName(){
        return name();
    }
}
