/*
 * Sections of the user label list, each with a Chinese display title and a queue number.
 */
package com.obtelor.yaoji.domain.Enum;

/***
 * 用户标签
 */
public enum LabelCat {

    /**
     * used and hot both have queue 0, so the queue number alone does not identify a constant.
     */
    used("最近使用",0),

    hot("热门",0),

    search("搜索结果",1),

    create("暂未搜索到相关标签,现在创建?",2);

    /***
     * 标题
     */
    private String title;

    /***
     * 排列
     */
    private int queue;

    LabelCat(String title,int queue){
        this.title = title;
        this.queue = queue;
    }

    public String getTitle(){
        return this.title;
    }

    public int getQueue() {
        return this.queue;
    }

    /***
     *  获取枚举名称
     * @return -
     */
    public String getName(){
        return name();
    }
}
