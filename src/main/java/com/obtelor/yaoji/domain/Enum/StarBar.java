package com.obtelor.yaoji.domain.Enum;

/**
 * 评论明星
 */
public enum  StarBar {
    /** 1:红心*/
    redheart,
    /** 2:蓝钻*/
    bluediamond,
    /** 3:蓝贵冠*/
    bluecrown,
    /** 4:安贵冠*/
    ancrown;

    /**
     * The comments number the stars 1 to 4, but ordinal() runs 0 to 3.
     */
    public  String getName(){
        return name();
    }
}
