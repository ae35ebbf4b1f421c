/*
 * Post sort methods, each with an index from 0 to 2 that matches its ordinal, a Chinese display
 * title and a mark key.
 */
package com.obtelor.yaoji.domain.Enum;

/***
 * 排序方式
 */
public enum SequenceMethod {

    /**
     *最后回复
     */
    last(0,"最后回复","last"),
    /**
     *最新帖子
     */
    latest(1,"最新帖子","new"),
    /**
     *最热帖子
     */
    hot(2,"最热帖子","hot");

    /***
     *角标
     */
    private int index;

    /***
     *名称
     */
    private String title;

    /***
     *标记
     */
    private String mark;

    SequenceMethod(int index,String title,String mark){
        this.index = index;
        this.title = title;
        this.mark = mark;
    }


    public int getIndex() { return this.index;}

    public String getTitle(){ return this.title;}

    /**
     * The mark equals the constant name except for latest, which gives "new".
     */
    public String getMark() {
        return this.mark;
    }

    /***
     * 获取枚举名称
     * @return -
     */
    public String getName(){
        return name();
    }


}
