/*
 * Lists the account states as enum constants, each exposing its declared identifier through
 * getName.
 */
package com.obtelor.yaoji.net;

/**
 * 说明：帐号状态枚举
 */
public enum AccountStatus {
    MAINTAIN_ERROR,
    UNKNOWN_ERROR,
    DEFAULT,
    NORMAL,
    TOKEN_ERROR,
    GOLD_SHORTAGE,
    ALIPAY_INFO_ERROR,
    NOT_AUTHENTICATION,
    ADRESS_NOT_COMPLETE,
    BLACK_LIST_ME,
    BLACK_LIST_YOUR,
    ANTI_HARASS_YOUR;

    public String getName() {
        return this.name();
    }

}
