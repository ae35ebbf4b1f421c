/*
 * Holds one topic entry: its id, name, description, icon, cover, and two flags, follow and cat.
 * Equality and hashing use only the five string fields and handle null in each one. Because of
 * this, objects that differ only in follow or cat count as equal, and they land in the same hash
 * bucket.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class TopicCat extends DomainObject implements Json {
    private String fid;
    private String fname;
    private String fdesc;
    private String ficon;
    private String cover;
    /**
     * follow and cat are left out of both equals and hashCode, so changing either flag does not
     * move an entry within a HashSet or HashMap.
     */
    private boolean follow;
    private boolean cat;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFdesc() {
        return fdesc;
    }

    public void setFdesc(String fdesc) {
        this.fdesc = fdesc;
    }

    public String getFicon() {
        return ficon;
    }

    public void setFicon(String ficon) {
        this.ficon = ficon;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isCat() {
        return cat;
    }

    public void setCat(boolean cat) {
        this.cat = cat;
    }

    @Override
    public boolean equals(Object o) {
        // Each string is compared null-safely: two nulls match, while a null and a non-null never
        // match. The superclass's equals is not consulted, so only these five strings decide the
        // result.
        if (this == o) return true;
        if (!(o instanceof TopicCat)) return false;

        TopicCat topicCat = (TopicCat) o;

        if (cover != null ? !cover.equals(topicCat.cover) : topicCat.cover != null) return false;
        if (fdesc != null ? !fdesc.equals(topicCat.fdesc) : topicCat.fdesc != null) return false;
        if (ficon != null ? !ficon.equals(topicCat.ficon) : topicCat.ficon != null) return false;
        if (fid != null ? !fid.equals(topicCat.fid) : topicCat.fid != null) return false;
        if (fname != null ? !fname.equals(topicCat.fname) : topicCat.fname != null) return false;

        return true;
    }

    /**
     * This is built from the same five fields equals compares, which keeps equal objects at equal
     * hashes.
     */
    @Override
    public int hashCode() {
        // A null field adds 0, so an object with every string null hashes to 0. If only fid is
        // set, the result is 31^4 times fid.hashCode(), with int overflow.
        int result = fid != null ? fid.hashCode() : 0;
        result = 31 * result + (fname != null ? fname.hashCode() : 0);
        result = 31 * result + (fdesc != null ? fdesc.hashCode() : 0);
        result = 31 * result + (ficon != null ? ficon.hashCode() : 0);
        result = 31 * result + (cover != null ? cover.hashCode() : 0);
        return result;
    }
}
