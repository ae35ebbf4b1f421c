/*
 * Holds one payment account bound from JSON: owner uid, type, account, holder name, bound phone,
 * default flag and update time. equals and hashCode rest only on uid, type and dateline, so such
 * items can be compared and kept in hash-based collections by that triple. getTypeTitle maps the
 * type string to AlipayAccountCat. The default flag is a "1"/"0" string handled by initDefault,
 * setDefault and isDefault.
 */
package com.obtelor.yaoji.domain;

import com.obtelor.yaoji.domain.Enum.AlipayAccountCat;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class BankAccountInfoItem extends DomainObject implements Json{
    /**
     * 帐号
     */
    private String uid;
    /**
     * 支付宝或微信
     */
    private String type;
    /**
     * 帐号账户
     */
    private String account;
    /**
     * 姓名
     */
    private String name;
    /**
     * 绑定的手机号
     */
    private String mobile;
    /**
     * 是否默认 1:是
     */
    private String is_default;
    /**
     * 更新时间
     */
    private String dateline;

    /**
     * Two items are equal when uid, type and dateline all match, with null equal to null. account,
     * name, mobile and is_default are ignored, so the same account before and after setDefault
     * still compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BankAccountInfoItem)) return false;

        BankAccountInfoItem that = (BankAccountInfoItem) o;

        if (dateline != null ? !dateline.equals(that.dateline) : that.dateline != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (uid != null ? !uid.equals(that.uid) : that.uid != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, in the order uid, type, dateline, with a null
        // field counting as 0; for example, all three null gives 0.
        int result = uid != null ? uid.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (dateline != null ? dateline.hashCode() : 0);
        return result;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    /**
     * "alipay" gives alipay_zfb, "weixin" gives alipay_wechat, and anything else, null included,
     * gives alipay_not. equals is called on the literal, so a null type does not throw.
     */
    public AlipayAccountCat getTypeTitle() {
        AlipayAccountCat alipayAccountCat = AlipayAccountCat.alipay_not;
        if ("alipay".equals(type)) {
            alipayAccountCat = AlipayAccountCat.alipay_zfb;
        } else if("weixin".equals(type)){
            alipayAccountCat = AlipayAccountCat.alipay_wechat;
        }
        return alipayAccountCat;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    /**
     * The flag is a string: initDefault writes "0" and setDefault writes "1".
     */
    public void initDefault() {this.is_default = "0";}
    public void setDefault() {this.is_default = "1";}

    /**
     * True only for exactly "1"; "0", null or any other text reads as not default.
     */
    public boolean isDefault() {
        return "1".equals(this.is_default);
    }

    public String getDateline() {
        return dateline;
    }
    public void setDateline(String dateline) {
        this.dateline = dateline;
    }
}
