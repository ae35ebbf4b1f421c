/*
 * Pairs one FoundEventGroup with a list of EventsItem children; identity is the group alone.
 */
package com.obtelor.yaoji.domain;

import com.obtelor.yaoji.domain.Enum.FoundEventGroup;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class EventsItem_Local extends DomainObject implements Json {
    private FoundEventGroup group;
    private ArrayList<EventsItem> child;

    /**
     * Leaves group and child null.
     */
    public EventsItem_Local() {

    }
    public EventsItem_Local(FoundEventGroup group) {
        this.group = group;
    }
    public EventsItem_Local(FoundEventGroup group, ArrayList<EventsItem> child) {
        this.group = group;
        this.child = child;
    }

    public FoundEventGroup getGroup() {
        return group;
    }

    public void setGroup(FoundEventGroup group) {
        this.group = group;
    }

    public ArrayList<EventsItem> getChild() {
        return child;
    }

    public void setChild(ArrayList<EventsItem> child) {
        this.child = child;
    }

    /**
     * Compares group by reference, which is exact for enum constants. The child lists are ignored,
     * so two instances with the same group and different children are equal, and two null groups
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EventsItem_Local)) return false;
        EventsItem_Local that = (EventsItem_Local) o;

        if (group != that.group) return false;

        return true;
    }

    /**
     * Hashes the group alone to match equals; a null group gives 0.
     */
    @Override
    public int hashCode() {
        return group != null ? group.hashCode() : 0;
    }
}
