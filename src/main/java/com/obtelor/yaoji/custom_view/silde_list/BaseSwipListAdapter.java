/*
 * Base adapter for swipe lists in which every row allows swiping unless a subclass overrides
 * getSwipEnableByPosition.
 */
package com.obtelor.yaoji.custom_view.silde_list;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position) {
        return true;
    }

}
