/*
 * Each trade status carries a fixed Chinese display label, returned by getTitle. getName returns
 * the constant name, such as "shipped".
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 交易状态
 */
public enum TradingStatus {
    cancel("取消"),
    sellers("已付款"),	//卖家未发货

    buyers("未发货"),	//买家未收货

    shipped("已发货"),

    appraise("已评价");

    private String title;

    TradingStatus(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name();
    }


}
