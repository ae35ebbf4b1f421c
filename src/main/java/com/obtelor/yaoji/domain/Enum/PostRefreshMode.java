/*
 * Ways a post list refreshes; showBar is false only for roll and tells callers whether to show a
 * progress bar.
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 帖子刷新
 */
public enum PostRefreshMode {

    roll(false), unlock(true), button(true);

    /***
     * 进度条
     */
    private boolean showBar;

    PostRefreshMode(boolean showBar){this.showBar = showBar;}

    public boolean isShowBar() {
        return this.showBar;
    }

    /***
     * 获取枚举名称
     * @return -
     */
    public String getName(){
        return name();
    }


}
