/*
 * Groups forum summaries into two lists, top and list, each an ArrayList of HomeForumItemInfo that
 * stays null until set. The getters return the stored lists themselves, so changes made through
 * them show in this object.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

@SuppressWarnings({"unused", "MismatchedReadAndWriteOfArray", "FieldCanBeLocal"})
public class HomeForumItemList extends DomainObject implements Json {

    private ArrayList<HomeForumItemInfo> top;
    private ArrayList<HomeForumItemInfo> list;


    public ArrayList<HomeForumItemInfo> getTop() {
        return top;
    }

    public void setTop(ArrayList<HomeForumItemInfo> top) {
        this.top = top;
    }

    public ArrayList<HomeForumItemInfo> getList() {
        return list;
    }

    public void setList(ArrayList<HomeForumItemInfo> list) {
        this.list = list;
    }
}
