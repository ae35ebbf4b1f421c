/*
 * getName returns "full_screen" or "pos", the exact declared names.
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 欢迎页分页 图片样式
 */
public enum WelcomePagerItemStyle {
    full_screen, pos;


    public String getName() {
        return name();
    }
}
