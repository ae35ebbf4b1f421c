/*
 * States of a work on a personal page, each with a short status label and a longer title.
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 个人主页 ， 作品状态
 */
public enum PersonalWorksStatus {

    /**无效，放弃*/
    delete("null","error..."),
    /**等待*/
    loading("审核中","审核中,请等待..."),
    /**售卖中*/
    trading("在售","审核通过,正在出售"),
    /**已售出*/
    payment("已售","已售出"),
    /**已评价*/
    oversell("已评价","已售出");

    /**
     * 状态
     */
    private String status;

    /**
     * 名称
     */
    private String title;

    /**
     * delete holds the literal four-character string "null" as its status rather than a null
     * reference, and payment and oversell share the same title.
     */
    PersonalWorksStatus(String status,String title){
        this.status = status;

        this.title = title;
    }

    public String getStatus(){
        return this.status;
    }

    public String getTitle(){return this.title;}

    /***
     * 获取枚举名称
     * @return -
     */
    public String getName(){
        return name();
    }

}
