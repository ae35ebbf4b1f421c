/*
 * Goods review states, each with a status code (-1, 0, 1) and a mark flag that is true only for
 * audit_pass.
 */
package com.obtelor.yaoji.domain.Enum;

/***
 * 显示
 */
public enum  GoodsActive {

    /*** 删除*/
    delete(-1,false),
    /** 审核*/
    audit(0,false),
    /** 审核通过*/
    audit_pass(1,true);

    /**
     *状态
     */
    private  int  index;

    /***
     * 标记
     */
    private boolean mark;

    GoodsActive(int index,boolean mark){

        this.index =index;

        this.mark = mark;
    }

    /**
     * Codes are not ordinals, because delete maps to -1.
     */
    public  int getIndex(){
        return this.index;
    }

    public boolean isMark() {
        return this.mark;
    }

    public String getName(){
        return name();
    }
}
