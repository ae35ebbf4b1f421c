/*
 * Tracks paging for list requests: the current page, the page size and several state flags. Both
 * constructors go through a refresh overload, so a new Entry starts at page 0 with the flags as
 * refresh leaves them. oneMorePage then advances the page, and toBasicNameValuePairs turns page
 * and limit into request pairs.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;
import java.util.List;

import me.mivador.core.dao.domain.DomainObject;

import org.apache.http.message.BasicNameValuePair;

/**
 * Paging state for list requests.
 */
public class Entry extends DomainObject {

    protected int page;
    protected int limit;
    protected boolean busy;
    protected boolean fresh;
    protected boolean end;
    protected boolean first;


    /**
     * Starts with limit 10, the value the no-argument refresh sets.
     */
    public Entry() {
        refresh();
    }
    public Entry(int limit) {
        refresh(limit);
    }


    /**
     * Builds a new list on each call, with page under key "p" and limit under key "n". Example:
     * new Entry() followed by oneMorePage() twice gives p=2 and n=10.
     */
    public List<BasicNameValuePair> toBasicNameValuePairs() {
        List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
        data.add(new BasicNameValuePair("p", String.valueOf(page)));
        data.add(new BasicNameValuePair("n", String.valueOf(limit)));
        return data;
    }

    /**
     * reset ListView data state.
     */
    public void refresh() {
        this.fresh = true;
        this.page = 0;
        this.limit = 10;
        this.busy = false;
        this.end = false;
        this.first = true;
    }

    /**
     * reset ListView data state. and setting data limit state.
     */
    public void refresh(int limit) {
        // Takes limit as given with no range check, so 0 or a negative value is stored and sent
        // unchanged.
        this.fresh = true;
        this.page = 0;
        this.limit = limit;
        this.busy = false;
        this.end = false;
        this.first = true;
    }

    /**
     * request next page data.
     */
    public void oneMorePage() {
        // Only increments page; it does not look at end or busy, so checking for paging past the
        // end is left to whoever calls it.
        this.page += 1;
    }


    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isFresh() {
        return fresh;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
