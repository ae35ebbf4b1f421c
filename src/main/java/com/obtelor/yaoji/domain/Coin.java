/*
 * Contract for an item with a settable select flag and an integer count.
 */
package com.obtelor.yaoji.domain;

public interface Coin {
    boolean isSelect();

    void setSelect(boolean select);

    int getCount();
}
