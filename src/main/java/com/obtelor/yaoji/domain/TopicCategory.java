/*
 * Holds one topic category row: active, fname, sort, dateline and localSort carry @NeedStore
 * marks, and localSort's mark has its own name. The select flag has no mark. Equality and hashing
 * use only fname, sort and dateline.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.annotation.NeedStore;
import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

@NeedStore(name = "topic_category")
public class TopicCategory extends DomainObject implements Json {

    @NeedStore
    private String active;
    @NeedStore
    private String fname;
    @NeedStore
    private int sort;
    @NeedStore
    private String dateline;

    @NeedStore(name = "topic_local_sort")
    private int localSort;

    private boolean select;

    public TopicCategory() {
    }

    public TopicCategory(String fname) {
        this.fname = fname;
    }

    /**
     * This sets only fname and localSort. Because localSort is not part of equals, new
     * TopicCategory("A", 1) equals new TopicCategory("A", 2): both have sort 0, a null dateline
     * and fname "A".
     */
    public TopicCategory(String fname, int localSort) {
        this.fname = fname;
        this.localSort = localSort;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public int getLocalSort() {
        return localSort;
    }

    public void setLocalSort(int localSort) {
        this.localSort = localSort;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * This compares sort first as an int, then dateline and fname null-safely. active, localSort
     * and select are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TopicCategory)) return false;

        TopicCategory that = (TopicCategory) o;

        if (sort != that.sort) return false;
        if (dateline != null ? !dateline.equals(that.dateline) : that.dateline != null) return false;
        if (fname != null ? !fname.equals(that.fname) : that.fname != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // This folds fname, sort and dateline: with fname and dateline null and sort 3, the result
        // is 31*0 + 3 = 3, then 31*3 + 0 = 93.
        int result = fname != null ? fname.hashCode() : 0;
        result = 31 * result + sort;
        result = 31 * result + (dateline != null ? dateline.hashCode() : 0);
        return result;
    }
}
