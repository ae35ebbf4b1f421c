package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;

/**
 * queue and data share the one type T.
 */
public class IntentDataMethod<T> extends DomainObject {
    private T queue;
    private T data;

    public IntentDataMethod() {
    }

    public IntentDataMethod(T queue, T data) {
        this.queue = queue;
        this.data = data;
    }

    /**
     * Both checks test only for null, so an empty list or string still counts as present.
     */
    public boolean queueEmpty() {
        return queue == null;
    }

    public boolean dataEmpty() {
        return data == null;
    }

    public T getQueue() {
        return queue;
    }

    public void setQueue(T queue) {
        this.queue = queue;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
