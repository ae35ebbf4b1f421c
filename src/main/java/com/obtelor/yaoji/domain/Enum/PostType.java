/*
 * Post kinds whose mark strings equal their constant names, so getMark and getName return the same
 * value; for example, topics gives "topics".
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 帖子类型, mark 为接口中的类型标记
 */
public enum PostType {
    /** 论坛 */
    forum("forum"),
    /** 话题 */
    topics("topics"),
    /** 活动 */
    activity("activity");

    private String mark;

    PostType(String mark) {
        this.mark = mark;
    }

    public String getMark() {
        return mark;
    }

    public String getName() {
        return name();
    }
}
