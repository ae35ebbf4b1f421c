/*
 * Gives each profile page tab a fixed position through getIndex: 0 for posts and 1 for details.
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 用户主页的分页, 顺序即分页位置
 */
public enum UserInfoFragment {
    /** 帖子 */
    theme(0),
    /** 资料 */
    details(1);

    private int index;

    UserInfoFragment(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
