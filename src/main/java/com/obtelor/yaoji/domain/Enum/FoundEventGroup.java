/*
 * Two event groups, each carrying the string resource id of its title, which getTitle returns for
 * lookup through resources.
 */
package com.obtelor.yaoji.domain.Enum;

import com.obtelor.yaoji.R;

/**
 * 发现页活动分组
 */
public enum FoundEventGroup {
    /** 进行中 */
    period(R.string.event_period),
    /** 往期 */
    past(R.string.event_past);

    private int title;

    FoundEventGroup(int title) {
        this.title = title;
    }

    public int getTitle() {
        return title;
    }
}
