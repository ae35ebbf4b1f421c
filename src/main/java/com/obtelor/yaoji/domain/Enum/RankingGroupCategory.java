/*
 * Maps the monthly and all-time ranking ranges to the group codes 1 and 0, which getGroup returns.
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 排行榜时间范围
 */
public enum RankingGroupCategory {
    /** 月榜 */
    monthly(1),
    /** 总榜 */
    total(0);

    private int group;

    RankingGroupCategory(int group) {
        this.group = group;
    }

    public int getGroup() {
        return group;
    }
}
