/*
 * Plain alert kinds with no data. getName returns the declared name, for example "pay".
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 交易提醒
 */
public enum TransactionAlerts {
    accept,//接受
    pay,//支付
    send,//发货
    rate;		//代额评论

    public String getName() {
        return name();
    }

}
