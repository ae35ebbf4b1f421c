/*
 * Holds one EventsItem and two int totals, activity_count and product_count, all marked @NeedStore
 * under entrancefound_markcount. It has only accessors: the totals read 0 and activity reads null
 * until set, and nothing here checks the totals against any list.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.annotation.NeedStore;
import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/*
"activity"=[Object];     最新活动(frommobile=activity)
"activity_count"="0";   活动总数
"product_count"="0";    商品总数
 */
@NeedStore(name = "entrancefound_markcount")
public class EntranceFoundMark extends DomainObject implements Json {
    @NeedStore
    private EventsItem activity;//最新活动(frommobile=activity)
    @NeedStore
    private int activity_count;//活动总数
    @NeedStore
    private int product_count;//商品总数

    /**
     * Returns the stored EventsItem itself, not a copy.
     */
    public EventsItem getActivity() {
        return activity;
    }

    public void setActivity(EventsItem activity) {
        this.activity = activity;
    }

    public int getActivity_count() {
        return activity_count;
    }

    public void setActivity_count(int activity_count) {
        this.activity_count = activity_count;
    }

    public int getProduct_count() {
        return product_count;
    }

    public void setProduct_count(int product_count) {
        this.product_count = product_count;
    }
}
