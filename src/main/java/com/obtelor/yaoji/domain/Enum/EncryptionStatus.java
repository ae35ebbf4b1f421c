/*
 * Maps the encrypted and unencrypted choices to the integer codes 1 and 0, which getStatus
 * returns.
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 秀是否加密
 */
public enum EncryptionStatus {
    /** 加密 */
    encryption(1),
    /** 不加密 */
    encryption_no(0);

    private int status;

    EncryptionStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
