/*
 * Holds two EventsItem lists, period and past, with plain accessors; both are null until set, and
 * the getters return the stored lists themselves.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class EventsItem_Net extends DomainObject implements Json {
    private ArrayList<EventsItem> period;
    private ArrayList<EventsItem> past;

    public ArrayList<EventsItem> getPeriod() {
        return period;
    }

    public void setPeriod(ArrayList<EventsItem> period) {
        this.period = period;
    }

    public ArrayList<EventsItem> getPast() {
        return past;
    }

    public void setPast(ArrayList<EventsItem> past) {
        this.past = past;
    }
}
