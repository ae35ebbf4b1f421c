/*
 * Each constant's type string is identical to its own name, so getType returns the same text as
 * name(); for example, chat_message gives "chat_message".
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 按等级限制的功能, type 对应等级权限(UserLevelLermissions)的类型
 */
public enum GradeLimit {
    /** 匿名发帖 */
    anonymous("anonymous"),
    /** 聊天 */
    chat_message("chat_message"),
    /** 查看访客 */
    level_visitors("level_visitors");

    private String type;

    GradeLimit(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
