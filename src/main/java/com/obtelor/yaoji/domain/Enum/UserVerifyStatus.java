/*
 * Verification states whose boolean is true only for certified, so an auditing user counts as
 * unverified when isStatus is checked.
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 用户认证状态
 */
public enum UserVerifyStatus {
    /** 未认证 */
    not(false),
    /** 已认证 */
    certified(true),
    /** 审核中 */
    auditing(false);

    private boolean status;

    UserVerifyStatus(boolean status) {
        this.status = status;
    }

    /**
     * 是否已认证
     */
    public boolean isStatus() {
        return status;
    }
}
