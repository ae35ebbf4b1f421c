/*
 * Groups PostLabel entries under a LabelCat, and identity depends on the category alone. Two
 * instances with the same groupCat are equal and share a hash code whatever their labels hold, so
 * a HashSet keeps at most one instance per category.
 */
package com.obtelor.yaoji.domain;

import com.obtelor.yaoji.domain.Enum.LabelCat;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 标签标示
 */
public class LabelTags extends DomainObject implements Json {
    private ArrayList<PostLabel> labels = new ArrayList<>();
    private LabelCat groupCat;

    public LabelTags(LabelCat groupCat) {
        this.groupCat = groupCat;
    }

    public LabelTags(LabelCat groupCat, ArrayList<PostLabel> labels) {
        this.groupCat = groupCat;
        this.labels = labels;
    }

    /**
     * Leaves groupCat null, so all instances built this way are equal to each other and hash to 0.
     */
    public LabelTags(ArrayList<PostLabel> labels) {
        this.labels = labels;
    }

    public LabelCat getGroupCat() {
        return groupCat;
    }

    public void setGroupCat(LabelCat groupCat) {
        this.groupCat = groupCat;
    }

    public ArrayList<PostLabel> getLabels() {
        // Replaces a null list, whether it came from a constructor or from setLabels, with a new
        // empty list, so callers can add labels without a null check.
        if (labels == null) {
            labels = new ArrayList<>();
        }
        return labels;
    }

    public void setLabels(ArrayList<PostLabel> labels) {
        this.labels = labels;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof LabelTags && groupCat == ((LabelTags) o).groupCat;
    }

    @Override
    public int hashCode() {
        return groupCat != null ? groupCat.hashCode() : 0;
    }

}
