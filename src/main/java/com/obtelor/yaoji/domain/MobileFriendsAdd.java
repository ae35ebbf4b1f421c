/*
 * Holds two lists of MobileFriendsItem, user_yes and user_no, plus a visit_msg text. They are
 * filled either through setters or with both lists at once through the two-list constructor.
 * Neither list is created here, so both stay null until set.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class MobileFriendsAdd extends DomainObject implements Json {
    private String visit_msg;
    private ArrayList<MobileFriendsItem> user_yes;
    private ArrayList<MobileFriendsItem> user_no;

    public MobileFriendsAdd() {
    }

    /**
     * visit_msg stays null with this constructor until setVisit_msg is called.
     */
    public MobileFriendsAdd(ArrayList<MobileFriendsItem> user_yes, ArrayList<MobileFriendsItem> user_no) {
        this.user_yes = user_yes;
        this.user_no = user_no;
    }

    public ArrayList<MobileFriendsItem> getUser_yes() {
        return user_yes;
    }

    public void setUser_yes(ArrayList<MobileFriendsItem> user_yes) {
        this.user_yes = user_yes;
    }

    public ArrayList<MobileFriendsItem> getUser_no() {
        return user_no;
    }

    public void setUser_no(ArrayList<MobileFriendsItem> user_no) {
        this.user_no = user_no;
    }

    public String getVisit_msg() {
        return visit_msg;
    }

    public void setVisit_msg(String visit_msg) {
        this.visit_msg = visit_msg;
    }
}
