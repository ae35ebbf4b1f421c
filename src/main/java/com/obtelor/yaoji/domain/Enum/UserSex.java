/*
 * Maps a sex to a numeric code and a Chinese label. WOMAN and Woman both use code 1, and MALE and
 * Male both use 2, so a code read back does not identify a single constant.
 */
package com.obtelor.yaoji.domain.Enum;

/**
 *  用户性别
 */
public enum UserSex {
    SECRET(0, "保密"),
    WOMAN(1, "女"),
    MALE(2, "男"),
    /** 作品交易中的卖家(女) */
    Woman(1, "女"),
    /** 作品交易中的买家(男) */
    Male(2, "男");

    private int beau;
    private String title;
    /**
     * 构造函数
     */
    UserSex(int beau, String title) {
        this.beau = beau;
        this.title = title;
    }

    /**
     * getter
     */
    public int getBeau() {
        return beau;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name();
    }
}
