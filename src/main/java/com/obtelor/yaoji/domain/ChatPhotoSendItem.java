/*
 * Holds one photo message to send: sender and receiver IDs, the photos as a single JSON string,
 * and an int burn code that isBurn reads as a flag.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class ChatPhotoSendItem extends DomainObject implements Json {
    private String  uid;         //发起者ID
    private String  receive_id;        //接收者ID
    private String  photos;      //图片json
    private int  burn;        //消息类型

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getReceive_id() {
        return receive_id;
    }

    public void setReceive_id(String receive_id) {
        this.receive_id = receive_id;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public int getBurn() {
        return burn;
    }

    public void setBurn(int burn) {
        this.burn = burn;
    }

    /**
     * Any nonzero burn counts, so setBurn(1) and setBurn(-1) both make this true; only 0 gives
     * false.
     */
    public boolean isBurn() {
        return burn != 0;
    }
}
