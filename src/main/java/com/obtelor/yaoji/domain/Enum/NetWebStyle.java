package com.obtelor.yaoji.domain.Enum;

/** h5 展示信息类型
 */
public enum NetWebStyle {

    /** 用户信息*/
    userInfo,
    /** 帖子详细*/
    themeDetails;

    /**
     * Returns the declared identifier, userInfo or themeDetails.
     */
    public String getName(){
        return name();
    }

}
