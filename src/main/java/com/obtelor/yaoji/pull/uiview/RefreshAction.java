/*
 * Declares two yes-or-no checks that say whether pulling down or pulling up is allowed.
 */
package com.obtelor.yaoji.pull.uiview;

public interface RefreshAction {
    boolean canPullDown();

    boolean canPullUp();
}
