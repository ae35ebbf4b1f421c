/*
 * Relationship states, each tied to the drawable resource id that getPicture returns. States share
 * icons: the three not-followed and followed-by states use add_concerns, the two followed states
 * use my_concerned_icon, and the two mutual states use mutually_concern_icon.
 */
package com.obtelor.yaoji.domain.Enum;

import com.obtelor.yaoji.R;

/**
 * 当前用户与列表中用户的关注关系
 */
public enum MyFansRelationsStatus {
    /** 未关注 */
    CONCERNED_NOT(R.drawable.add_concerns),
    /** 关注了我 */
    CONCERNED_ME(R.drawable.add_concerns),
    /** 关注了我(粉丝列表) */
    CONCERNED_ME_ON(R.drawable.add_concerns),
    /** 已关注 */
    CONCERNED_HIM(R.drawable.my_concerned_icon),
    /** 我关注的(关注列表) */
    MY_CONCERNED(R.drawable.my_concerned_icon),
    /** 互相关注 */
    CONCERN_MUTUALLY(R.drawable.mutually_concern_icon),
    /** 互相关注(粉丝/关注列表) */
    MUTUALLY_CONCERN(R.drawable.mutually_concern_icon);

    private int picture;

    MyFansRelationsStatus(int picture) {
        this.picture = picture;
    }

    public int getPicture() {
        return picture;
    }
}
