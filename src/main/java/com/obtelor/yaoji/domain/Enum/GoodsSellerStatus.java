/*
 * Seller order states in the order in_sale, pending, complete, each with a code from 0 to 2 that
 * equals its ordinal and a string resource id for its title.
 */
package com.obtelor.yaoji.domain.Enum;

import com.obtelor.yaoji.R;

/**
 * 商家接单 --> [认领]
 */
public enum  GoodsSellerStatus {

    /***在销*/ in_sale(0,R.string.in_sale),
    /***已认领*/ pending(1,R.string.pending),
    /***已完成*/ complete(2,R.string.complete);

    /**
     *状态
     */
    private  int  index;

    /***
     * 标题
     */
    private int title;

    GoodsSellerStatus(int index,int title){

        this.index =index;

        this.title = title;
    }

    public  int getIndex(){
        return this.index;
    }

    public int getTitle() {
        return this.title;
    }

    public String getName(){
        return name();
    }
}
