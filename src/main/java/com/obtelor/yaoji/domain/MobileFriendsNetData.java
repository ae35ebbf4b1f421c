/*
 * Bundles an int type with a list of MobileFriendsItem, set together through the two-argument
 * constructor or separately through setters. The list is stored as given, and the type value is
 * not interpreted here.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class MobileFriendsNetData extends DomainObject implements Json {

    private int type;
    private ArrayList<MobileFriendsItem> friends;

    public MobileFriendsNetData() {
    }

    public MobileFriendsNetData(int type, ArrayList<MobileFriendsItem> friends) {
        this.type = type;
        this.friends = friends;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<MobileFriendsItem> getFriends() {
        return friends;
    }

    public void setFriends(ArrayList<MobileFriendsItem> friends) {
        this.friends = friends;
    }
}
