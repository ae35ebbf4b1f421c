/*
 * Leaderboard categories, each with an index from 0 to 5 that matches its ordinal, a title
 * resource id, a mark key sent as the category, and Chinese monthly and total labels.
 */
package com.obtelor.yaoji.domain.Enum;

import com.obtelor.yaoji.R;

/** 评定等级榜单 */
public enum RankingCategory {

    /** 魅力榜*/
    charm(0,R.string.charm,"charm","月魅力值","总魅力值"),
    /** 富豪榜*/
    regal(1,R.string.regal,"coin","月富豪值","总富豪值"),
    /** 粉丝榜*/
    fans(2,R.string.fans,"fans","月增粉丝","总粉丝数"),
    /** 新人榜*/
    grading(3,R.string.new_talent,"level","月增经验",""),
    /** 点赞榜*/
    praise(4,R.string.praise,"praise","月增点赞","总点赞数"),
    /** 礼物榜*/
    gift(5,R.string.gifts,"gift","月礼物值","总礼物值");

    /***
     *角标
     */
    private int index;

    /***
     *名称
     */
    private int rtitle;

    /***
     *标记
     */
    private String mark;

    /***
     * 月度
     */
    private String monthly;

    /***
     *总计
     */
    private String total;

    /**
     * Leaves rtitle at 0 because it takes no resource id.
     */
    RankingCategory(int index,String mark,String monthly,String total){
        this.index = index;
        this.mark = mark;
        this.monthly = monthly;
        this.total = total;
    }

    /**
     * Every constant is built with this five-argument form; the other two forms leave rtitle at 0,
     * and the three-argument one also leaves total null.
     */
    RankingCategory(int index,int rtitle,String mark,String monthly,String total){
        this.index = index;
        this.rtitle = rtitle;
        this.mark = mark;
        this.monthly = monthly;
        this.total = total;
    }

    RankingCategory(int index,String mark,String monthly){
        this.index = index;
        this.mark = mark;
        this.monthly = monthly;
    }


    public int getIndex() {
        return this.index;
    }

    public int getRtitle() {
        return this.rtitle;
    }

    /**
     * The mark is not always the constant name: regal gives "coin" and grading gives "level".
     */
    public String getMark() {
        return this.mark;
    }

    public String getMonthly() {
        return this.monthly;
    }

    /**
     * Returns an empty string for grading, which has no total label.
     */
    public String getTotal() {
        return this.total;
    }

    public String getName(){
        return name();
    }

}
