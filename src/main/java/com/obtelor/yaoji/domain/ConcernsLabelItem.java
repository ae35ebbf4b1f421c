/*
 * Holds one label with a name, a cover photo and a post count, all marked @NeedStore under
 * concerns_label. It also has photo_count, view_count and a read flag that carry no such mark.
 * Identity is the name alone.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.annotation.NeedStore;
import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

@NeedStore(name = "concerns_label")
public class ConcernsLabelItem extends DomainObject implements Json {
    @NeedStore
    private String name;//通道标签

    @NeedStore
    private String photo;//封面

    @NeedStore
    private int post_count;

    private int photo_count;//帖子中的图片数量

    private int view_count;//帖子浏览数

    /**
     * Starts false for every new instance; only setRead changes it.
     */
    private boolean read = false;//是否是未全部读端标记

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getPhoto_count() {
        return photo_count;
    }

    public void setPhoto_count(int photo_count) {
        this.photo_count = photo_count;
    }

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public int getPost_count() {
        return post_count;
    }

    public void setPost_count(int post_count) {
        this.post_count = post_count;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Compares name only, so two labels with the same name are equal even when their counts or
     * read flags differ; two null names are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConcernsLabelItem)) return false;

        ConcernsLabelItem that = (ConcernsLabelItem) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;

        return true;
    }

    /**
     * Uses the same single field as equals; a null name hashes to 0.
     */
    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
