/*
 * Pairs an ActivityFragmentEnum with a payload of any type T, and notEmpty looks only at the
 * payload.
 */
package com.obtelor.yaoji.domain;

import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;

import me.mivador.core.dao.domain.DomainObject;

public class IntentFragmentMethod<T> extends DomainObject {
    private ActivityFragmentEnum queue;
    private T data;

    public IntentFragmentMethod() {
    }

    /**
     * Leaves data null, so notEmpty returns false.
     */
    public IntentFragmentMethod(ActivityFragmentEnum queue) {
        this.queue = queue;
    }

    public IntentFragmentMethod(ActivityFragmentEnum queue, T data) {
        this.queue = queue;
        this.data = data;
    }

    /**
     * True whenever data is non-null, even when data is an empty list or an empty string. The
     * queue is not checked at all.
     */
    public boolean notEmpty() {
        return data == null ? false : true;
    }

    public ActivityFragmentEnum getQueue() {
        return queue;
    }

    public void setQueue(ActivityFragmentEnum queue) {
        this.queue = queue;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
