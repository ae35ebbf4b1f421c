/*
 * The constants carry no data, so callers compare them directly or use name() as a key.
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 回复主题，评论主题，回复评论
 */
public enum TopicCommentMethod {
    topic,
    comment,
    reply
}
