/*
 * Orders the trade stages by a mark that runs from -1 for a deleted trade to 6 for a closed one,
 * and flags whether buying is allowed. Only NORMAL, with mark 0, sets canBuy to true. Every
 * constant shown is built with the (mark, canBuy) constructor.
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 交易流程
 */
public enum TransactionFlow {

    DELETE(-1, false),

    NORMAL(0, true),
    //等待卖家接受
    WAITING_FOR_ACCEPTANCE(1, false),
    WAITING_FOR_PAYMENT(2, false),
    WAITING_FOR_DELIVERY(3, false),
    WAITING_TO_RECEIVE(4, false),
    TRADING_SUCCESS(5, false),
    TRADING_CLOSE(6, false),

    ;

    TransactionFlow(int mark, int titleBuyers, int titleSeller) {
        this.mark = mark;
        this.titleBuyers = titleBuyers;
        this.titleSeller = titleSeller;
    }

    /**
     * Any field that the chosen constructor does not set keeps the Java default: 0 for the ints
     * and false for canBuy.
     */
    TransactionFlow(int mark) {
        this.mark = mark;
    }

    TransactionFlow(int mark, boolean canBuy) {
        this.mark = mark;
        this.canBuy = canBuy;
    }

    /**
     * 交易流程指示器
     */
    private int mark;

    /**
     * 买方评论按钮
     */
    private int titleBuyers;

    /**
     * 卖方评论按钮
     */
    private int titleSeller;

    /**
     * 是否可以购买
     */
    private boolean canBuy;

    /**
     * getter
     */
    public int getMark() {
        return mark;
    }

    public int getTitleBuyers() {
        return titleBuyers;
    }

    public int getTitleSeller() {
        return titleSeller;
    }

    public boolean isCanBuy() {
        return canBuy;
    }

    public String getName() {
        return name();
    }

}
