/*
 * Carries a follow flag together with a list of ThemeDetailInfo items. The list stays null until
 * set and is returned as stored, so changes made through it show in this object.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class LabelThemeBasicInfo extends DomainObject implements Json {

    private boolean follow;
    private ArrayList<ThemeDetailInfo> list;

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public ArrayList<ThemeDetailInfo> getList() {
        return list;
    }

    public void setList(ArrayList<ThemeDetailInfo> list) {
        this.list = list;
    }
}
