/*
 * Contract for an object with a settable category flag.
 */
package com.obtelor.yaoji.domain;

public interface FansCat {
    boolean isCategory();

    void setCategory(boolean category);
}
