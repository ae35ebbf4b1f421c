/*
 * Pairs a queue value of type Q with a data value of type D. Either value may be null, and
 * queueEmpty and dataEmpty report exactly that.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;

/**
 * queue has type Q and data has type D.
 */
public class IntentDataMethod<Q, D> extends DomainObject {
    private Q queue;
    private D data;

    public IntentDataMethod() {
    }

    public IntentDataMethod(Q queue, D data) {
        this.queue = queue;
        this.data = data;
    }

    /**
     * Here, empty means null only, so an empty collection or an empty string passed as the queue
     * still counts as not empty.
     */
    public boolean queueEmpty() {
        return queue == null;
    }

    public boolean dataEmpty() {
        return data == null;
    }

    public Q getQueue() {
        return queue;
    }

    public void setQueue(Q queue) {
        this.queue = queue;
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }
}
