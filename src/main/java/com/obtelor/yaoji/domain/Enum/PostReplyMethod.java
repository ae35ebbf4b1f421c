/*
 * Three reply targets, with no fields or methods beyond those every enum has.
 */
package com.obtelor.yaoji.domain.Enum;

public enum PostReplyMethod {
    topic, /* 帖 */
    comment, /* 对话 */
    reply
}
