/*
 * Names the kinds of account a user can bind; getName returns the constant's name, such as
 * "CAT_QQ".
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 绑定的账号类型
 */
public enum BindingAccountCat {

    /**
     * 手机号
     */
            CAT_PHONE,

    /**
     * QQ
     */
            CAT_QQ,

    /**
     * 新浪
     */
            CAT_SINA;

    public String getName() {
        return name();
    }

}
