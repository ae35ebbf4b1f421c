/*
 * Holds one consignee's shipping details (recipient name, address, phone and postal code) together
 * with the owning user's id. It can be built empty, from the four address fields, or copied from a
 * ReceivingInfo; in the last case the id and uid are copied as well.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 收货人信息
 */

public class ConsigneeInfo extends DomainObject implements Json {

    /**
     * 用户ID
     */
    private String uid;

    /**
     * 收件人
     */
    private String recvname;

    /**
     * 收货地址
     */
    private String recvaddr;

    /**
     * 电话
     */
    private String recvtel;

    /**
     * 邮编
     */
    private String recvzip;

    /**
     * Leaves every field null; values are filled in later through the setters.
     */
    public ConsigneeInfo() {
    }

    /**
     * Sets only the four address fields; uid and the id inherited from DomainObject stay unset.
     */
    public ConsigneeInfo(String recvname, String recvaddr, String recvtel, String recvzip) {
        this.recvname = recvname;
        this.recvaddr = recvaddr;
        this.recvtel = recvtel;
        this.recvzip = recvzip;
    }

    /**
     * The address that the server keeps (NetAccess.getConsigneeInfo), with its id.
     */
    public ConsigneeInfo(ReceivingInfo info) {
        this(info.getRecvname(), info.getRecvaddr(), info.getRecvtel(), info.getRecvzip());
        // The id is copied after the delegated constructor, which does not set it, so an object
        // built this way keeps the server's identity.
        setId(info.getId());
        this.uid = info.getUid();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRecvname() {
        return recvname;
    }

    public void setRecvname(String recvname) {
        this.recvname = recvname;
    }

    public String getRecvaddr() {
        return recvaddr;
    }

    public void setRecvaddr(String recvaddr) {
        this.recvaddr = recvaddr;
    }

    public String getRecvtel() {
        return recvtel;
    }

    public void setRecvtel(String recvtel) {
        this.recvtel = recvtel;
    }

    public String getRecvzip() {
        return recvzip;
    }

    public void setRecvzip(String recvzip) {
        this.recvzip = recvzip;
    }
}
