package com.obtelor.yaoji.domain.Enum;

/** 底部导航栏Index enum
 */
public enum  BottomEntranceListener {

    /** 个人主页*/
    HOME,
    /** 个人消息*/
    MAIL,
    CONCERNS,
    /** 热门话题 --> thematic collection */
    EVENTS,

    /** 我的 */
    MY;

    /**
     * Returns the declared identifier; ordinal() follows declaration order, HOME to MY.
     */
    public  String getName(){
        return  name();
    }

}
